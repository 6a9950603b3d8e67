/*
 * Badge text view whose background is a single GradientDrawable. The attributes read in the
 * constructor and any later setStrokeWidth call both end in refreshBackground, which copies the
 * current color, corner radius and stroke onto that drawable and installs it as the background.
 */
package com.elteria.paysdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elteria.paysdk.util.CommonUtils;

/**
 * 消息提示(小红点/数字角标)：背景为可设圆角与描边的色块（MsgView 的 mv_* 属性），BadgeUtils 按数量设置其大小与文字
 */
public class MsgView extends TextView {
    /**
     * One drawable is reused for every refresh, so a change in style does not allocate a new
     * background.
     */
    private final GradientDrawable gdBackground = new GradientDrawable();
    /**
     * Transparent by default, so a badge with no mv_backgroundColor shows no fill.
     */
    private int backgroundColor = Color.TRANSPARENT;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor = Color.TRANSPARENT;

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttributes(context, attrs);
        refreshBackground();
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        int[] styleable = CommonUtils.getStyleableArray(context, "MsgView");
        // Without the app's styleable the defaults above stay.
        if (styleable == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, styleable);
        // Colors default to the current field values, so a missing attribute keeps the transparent
        // defaults; the sizes default to 0, meaning square corners and no stroke.
        backgroundColor = ta.getColor(CommonUtils.getStyleableId(context, "MsgView_mv_backgroundColor"), backgroundColor);
        // getDimensionPixelSize converts the dimension to whole pixels, so a dp value becomes an
        // integer radius.
        cornerRadius = ta.getDimensionPixelSize(CommonUtils.getStyleableId(context, "MsgView_mv_cornerRadius"), 0);
        strokeWidth = ta.getDimensionPixelSize(CommonUtils.getStyleableId(context, "MsgView_mv_strokeWidth"), 0);
        strokeColor = ta.getColor(CommonUtils.getStyleableId(context, "MsgView_mv_strokeColor"), strokeColor);
        ta.recycle();
    }

    /**
     * 描边宽度(px)，0 为不描边
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        refreshBackground();
    }

    private void refreshBackground() {
        gdBackground.setColor(backgroundColor);
        gdBackground.setCornerRadius(cornerRadius);
        // The stroke is set even when its width is 0, so reducing the width through setStrokeWidth
        // removes a stroke set earlier.
        gdBackground.setStroke(strokeWidth, strokeColor);
        setBackground(gdBackground);
    }
}

package com.elteria.paysdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elteria.paysdk.c.OnTabSelectListener;
import com.elteria.paysdk.c.TabInfo;
import com.elteria.paysdk.util.CommonUtils;

import java.util.ArrayList;

/**
 * 标签栏：每个 TabInfo 一个标签（标题 + 可选图标），点击时通过 OnTabSelectListener 回报位置
 * <p>
 * Each tab is inflated from the layout picked by tl_iconGravity (pld_layout_tab_top, _bottom,
 * _left or _right), holding a TextView "tv_tab_title" and an ImageView "iv_tab_icon". Under the
 * tabs it draws dividers, an underline and an indicator (style NORMAL line, TRIANGLE or BLOCK)
 * that slides to the selected tab. The tl_* attributes are read through the app's CommonTabLayout
 * styleable, looked up by name with CommonUtils; without it the defaults below apply. Tab 0 is
 * selected at first.
 */
public class CommonTabLayout extends FrameLayout {
    // tl_indicator_style
    private static final int STYLE_NORMAL = 0;
    private static final int STYLE_TRIANGLE = 1;
    private static final int STYLE_BLOCK = 2;

    // tl_textBold
    private static final int TEXT_BOLD_NONE = 0;
    private static final int TEXT_BOLD_WHEN_SELECT = 1;
    private static final int TEXT_BOLD_BOTH = 2;

    private final Context mContext;
    private final LinearLayout mTabsContainer;
    private final ArrayList<TabInfo> mTabEntities = new ArrayList<>();
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    // Indicator position, relative to the tabs container; follows the selected tab unless sliding.
    private float mIndicatorLeft;
    private float mIndicatorRight;
    private ValueAnimator mIndicatorAnimator;

    private final GradientDrawable mIndicatorDrawable = new GradientDrawable();
    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTrianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTrianglePath = new Path();

    private int mIndicatorStyle;
    private int mIndicatorColor;
    private float mIndicatorHeight;
    private float mIndicatorWidth;
    private float mIndicatorCornerRadius;
    private float mIndicatorMarginLeft;
    private float mIndicatorMarginTop;
    private float mIndicatorMarginRight;
    private float mIndicatorMarginBottom;
    private int mIndicatorGravity;
    private long mIndicatorAnimDuration;
    private boolean mIndicatorAnimEnable;
    private boolean mIndicatorBounceEnable;

    private int mUnderlineColor;
    private float mUnderlineHeight;
    private int mUnderlineGravity;

    private int mDividerColor;
    private float mDividerWidth;
    private float mDividerPadding;

    private float mTabPadding;
    private boolean mTabSpaceEqual;
    private float mTabWidth;

    private float mTextsize;
    private int mTextSelectColor;
    private int mTextUnselectColor;
    private int mTextBold;
    private boolean mTextAllCaps;

    private boolean mIconVisible;
    private int mIconGravity;
    private float mIconWidth;
    private float mIconHeight;
    private float mIconMargin;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // FrameLayout skips onDraw unless told otherwise.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        obtainAttributes(context, attrs);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        int[] styleable = CommonUtils.getStyleableArray(context, "CommonTabLayout");
        TypedArray ta = styleable == null ? null : context.obtainStyledAttributes(attrs, styleable);

        mIndicatorStyle = getInt(ta, "tl_indicator_style", STYLE_NORMAL);
        mIndicatorColor = getColor(ta, "tl_indicator_color", Color.parseColor(mIndicatorStyle == STYLE_BLOCK ? "#4B6A87" : "#ffffff"));
        mIndicatorHeight = getDimension(ta, "tl_indicator_height",
                dp2px(mIndicatorStyle == STYLE_TRIANGLE ? 4 : (mIndicatorStyle == STYLE_BLOCK ? -1 : 2)));
        mIndicatorWidth = getDimension(ta, "tl_indicator_width", dp2px(mIndicatorStyle == STYLE_TRIANGLE ? 10 : -1));
        mIndicatorCornerRadius = getDimension(ta, "tl_indicator_corner_radius", dp2px(mIndicatorStyle == STYLE_BLOCK ? -1 : 0));
        mIndicatorMarginLeft = getDimension(ta, "tl_indicator_margin_left", 0);
        mIndicatorMarginTop = getDimension(ta, "tl_indicator_margin_top", 0);
        mIndicatorMarginRight = getDimension(ta, "tl_indicator_margin_right", 0);
        mIndicatorMarginBottom = getDimension(ta, "tl_indicator_margin_bottom", 0);
        mIndicatorGravity = getInt(ta, "tl_indicator_gravity", Gravity.BOTTOM);
        mIndicatorAnimEnable = getBoolean(ta, "tl_indicator_anim_enable", true);
        mIndicatorBounceEnable = getBoolean(ta, "tl_indicator_bounce_enable", false);
        mIndicatorAnimDuration = getInt(ta, "tl_indicator_anim_duration", 250);

        mUnderlineColor = getColor(ta, "tl_underline_color", Color.WHITE);
        mUnderlineHeight = getDimension(ta, "tl_underline_height", 0);
        mUnderlineGravity = getInt(ta, "tl_underline_gravity", Gravity.BOTTOM);

        mDividerColor = getColor(ta, "tl_divider_color", Color.WHITE);
        mDividerWidth = getDimension(ta, "tl_divider_width", 0);
        mDividerPadding = getDimension(ta, "tl_divider_padding", dp2px(12));

        mTextsize = getDimension(ta, "tl_textsize", sp2px(13));
        mTextSelectColor = getColor(ta, "tl_textSelectColor", Color.WHITE);
        mTextUnselectColor = getColor(ta, "tl_textUnselectColor", Color.parseColor("#AAffffff"));
        mTextBold = getInt(ta, "tl_textBold", TEXT_BOLD_NONE);
        mTextAllCaps = getBoolean(ta, "tl_textAllCaps", false);

        mIconVisible = getBoolean(ta, "tl_iconVisible", true);
        mIconGravity = getInt(ta, "tl_iconGravity", Gravity.TOP);
        mIconWidth = getDimension(ta, "tl_iconWidth", 0);
        mIconHeight = getDimension(ta, "tl_iconHeight", 0);
        mIconMargin = getDimension(ta, "tl_iconMargin", dp2px(2.5f));

        mTabSpaceEqual = getBoolean(ta, "tl_tab_space_equal", true);
        mTabWidth = getDimension(ta, "tl_tab_width", dp2px(-1));
        mTabPadding = getDimension(ta, "tl_tab_padding", mTabSpaceEqual || mTabWidth > 0 ? 0 : dp2px(10));

        setBackgroundColor(getColor(ta, "tl_bar_color", Color.TRANSPARENT));

        if (ta != null) {
            ta.recycle();
        }
    }

    /**
     * 设置标签数据，重建全部标签；null 视为空
     */
    public void setTabData(ArrayList<TabInfo> tabEntities) {
        mTabEntities.clear();
        if (tabEntities != null) {
            mTabEntities.addAll(tabEntities);
        }
        if (mCurrentTab >= mTabEntities.size()) {
            mCurrentTab = 0;
        }
        notifyDataSetChanged();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        String layoutName;
        if (mIconGravity == Gravity.LEFT) {
            layoutName = "pld_layout_tab_left";
        } else if (mIconGravity == Gravity.RIGHT) {
            layoutName = "pld_layout_tab_right";
        } else if (mIconGravity == Gravity.BOTTOM) {
            layoutName = "pld_layout_tab_bottom";
        } else {
            layoutName = "pld_layout_tab_top";
        }
        int layoutId = CommonUtils.getResourceId(mContext, "layout", layoutName);
        for (int i = 0; i < mTabEntities.size(); i++) {
            View tabView = View.inflate(mContext, layoutId, null);
            tabView.setTag(i);
            addTab(i, tabView);
        }
        updateTabStyles();
        updateTabSelection(mCurrentTab);
        invalidate();
    }

    private void addTab(int position, View tabView) {
        TextView tvTabTitle = tabView.findViewById(getId("tv_tab_title"));
        tvTabTitle.setText(mTabEntities.get(position).getName());

        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int clicked = (Integer) v.getTag();
                // The new tab is selected before the listener hears of it.
                if (mCurrentTab != clicked) {
                    setCurrentTab(clicked);
                    if (mListener != null) {
                        mListener.onTabSelect(clicked);
                    }
                } else if (mListener != null) {
                    mListener.onTabReselect(clicked);
                }
            }
        });

        // Equal spacing shares the width by weight; a fixed tab width overrides it.
        LinearLayout.LayoutParams lp = mTabSpaceEqual
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (mTabWidth > 0) {
            lp = new LinearLayout.LayoutParams((int) mTabWidth, LayoutParams.MATCH_PARENT);
        }
        mTabsContainer.addView(tabView, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tabView = mTabsContainer.getChildAt(i);
            tabView.setPadding((int) mTabPadding, 0, (int) mTabPadding, 0);
            TextView tvTabTitle = tabView.findViewById(getId("tv_tab_title"));
            tvTabTitle.setTextColor(i == mCurrentTab ? mTextSelectColor : mTextUnselectColor);
            tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextsize);
            tvTabTitle.setAllCaps(mTextAllCaps);
            tvTabTitle.getPaint().setFakeBoldText(mTextBold == TEXT_BOLD_BOTH
                    || (mTextBold == TEXT_BOLD_WHEN_SELECT && i == mCurrentTab));

            ImageView ivTabIcon = tabView.findViewById(getId("iv_tab_icon"));
            if (ivTabIcon == null) {
                continue;
            }
            TabInfo tabInfo = mTabEntities.get(i);
            int iconRes = i == mCurrentTab ? tabInfo.getSelectedIconRes() : tabInfo.getIconRes();
            // A tab without an icon resource shows its title only.
            if (mIconVisible && iconRes != 0) {
                ivTabIcon.setVisibility(View.VISIBLE);
                ivTabIcon.setImageResource(iconRes);
                ViewGroup.LayoutParams params = ivTabIcon.getLayoutParams();
                params.width = mIconWidth <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) mIconWidth;
                params.height = mIconHeight <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) mIconHeight;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    // The margin sits between icon and title, on the side facing the title.
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
                    int margin = (int) mIconMargin;
                    mlp.setMargins(mIconGravity == Gravity.RIGHT ? margin : 0,
                            mIconGravity == Gravity.BOTTOM ? margin : 0,
                            mIconGravity == Gravity.LEFT ? margin : 0,
                            mIconGravity == Gravity.TOP ? margin : 0);
                }
                ivTabIcon.setLayoutParams(params);
            } else {
                ivTabIcon.setVisibility(View.GONE);
            }
        }
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tabView = mTabsContainer.getChildAt(i);
            boolean isSelect = i == position;
            TextView tabTitle = tabView.findViewById(getId("tv_tab_title"));
            tabTitle.setTextColor(isSelect ? mTextSelectColor : mTextUnselectColor);
            if (mTextBold == TEXT_BOLD_WHEN_SELECT) {
                tabTitle.getPaint().setFakeBoldText(isSelect);
            }
            ImageView ivTabIcon = tabView.findViewById(getId("iv_tab_icon"));
            if (ivTabIcon != null && mIconVisible) {
                TabInfo tabInfo = mTabEntities.get(i);
                int iconRes = isSelect ? tabInfo.getSelectedIconRes() : tabInfo.getIconRes();
                if (iconRes != 0) {
                    ivTabIcon.setImageResource(iconRes);
                }
            }
        }
    }

    private void setCurrentTab(int currentTab) {
        View fromTab = mTabsContainer.getChildAt(mCurrentTab);
        View toTab = mTabsContainer.getChildAt(currentTab);
        mCurrentTab = currentTab;
        updateTabSelection(currentTab);
        if (mIndicatorAnimator != null) {
            mIndicatorAnimator.cancel();
        }
        // Slides only between tabs that have been laid out; otherwise onDraw jumps to the tab.
        if (mIndicatorAnimEnable && fromTab != null && toTab != null && toTab.getWidth() > 0) {
            final float fromLeft = mIndicatorLeft;
            final float fromRight = mIndicatorRight;
            final float toLeft = toTab.getLeft();
            final float toRight = toTab.getRight();
            mIndicatorAnimator = ValueAnimator.ofFloat(0f, 1f);
            mIndicatorAnimator.setDuration(mIndicatorAnimDuration < 0 ? 250 : mIndicatorAnimDuration);
            mIndicatorAnimator.setInterpolator(mIndicatorBounceEnable
                    ? new OvershootInterpolator(1.5f) : new DecelerateInterpolator());
            mIndicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (Float) animation.getAnimatedValue();
                    mIndicatorLeft = fromLeft + (toLeft - fromLeft) * fraction;
                    mIndicatorRight = fromRight + (toRight - fromRight) * fraction;
                    invalidate();
                }
            });
            mIndicatorAnimator.start();
        } else {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = mTabsContainer.getChildCount();
        if (isInEditMode() || tabCount <= 0) {
            return;
        }
        int height = getHeight();
        int left = mTabsContainer.getLeft();

        // 分割线
        if (mDividerWidth > 0) {
            mDividerPaint.setStrokeWidth(mDividerWidth);
            mDividerPaint.setColor(mDividerColor);
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = mTabsContainer.getChildAt(i);
                canvas.drawLine(left + tab.getRight(), mDividerPadding, left + tab.getRight(),
                        height - mDividerPadding, mDividerPaint);
            }
        }

        // 下划线
        if (mUnderlineHeight > 0) {
            mRectPaint.setColor(mUnderlineColor);
            float right = left + mTabsContainer.getWidth();
            if (mUnderlineGravity == Gravity.BOTTOM) {
                canvas.drawRect(left, height - mUnderlineHeight, right, height, mRectPaint);
            } else {
                canvas.drawRect(left, 0, right, mUnderlineHeight, mRectPaint);
            }
        }

        // 指示器
        if (mIndicatorAnimator == null || !mIndicatorAnimator.isRunning()) {
            View currentTab = mTabsContainer.getChildAt(mCurrentTab);
            if (currentTab == null) {
                return;
            }
            mIndicatorLeft = currentTab.getLeft();
            mIndicatorRight = currentTab.getRight();
        }
        float indicatorLeft = left + mIndicatorLeft + mIndicatorMarginLeft;
        float indicatorRight = left + mIndicatorRight - mIndicatorMarginRight;
        // A set width is centred in the tab instead of filling it.
        if (mIndicatorWidth >= 0) {
            float center = (left + mIndicatorLeft + left + mIndicatorRight) / 2f
                    + (mIndicatorMarginLeft - mIndicatorMarginRight) / 2f;
            indicatorLeft = center - mIndicatorWidth / 2f;
            indicatorRight = center + mIndicatorWidth / 2f;
        }

        if (mIndicatorStyle == STYLE_TRIANGLE) {
            if (mIndicatorHeight > 0) {
                mTrianglePaint.setColor(mIndicatorColor);
                mTrianglePath.reset();
                mTrianglePath.moveTo(indicatorLeft, height);
                mTrianglePath.lineTo((indicatorLeft + indicatorRight) / 2f, height - mIndicatorHeight);
                mTrianglePath.lineTo(indicatorRight, height);
                mTrianglePath.close();
                canvas.drawPath(mTrianglePath, mTrianglePaint);
            }
        } else if (mIndicatorStyle == STYLE_BLOCK) {
            float blockHeight = mIndicatorHeight < 0
                    ? height - mIndicatorMarginTop - mIndicatorMarginBottom : mIndicatorHeight;
            if (blockHeight > 0) {
                float radius = mIndicatorCornerRadius < 0 || mIndicatorCornerRadius > blockHeight / 2
                        ? blockHeight / 2 : mIndicatorCornerRadius;
                drawIndicator(canvas, indicatorLeft, mIndicatorMarginTop, indicatorRight,
                        mIndicatorMarginTop + blockHeight, radius);
            }
        } else if (mIndicatorHeight > 0) {
            float top = mIndicatorGravity == Gravity.BOTTOM
                    ? height - mIndicatorHeight - mIndicatorMarginBottom : mIndicatorMarginTop;
            drawIndicator(canvas, indicatorLeft, top, indicatorRight, top + mIndicatorHeight,
                    Math.max(0, mIndicatorCornerRadius));
        }
    }

    private void drawIndicator(Canvas canvas, float l, float t, float r, float b, float radius) {
        mIndicatorDrawable.setColor(mIndicatorColor);
        mIndicatorDrawable.setCornerRadius(radius);
        mIndicatorDrawable.setBounds((int) l, (int) t, (int) r, (int) b);
        mIndicatorDrawable.draw(canvas);
    }

    private int getId(String name) {
        return CommonUtils.getResourceId(mContext, "id", name);
    }

    private int getIndex(String attr) {
        return CommonUtils.getStyleableId(mContext, "CommonTabLayout_" + attr);
    }

    private int getInt(TypedArray ta, String attr, int defValue) {
        return ta == null ? defValue : ta.getInt(getIndex(attr), defValue);
    }

    private int getColor(TypedArray ta, String attr, int defValue) {
        return ta == null ? defValue : ta.getColor(getIndex(attr), defValue);
    }

    private float getDimension(TypedArray ta, String attr, float defValue) {
        return ta == null ? defValue : ta.getDimension(getIndex(attr), defValue);
    }

    private boolean getBoolean(TypedArray ta, String attr, boolean defValue) {
        return ta == null ? defValue : ta.getBoolean(getIndex(attr), defValue);
    }

    private float dp2px(float dp) {
        return dp * mContext.getResources().getDisplayMetrics().density;
    }

    private float sp2px(float sp) {
        return sp * mContext.getResources().getDisplayMetrics().scaledDensity;
    }
}

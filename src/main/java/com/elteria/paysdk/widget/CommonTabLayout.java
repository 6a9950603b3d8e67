/*
 * Horizontal tab bar built inside a FrameLayout that holds one LinearLayout of tab views.
 * setTabData copies the entries and inflates a view for each one. A click updates mCurrentTab and
 * then updateTabSelection, which recolors the titles, swaps the icons and invalidates the view.
 * onDraw then paints the indicator under the selected child. Styling comes from attributes whose
 * array and indexes are resolved by name at run time.
 */
package com.elteria.paysdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elteria.paysdk.c.OnTabSelectListener;
import com.elteria.paysdk.c.TabInfo;
import com.elteria.paysdk.util.CommonUtils;

import java.util.ArrayList;

/**
 * 标签栏：每个 TabInfo 一个标签（pld_layout_tab_top），选中的标签换文字颜色并在底部画指示条，点击时通过 OnTabSelectListener 回报位置
 */
public class CommonTabLayout extends FrameLayout {
    private final Context mContext;
    private final LinearLayout mTabsContainer;
    /**
     * A private copy of the caller's list, so later changes to that list do not affect the tabs
     * until setTabData is called again.
     */
    private final ArrayList<TabInfo> mTabEntities = new ArrayList<>();
    /**
     * Index of the selected tab; it starts at 0 and is not reset when the tabs are rebuilt.
     */
    private int mCurrentTab;
    /**
     * Must be set before any tab is clicked, because the click handler calls it directly.
     */
    private OnTabSelectListener mListener;

    private final Paint mIndicatorPaint = new Paint();
    private float mIndicatorHeight;
    /**
     * When true, every tab gets an equal share of the width; when false, each tab is only as wide
     * as its content.
     */
    private boolean mTabSpaceEqual;
    /**
     * Text size in px, applied with COMPLEX_UNIT_PX so it is not scaled a second time; the default
     * 13sp is 39px at a scaledDensity of 3.
     */
    private float mTextSize;
    private int mTextSelectColor;
    private int mTextUnselectColor;
    private boolean mIconVisible;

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

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The styleable array and indexes are looked up by name through CommonUtils, so these
        // attributes must be declared under exactly these names in the app's resources.
        TypedArray ta = context.obtainStyledAttributes(attrs, CommonUtils.getStyleableArray(context, "CommonTabLayout"));
        mIndicatorPaint.setColor(ta.getColor(getIndex("tl_indicator_color"), Color.WHITE));
        mIndicatorHeight = ta.getDimension(getIndex("tl_indicator_height"), 2 * dm.density);
        mTabSpaceEqual = ta.getBoolean(getIndex("tl_tab_space_equal"), true);
        mTextSize = ta.getDimension(getIndex("tl_textsize"), 13 * dm.scaledDensity);
        mTextSelectColor = ta.getColor(getIndex("tl_textSelectColor"), Color.WHITE);
        // The default unselected color is white with alpha 0xAA, which is about two-thirds opaque.
        mTextUnselectColor = ta.getColor(getIndex("tl_textUnselectColor"), Color.parseColor("#AAffffff"));
        mIconVisible = ta.getBoolean(getIndex("tl_iconVisible"), true);
        // The TypedArray goes back to the pool here, so every attribute has to be read before this
        // line.
        ta.recycle();

        mTabsContainer = new LinearLayout(context);
        // All tab views live in this single container that fills the frame; onDraw offsets the
        // indicator by the container's left edge.
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置标签数据，重建全部标签
     */
    public void setTabData(ArrayList<TabInfo> tabEntities) {
        // Clearing before copying makes a repeated call replace the tabs instead of appending to
        // them.
        mTabEntities.clear();
        mTabEntities.addAll(tabEntities);
        // The old tab views and their click listeners are dropped before the new ones are
        // inflated.
        mTabsContainer.removeAllViews();
        int layoutId = CommonUtils.getResourceId(mContext, "layout", "pld_layout_tab_top");
        for (int i = 0; i < mTabEntities.size(); i++) {
            // A final copy of i, so each click listener keeps its own index.
            final int position = i;
            View tabView = View.inflate(mContext, layoutId, null);
            TextView tvTabTitle = tabView.findViewById(getId("tv_tab_title"));
            tvTabTitle.setText(mTabEntities.get(i).getName());
            tvTabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new tab is selected before the listener hears of it.
                    if (mCurrentTab != position) {
                        mCurrentTab = position;
                        updateTabSelection();
                        mListener.onTabSelect(position);
                    } else {
                        mListener.onTabReselect(position);
                    }
                }
            });
            // With equal spacing each tab gets width 0 and weight 1, so N tabs split the width
            // evenly: four tabs in 400px are 100px each.
            mTabsContainer.addView(tabView, mTabSpaceEqual
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Colors and icons are applied to the new views using the mCurrentTab value kept from
        // before the rebuild.
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void updateTabSelection() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tabView = mTabsContainer.getChildAt(i);
            boolean isSelect = i == mCurrentTab;
            TextView tvTabTitle = tabView.findViewById(getId("tv_tab_title"));
            tvTabTitle.setTextColor(isSelect ? mTextSelectColor : mTextUnselectColor);
            // A tab without an icon resource shows its title only.
            ImageView ivTabIcon = tabView.findViewById(getId("iv_tab_icon"));
            // Child i and entry i always match, because setTabData adds them in the same order.
            TabInfo tabInfo = mTabEntities.get(i);
            int iconRes = isSelect ? tabInfo.getSelectedIconRes() : tabInfo.getIconRes();
            // The icon is shown only when icons are enabled and the entry has a non-zero resource
            // for its current state.
            if (mIconVisible && iconRes != 0) {
                ivTabIcon.setImageResource(iconRes);
                ivTabIcon.setVisibility(View.VISIBLE);
            } else {
                ivTabIcon.setVisibility(View.GONE);
            }
        }
        // Requests a redraw so that onDraw moves the indicator under the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 指示器
        View currentTab = mTabsContainer.getChildAt(mCurrentTab);
        // Nothing is drawn before any tabs exist, or when mCurrentTab points past the last tab.
        if (currentTab == null) {
            return;
        }
        int left = mTabsContainer.getLeft();
        // The rectangle covers the selected tab's width and the bottom mIndicatorHeight pixels; a
        // tab at 100..200 with a 2px indicator in a 48px view draws from (100,46) to (200,48).
        canvas.drawRect(left + currentTab.getLeft(), getHeight() - mIndicatorHeight,
                left + currentTab.getRight(), getHeight(), mIndicatorPaint);
    }

    /**
     * Ids are resolved by name at run time rather than through R, so pld_layout_tab_top must
     * define tv_tab_title and iv_tab_icon.
     */
    private int getId(String name) {
        return CommonUtils.getResourceId(mContext, "id", name);
    }

    private int getIndex(String attr) {
        // Index names follow the pattern CommonTabLayout_ plus the attribute name, which is how
        // generated styleable fields are named.
        return CommonUtils.getStyleableId(mContext, "CommonTabLayout_" + attr);
    }
}

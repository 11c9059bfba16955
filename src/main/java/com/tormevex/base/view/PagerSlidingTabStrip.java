/*
 * Builds one equal-weight TextView tab per adapter page inside a horizontal scroll view, and draws
 * an underline, dividers and a sliding indicator under them. The relay listener on the pager keeps
 * current and offset in step with swipes and selection, redraws, and passes every event on to
 * delegate. No tabs exist until setViewPager runs, and each call rebuilds them from the adapter.
 * updateTabs recolours the tabs and scrolls the selected one toward the centre.
 */
package com.tormevex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager (titles from the adapter's getPageTitle): a tap
 * selects the page, the selected tab is coloured and underlined by the indicator. Page events are
 * relayed to the listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    /**
     * current is the page the indicator starts from; offset is the fraction (0..1) of the way
     * toward the next page during a swipe.
     */
    private int current;
    private float offset;
    private int textColor = 0xff666666;
    private int selectedTextColor = 0xffe53935;
    private int indicatorColor = 0xffe53935;
    private int dividerColor = 0x1a000000;
    private int underlineColor = 0x1a000000;
    private int indicatorHeight;
    private int underlineHeight;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width, so the weight-1 tabs share the space when
        // they fit.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; clearing this flag lets the underline and indicator
        // be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (1 * density);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Relays the pager's events; added once per pager, however often setViewPager is called. */
    private final ViewPager.OnPageChangeListener relay = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            current = position;
            offset = positionOffset;
            invalidate();
            if (delegate != null) {
                delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            current = position;
            offset = 0;
            updateTabs();
            if (delegate != null) {
                delegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegate != null) {
                delegate.onPageScrollStateChanged(state);
            }
        }
    };

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.removeOnPageChangeListener(relay);
        pager.addOnPageChangeListener(relay);
        tabsContainer.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click goes through the pager, so the tabs update in the relay's
                    // onPageSelected rather than here.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(page);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Taken straight from the pager, because the relay has seen no page event for the page
        // already shown.
        current = pager.getCurrentItem();
        updateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == current ? selectedTextColor : textColor);
        }
        // keeps the selected tab in sight when the tabs are wider than the strip
        View selected = tabsContainer.getChildAt(current);
        if (selected != null) {
            // Centres the tab. A tab at left 500 and 100 wide, in a 400-wide strip, scrolls to 500
            // - 150 = 350. Before layout getWidth() is 0, so the scroll aims at the tab's left
            // edge.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // With no tabs there is no child to measure, and getChildAt below would return null.
        if (count == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        // Spans the whole tab row, which is wider than the strip when the tabs do not fit.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        paint.setColor(dividerColor);
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // Each divider is 1 px wide and covers the middle half of the height. It is drawn
            // after every tab but the last.
            canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + 1, height * 3 / 4f, paint);
        }
        // Clamps current to the last tab so a child always exists.
        View tab = tabsContainer.getChildAt(Math.min(current, count - 1));
        float left = tab.getLeft();
        float right = tab.getRight();
        if (offset > 0 && current < count - 1) {
            View next = tabsContainer.getChildAt(current + 1);
            // Moves both edges toward the next tab. With left 0, right 100, next tab 100..250 and
            // offset 0.4, the indicator runs from 40 to 160.
            left += offset * (next.getLeft() - left);
            right += offset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    public void setTextColor(int color) {
        // Colour changes reach the existing tabs at once through updateTabs, which also repeats
        // the centring scroll.
        textColor = color;
        updateTabs();
    }

    public void setTextColorResource(int resId) {
        setTextColor(getResources().getColor(resId));
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabs();
    }

    public void setSelectedTextColorResource(int resId) {
        setSelectedTextColor(getResources().getColor(resId));
    }

    public void setIndicatorColor(int color) {
        // The indicator, divider and height setters only need a redraw, because onDraw reads these
        // fields on every pass.
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        setDividerColor(getResources().getColor(resId));
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }
}

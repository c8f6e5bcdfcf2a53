/*
 * Horizontal tab bar. Titles become TextViews in a LinearLayout, wrapped by a FrameLayout inside a
 * TabScrollView, with a sliding indicator, a right-edge fade shadow and a bottom divider. setTabs
 * and setTabsWithIndex rebuild the tabs and re-register a global layout listener. Once the tabs
 * are measured, that listener creates the indicator and shadow and widens the tabs to fill the
 * bar. Taps and setSelectedIndex change the selection, slide the indicator and post a scroll that
 * centers the tab. Selected state picks the text color through a ColorStateList and the size from
 * textSizes.
 */
package com.duowan.dwdp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.dwdp.R;

import java.util.ArrayList;
import java.util.List;

public class TabStripView extends FrameLayout implements View.OnClickListener {

    /**
     * Package-visible so TabScrollView and TabGlobalLayoutListener can reach the tab views.
     */
    TabScrollView tabScrollView;
    private FrameLayout tabWrapper;
    LinearLayout tabContainer;
    /**
     * Used as a child index of tabContainer in several places without a lower-bound check, so it
     * must point at an existing tab.
     */
    private int selectedIndex;
    /**
     * Sizes in sp: index 0 for the selected tab, index 1 for the others.
     */
    private int[] textSizes = new int[] {
            17, 16
    };

    /**
     * Pixels per dp, set in setupTabStrip; every dp value below is multiplied by it.
     */
    private float density;
    /**
     * Starts as an empty array, not null, so length checks work before any tabs are set.
     */
    String[] tabTitles = new String[0];
    /**
     * Color resource ids, not color values, resolved in createColorStateList: index 0 for
     * selected, index 1 for the rest.
     */
    private int[] textColors = new int[] {
            R.color.tab_selected_color, R.color.tab_color
    };
    /**
     * Resource id shown as the indicator image.
     */
    private int stripColor = R.color.tab_selected_color;

    private View divider;
    /**
     * Indicator thickness in dp.
     */
    private int stripHeight = 2;

    /**
     * Height in pixels as passed to the divider's layout params; 0 keeps the divider invisible.
     */
    private int gapHeight = 0;
    /**
     * When true, adjustTabWidths spreads any spare bar width across the tabs.
     */
    private boolean equalWeight = true;
    private Context context;
    /**
     * Mirrors tabContainer's children; refreshTabs clears and refills it.
     */
    private List<TextView> tabViews = new ArrayList<TextView>();

    ImageView indicator;
    View shadow;
    private OnTabSwitchListener switchListener;

    /**
     * The last posted scroll, kept so a newer selection can cancel it before it runs.
     */
    Runnable pendingScroll;
    /**
     * One instance is created and reused, so removeLayoutListener removes the same object that was
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new TabGlobalLayoutListener(this);

    public TabStripView(Context context) {
        this(context, null);
    }

    public TabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        // Must come after initViews, which creates tabContainer.
        addLayoutListener();
    }

    private ColorStateList createColorStateList(int[] textColors) {
        int[] fromColors = new int[] {
                getResources().getColor(textColors[0]), getResources().getColor(textColors[1])
        };
        // Order matters: the selected state is matched first, and the empty state set matches
        // anything, so it has to stay last.
        int[][] states = new int[2][];
        states[0] = new int[] {
            android.R.attr.state_selected
        };
        states[1] = new int[] {
        };
        return new ColorStateList(states, fromColors);
    }

    private void animateIndicatorTo(final int destIndex) {
        if (indicator == null) {
            createIndicator();
        }
        // The indicator's layout position is the wrapper's left edge, so the translation runs from
        // the old tab's left to the new tab's left. It reads selectedIndex as the start, so the
        // caller must update it afterwards.
        float from = tabContainer.getChildAt(selectedIndex).getLeft();
        float to = tabContainer.getChildAt(destIndex).getLeft();
        TranslateAnimation ta = new TranslateAnimation(from, to, 0, 0);
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(ta);
        // fillAfter keeps the indicator at the destination once the animation ends.
        as.setFillAfter(true);
        ta.setDuration(200);
        // The width changes at once, so the indicator already has the new tab's width while it
        // slides.
        setIndicatorWidth(tabContainer.getChildAt(destIndex).getWidth());
        indicator.startAnimation(as);
    }

    private void addLayoutListener() {
        tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void setIndicatorWidth(int width) {
        if (indicator != null) {
            LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
            lp.width = width;
            indicator.setLayoutParams(lp);
        }
    }

    @SuppressLint("NewApi")
    final void removeLayoutListener() {
        // removeOnGlobalLayoutListener exists from API 16; older releases only offer
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            tabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            tabContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    private void scheduleScrollTo(int destIndex) {
        final View targetView = tabContainer.getChildAt(destIndex);

        // Cancels a scroll that has not run yet, so only the latest selection gets centered.
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
        pendingScroll = new Runnable() {

            @Override
            public void run() {
                // Centers the tab: its left edge minus half of the remaining width. Example: left
                // 500, scroller 360 wide and tab 100 wide gives 500 - 130 = 370. smoothScrollTo
                // clamps values beyond either end.
                int scrollPos = targetView.getLeft() - (tabScrollView.getWidth() - targetView.getWidth()) / 2;
                tabScrollView.smoothScrollTo(scrollPos, 0);
            }
        };
        // Posted, so the positions are read when the runnable runs rather than now.
        post(pendingScroll);
    }

    private void initViews() {
        // The divider is added first, so the scroll view is drawn over it.
        createDivider();
        setupTabStrip();
    }

    private void setupTabStrip() {
        density = context.getResources().getDisplayMetrics().density;

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.TOP);
        // Hierarchy is this, then tabScrollView, then tabWrapper, then tabContainer. Code
        // elsewhere reaches the scroll view as tabContainer's grandparent.
        tabScrollView = new TabScrollView(this, context);
        tabScrollView.setHorizontalScrollBarEnabled(false);
        android.widget.FrameLayout.LayoutParams tabLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        tabWrapper = new FrameLayout(context);
        tabContainer = new LinearLayout(context);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        tabWrapper.addView(tabContainer, tabLayout);
        tabScrollView.addView(tabWrapper, tabLayout);
        addView(tabScrollView, lp);
    }

    final void createIndicator() {
        // Sized from the selected tab's measured width, so it must run after layout, as
        // TabGlobalLayoutListener arranges. The thickness is stripHeight dp in pixels; for
        // example, 2 dp at density 3 gives 6 px.
        LayoutParams lp = new LayoutParams(tabContainer.getChildAt(selectedIndex).getWidth(),
                (int) (stripHeight * density), Gravity.BOTTOM);
        indicator = new ImageView(context);
        indicator.setScaleType(ImageView.ScaleType.MATRIX);
        indicator.setImageResource(stripColor);
        tabWrapper.addView(indicator, lp);
        // A 10 ms fill-after translation puts the indicator under the selected tab almost at once.
        float from = tabContainer.getChildAt(0).getLeft();
        float to = tabContainer.getChildAt(selectedIndex).getLeft();
        TranslateAnimation ta = new TranslateAnimation(from, to, 0, 0);
        ta.setFillAfter(true);
        ta.setDuration(10);
        indicator.startAnimation(ta);
    }

    final void createShadow() {
        shadow = new View(context);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
                getResources().getColor(R.color.tab_shadow_start_color),
                getResources().getColor(R.color.tab_shadow_end_color)
        });
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shadow.setBackgroundDrawable(gd);
        // 20 dp wide and pinned to the right edge. Its height is this view's measured height minus
        // 2 dp, so it needs a finished layout and leaves the bottom 2 dp uncovered.
        LayoutParams lp = new LayoutParams((int) (20 * density),
                getHeight() - (int) (2 * density), Gravity.RIGHT);
        // Added to this FrameLayout rather than the scroll view, so it stays fixed while the tabs
        // scroll.
        addView(shadow, lp);
    }

    private void createDivider() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, gapHeight, Gravity.BOTTOM);
        divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.divider));
        addView(divider, lp);
    }

    final void adjustTabWidths() {
        int tabCount = tabContainer.getChildCount();
        if (equalWeight && tabCount > 0) {
            int selectedWidth = tabContainer.getChildAt(selectedIndex).getWidth();
            int actualWidth = tabContainer.getWidth();
            // fixedWidth is the width of the scroll view, tabContainer's grandparent.
            int fixedWidth = ((View) tabContainer.getParent().getParent()).getWidth();
            // Widens only when the tabs are narrower than the bar. Example: 300 px of tabs in a
            // 360 px bar with 3 tabs adds 20 px to each. Integer division can leave up to tabCount
            // - 1 pixels unused.
            if (actualWidth < fixedWidth) {
                tabContainer.getLayoutParams().width = fixedWidth;
                int offset = (fixedWidth - actualWidth) / tabCount;
                for (int i = 0; i < tabCount; i++) {
                    View child = tabContainer.getChildAt(i);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                    lp.width = child.getWidth() + offset;
                    // Tracks the selected tab's new width for the indicator, using widths measured
                    // before the requested relayout.
                    selectedWidth = (i == selectedIndex) ? child.getWidth() + offset : selectedWidth;
                }
                tabContainer.requestLayout();
            }
            // Runs even without widening, so the indicator always ends up matching the selected
            // tab.
            setIndicatorWidth(selectedWidth);
        }
    }

    public void refreshTabs() {
        // With no titles the bar turns INVISIBLE, keeping its space, and the old tabs stay in
        // place.
        if (tabTitles == null || tabTitles.length <= 0) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            tabContainer.removeAllViews();
            // Resets the width to WRAP_CONTENT, dropping any width set by adjustTabWidths, so the
            // new tabs are measured at natural size.
            tabContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // Only the indicator is detached here; the old shadow stays until the layout listener
            // replaces it.
            if (indicator != null && indicator.getParent() != null) {
                ((ViewGroup) indicator.getParent()).removeView(indicator);
            }
            // Re-registered so TabGlobalLayoutListener rebuilds the indicator and shadow once the
            // new tabs are measured.
            addLayoutListener();
            tabViews.clear();
            // One ColorStateList is shared by all tabs.
            ColorStateList textColor = createColorStateList(textColors);
            for (int i = 0; i < tabTitles.length; i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                TextView tab = new TextView(context);
                tab.setText(tabTitles[i]);
                tab.setTextColor(textColor);
                tab.setTextSize(16);
                // The first tab gets 20 dp of left padding and the others 12 dp; every tab gets 12
                // dp on the right.
                int leftPadding = i == 0 ? 20 : 12;
                tab.setPadding((int) (leftPadding * density), 0, (int) (12 * density), 0);
                tab.setGravity(Gravity.CENTER);
                tab.setIncludeFontPadding(false);
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tab.setCompoundDrawablePadding((int) (5 * density));
                tab.setClickable(true);
                tab.setOnClickListener(this);
                // The tag stores the index that onClick reads back.
                tab.setTag(i);
                tab.setSelected(selectedIndex == i ? true : false);
                // A selectedIndex beyond the last title matches no tab, so no tab is marked
                // selected.
                tab.setTextSize(selectedIndex == i ? textSizes[0] : textSizes[1]);
                tabViews.add(tab);
                tabContainer.addView(tab, lp);
            }
        }
    }

    public void setTabsWithIndex(String[] titles, int selectedIndex) {
        // Stored directly, without the checks and animation of setSelectedIndex, because
        // refreshTabs rebuilds every tab anyway.
        this.selectedIndex = selectedIndex;
        tabTitles = titles;
        refreshTabs();
    }

    public boolean getEqualWeight() {
        return equalWeight;
    }

    public int getTabCount() {
        // Null-safe, unlike other methods here that read tabTitles.length directly.
        return tabTitles == null ? 0 : tabTitles.length;
    }

    @Override
    public void onClick(View v) {
        // The index comes from the tag set in refreshTabs. Tapping the tab that is already
        // selected does nothing and fires no callback.
        int position = (Integer) v.getTag();
        if (position != selectedIndex) {
            setSelectedIndex(position);
            if (switchListener != null) {
                // Called after the selected state, text size and indicator animation have been
                // updated.
                switchListener.onTabSwitched(position);
            }
        }
    }

    public void setEqualWeight(boolean equalWeight) {
        this.equalWeight = equalWeight;
    }

    public void setGapHeight(int heightInDp) {
        gapHeight = heightInDp;
        // The divider is created in the constructor, so its height is updated in place.
        if (divider != null) {
            LayoutParams lp = (LayoutParams) divider.getLayoutParams();
            lp.height = heightInDp;
            divider.setLayoutParams(lp);
        }

    }

    public void setOnSwitchListener(OnTabSwitchListener listener) {
        switchListener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Only the upper bound is checked; a negative index is not caught here.
        if (selectedIndex < tabTitles.length) {
            if (selectedIndex != this.selectedIndex) {
                // The old tab is deselected and shrunk before the indicator starts moving from it.
                tabContainer.getChildAt(this.selectedIndex).setSelected(false);
                ((TextView) tabContainer.getChildAt(this.selectedIndex)).setTextSize(textSizes[1]);
                animateIndicatorTo(selectedIndex);
                scheduleScrollTo(selectedIndex);
                // Assigned only after animateIndicatorTo, which reads the old value as the
                // starting tab.
                this.selectedIndex = selectedIndex;
            }
            // Also runs when the index is unchanged, reapplying the selected state and size.
            tabContainer.getChildAt(this.selectedIndex).setSelected(true);
            ((TextView) tabContainer.getChildAt(this.selectedIndex)).setTextSize(textSizes[0]);
        }
    }

    public void setStripColor(int color) {
        stripColor = color;
        if (indicator != null) {
            indicator.setImageResource(color);
        }
    }

    public void setStripHeight(int heightInDp) {
        stripHeight = heightInDp;
        if (indicator != null) {
            // Replaces the params and sets the width to screen width divided by tab count. For
            // example, 1080 px over 4 tabs gives 270 px, regardless of the selected tab's real
            // width.
            LayoutParams lp = new LayoutParams(context.getResources().getDisplayMetrics().widthPixels
                    / tabTitles.length, (int) (stripHeight * density), Gravity.BOTTOM);
            indicator.setLayoutParams(lp);
        }

    }

    public void setTabStripViewColor(int color) {
        // Colors only the tab container, which is narrower than the bar unless its tabs fill or
        // overflow it.
        tabContainer.setBackgroundColor(color);
    }

    public void setTabTextColors(int[] textColors) {
        // Expects two color resource ids, selected first; they are applied now and kept for later
        // rebuilds.
        this.textColors = textColors;
        int count = tabContainer.getChildCount();
        ColorStateList textColorList = createColorStateList(textColors);
        for (int i = 0; i < count; i++) {
            ((TextView) tabContainer.getChildAt(i)).setTextColor(textColorList);
        }
    }

    public void setTabTextSizes(int[] textSizes) {
        // Expects two sizes in sp, selected first; each existing tab takes the size matching its
        // selected state.
        this.textSizes = textSizes;
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (tabContainer.getChildAt(i).isSelected()) {
                ((TextView) tabContainer.getChildAt(i)).setTextSize(this.textSizes[0]);
            } else {
                ((TextView) tabContainer.getChildAt(i)).setTextSize(this.textSizes[1]);
            }
        }
    }

    public void setTabs(String[] titles) {
        // Always resets the selection to the first tab.
        setTabsWithIndex(titles, 0);
    }
}

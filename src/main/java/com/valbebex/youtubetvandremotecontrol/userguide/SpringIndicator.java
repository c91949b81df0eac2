/*
 * Draws a tab strip for a ViewPager, with a two-point MetaballView indicator placed behind the
 * tabs. Attributes and resource defaults are read at construction, and nothing is built until
 * setViewPager. setViewPager adds the indicator, a horizontal container and one TextView per
 * adapter page, then installs its own page listener. Scroll callbacks move and resize the
 * indicator's start and end points with arctangent easing and can scrub a color animator. A
 * changed layout snaps both points onto the current tab. Page events are forwarded to
 * pageChangeListener when it is set.
 */
package com.valbebex.youtubetvandremotecontrol.userguide;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.MetaballView;
import unnamed.TabClickFilter;

public class SpringIndicator extends FrameLayout {

    private float textSize;
    /**
     * textColor, selectedTextColor and indicatorBgColor hold color resource ids, which are
     * resolved with getColor only when they are used.
     */
    private int textColor;
    private int selectedTextColor;
    /**
     * A value of 0 means the tabs get no background.
     */
    private int tabBackground;
    private int indicatorBgColor;
    float maxRadius;
    float minRadius;
    /**
     * This is maxRadius minus minRadius, computed once after the attributes are read.
     */
    float radiusDelta;
    /**
     * Sets the steepness of the arctangent easing: larger values give a sharper S-curve.
     */
    float curveFactor = 0.5f;
    float leadingThreshold = 0.6f;
    /**
     * This is fixed at 0.4 when the field is initialized, so a later change to leadingThreshold is
     * not reflected here.
     */
    float trailingThreshold = 1 - leadingThreshold;
    ViewPager viewPager;
    /**
     * Set from outside this class; the listener installed on the pager forwards page events to it.
     */
    ViewPager.OnPageChangeListener pageChangeListener;
    List<TextView> tabViews;
    MetaballView indicatorView;
    private LinearLayout tabContainer;
    /**
     * A value of 0 means no indicator colors were given: colors stays null and the color animation
     * is skipped.
     */
    int colorsResId;

    private int[] colors;

    private ObjectAnimator colorAnimator;

    /**
     * When null, every tab click switches the page; otherwise a click switches only if accepts
     * returns true.
     */
    TabClickFilter tabClickInterceptor;

    public SpringIndicator(Context context) {
        this(context, null);
    }

    public SpringIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {

        textColor = R.color.si_default_text_color;
        selectedTextColor = R.color.si_default_text_color_selected;
        indicatorBgColor = R.color.si_default_indicator_bg;
        // Dimensions come back in pixels, which is why tab text size is later set with
        // COMPLEX_UNIT_PX.
        textSize = getResources().getDimension(R.dimen.si_default_text_size);
        maxRadius = getResources().getDimension(R.dimen.si_default_radius_max);
        minRadius = getResources().getDimension(R.dimen.si_default_radius_min);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SpringIndicator);
        textColor = a.getResourceId(R.styleable.SpringIndicator_siTextColor, textColor);
        selectedTextColor = a.getResourceId(R.styleable.SpringIndicator_siSelectedTextColor, selectedTextColor);
        textSize = a.getDimension(R.styleable.SpringIndicator_siTextSize, textSize);
        tabBackground = a.getResourceId(R.styleable.SpringIndicator_siTabBackground, 0);
        indicatorBgColor = a.getResourceId(R.styleable.SpringIndicator_siIndicatorBgColor, indicatorBgColor);
        colorsResId = a.getResourceId(R.styleable.SpringIndicator_siIndicatorColors, 0);
        maxRadius = a.getDimension(R.styleable.SpringIndicator_siRadiusMax, maxRadius);
        minRadius = a.getDimension(R.styleable.SpringIndicator_siRadiusMin, minRadius);
        a.recycle();

        if (colorsResId != 0) {
            colors = getResources().getIntArray(colorsResId);
        }

        radiusDelta = maxRadius - minRadius;
    }

    public void setViewPager(ViewPager viewPager) {
        // The pager's adapter must already be set, because addTabs reads its count and titles.
        // Each call adds another indicator and tab set.
        this.viewPager = viewPager;
        initViews();
        bindPageListener();
    }

    private void initViews() {
        // The indicator is added first, so the FrameLayout draws it beneath the tab container.
        addIndicatorView();
        addTabContainer();
        addTabs();
    }

    private void addIndicatorView() {
        indicatorView = new MetaballView(getContext());
        indicatorView.setColor(getResources().getColor(indicatorBgColor));
        addView(indicatorView);
    }

    private void addTabContainer() {
        tabContainer = new LinearLayout(getContext());
        tabContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER);
        addView(tabContainer);
    }

    private void addTabs() {
        // All tabs share one weight-1 params object, so they split the width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);

        tabViews = new ArrayList<>();
        // The tab count is fixed here and does not follow later changes to the adapter.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView textView = new TextView(getContext());
            if (viewPager.getAdapter().getPageTitle(i) != null) {
                textView.setText(viewPager.getAdapter().getPageTitle(i));
            }
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(getResources().getColor(textColor));
            if (tabBackground != 0) {
                textView.setBackgroundResource(tabBackground);
            }
            textView.setLayoutParams(layoutParams);
            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tabClickInterceptor == null || tabClickInterceptor.accepts(position)) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            tabViews.add(textView);
            tabContainer.addView(textView);
        }
    }

    private void updateIndicatorPosition() {
        View tabView = tabViews.get(viewPager.getCurrentItem());
        // Both points sit on the current tab's center, so the indicator collapses to a single
        // blob. Integer division applies to the width: x 100 and width 201 give 200.
        indicatorView.getStartPoint().setX(tabView.getX() + tabView.getWidth() / 2);
        indicatorView.getStartPoint().setY(tabView.getY() + tabView.getHeight() / 2);
        indicatorView.getEndPoint().setX(tabView.getX() + tabView.getWidth() / 2);
        indicatorView.getEndPoint().setY(tabView.getY() + tabView.getHeight() / 2);
        indicatorView.startAnimation();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Tab positions are only valid after layout, so the snap happens here. This needs
        // setViewPager to have run before the first layout.
        if (changed) {
            updateIndicatorPosition();
            updateSelectedTab(viewPager.getCurrentItem());
        }
    }

    private void bindPageListener() {
        // setOnPageChangeListener replaces any listener already on the pager, so other code should
        // use pageChangeListener instead.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateSelectedTab(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Below the last index the pager sits between position and position+1. On the last
                // page both points just rest on its center.
                if (position < tabViews.size() - 1) {
                    if (positionOffset < 0.5f)
                        indicatorView.getStartPoint().setRadius(minRadius);
                    else
                        indicatorView.getStartPoint().setRadius((positionOffset - 0.5f) / 0.5f * radiusDelta + minRadius);

                    if (positionOffset < 0.5f)
                        indicatorView.getEndPoint().setRadius((1 - positionOffset / 0.5f) * radiusDelta + minRadius);
                    else
                        indicatorView.getEndPoint().setRadius(minRadius);

                    // Arctangent easing of the start point over the leading part of the scroll
                    float easeInFactor = 1;
                    if (positionOffset < leadingThreshold) {
                        // The factor maps offsets 0 to 0.6 onto 0 to 1 along an atan S-curve. For
                        // example, offset 0.25 gives (atan(-0.083)+atan(0.5))/(2·atan(0.5)) ≈
                        // 0.41. The spacing is negative, so the start point moves toward the next
                        // tab and reaches it at 0.6.
                        easeInFactor = (float) ((Math.atan(positionOffset / leadingThreshold * curveFactor * 2f - curveFactor) + Math.atan(curveFactor)) / (Math.atan(curveFactor) * 2));
                    }
                    indicatorView.getStartPoint().setX(getTabCenterX(position) - easeInFactor * getTabSpacing(position));

                    // Arctangent easing of the end point over the trailing part of the scroll
                    float easeOutFactor = 0;
                    if (positionOffset > trailingThreshold) {
                        // The end point stays on the current tab until offset 0.4, then eases over
                        // to the next tab, arriving at offset 1.
                        easeOutFactor = (float) ((Math.atan(((positionOffset - trailingThreshold) / (1 - trailingThreshold) * curveFactor * 2f) - curveFactor) + Math.atan(curveFactor)) / (2 * Math.atan(curveFactor)));
                    }
                    indicatorView.getEndPoint().setX(getTabCenterX(position) - easeOutFactor * getTabSpacing(position));

                    // At rest both points take the full radius, which overrides the radius values
                    // set above.
                    if (positionOffset == 0) {
                        indicatorView.getStartPoint().setRadius(maxRadius);
                        indicatorView.getEndPoint().setRadius(maxRadius);
                    }
                } else {
                    indicatorView.getStartPoint().setX(getTabCenterX(position));
                    indicatorView.getEndPoint().setX(getTabCenterX(position));
                    indicatorView.getStartPoint().setRadius(maxRadius);
                    indicatorView.getEndPoint().setRadius(maxRadius);
                }

                if(colorsResId != 0){
                    // This maps overall scroll progress onto the 1000 ms animator. For example, 4
                    // pages at position 1 with offset 0.5 give 1.5/4·1000 = 375.
                    int colorListeningPlayTime = (int) ((position + positionOffset) / viewPager.getAdapter().getCount() * 1000f);
                    animateIndicatorColor(colorListeningPlayTime);
                }

                indicatorView.postInvalidate();

                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private float getTabSpacing(int position) {
        // This is negative when tabs run left to right. It reads position+1, so it is only valid
        // below the last index, which onPageScrolled checks.
        return tabViews.get(position).getX() - tabViews.get(position + 1).getX();
    }

    final float getTabCenterX(int position) {
        return tabViews.get(position).getX() + tabViews.get(position).getWidth() / 2;
    }

    final void updateSelectedTab(int position) {
        // Every tab is reset to the normal color first, so exactly one tab keeps the selected
        // color.
        for (TextView tabView : tabViews) {
            tabView.setTextColor(getResources().getColor(textColor));
        }
        tabViews.get(position).setTextColor(getResources().getColor(selectedTextColor));
    }

    private void createColorAnimator(){

        // ObjectAnimator sets indicatorColor on the view through its setter. ArgbEvaluator blends
        // each channel separately, instead of interpolating the raw integer.
        colorAnimator = ObjectAnimator.ofInt(indicatorView, "indicatorColor", colors);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(1000L);

    }

    private void animateIndicatorColor(long currentPlayTime){

        // The animator is created on first use, when the colors and indicatorView already exist.
        if (colorAnimator == null) {
            createColorAnimator();
        }
        // Setting the play time scrubs to a color without running the animation.
        colorAnimator.setCurrentPlayTime(currentPlayTime);

    }
}

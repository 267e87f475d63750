/*
 * Connects a ViewPager2 to a MagicIndicator by registering a page-change callback that forwards
 * each event unchanged.
 */
package com.evdarex.sliao.magicindicator;

import androidx.viewpager2.widget.ViewPager2;

public class ViewPagerHelper {

    /**
     * Keeps the indicator in step with the pager, starting from the pager's current page.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager2 viewPager) {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The current page is pushed once here so the indicator starts in step; calling bind twice
        // on one pager registers two callbacks, and each forwards every event.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}

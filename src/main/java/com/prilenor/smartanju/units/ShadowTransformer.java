package com.prilenor.smartanju.units;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.prilenor.smartanju.adapter.CardAdapter;

/**
 * Raises the card that scrolls to the front, up to MAX_ELEVATION_FACTOR times the base elevation,
 * and lowers the one that leaves; with scaling on it also enlarges the front card a little.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private static final float SCALE_RAISE = 0.1f;

    private final ViewPager mViewPager;
    private final CardAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
        // Applies the new scaling to the current card at once, without waiting for a scroll.
        bringForward(mViewPager.getCurrentItem(), 1);
    }

    @Override
    public void transformPage(View page, float position) {
    }

    /**
     * position is the page on the left; offset is how far the page on its right has come to the
     * front. Every other card lies back.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Example: position 0 with offset 0.25 gives card 0 front 0.75, card 1 front 0.25 and
            // every other card 0.
            bringForward(i, i == position ? 1 - offset : i == position + 1 ? offset : 0);
        }
    }

    private void bringForward(int position, float front) {
        CardView card = cardAt(position);
        if (card == null) {
            return;
        }
        float base = mAdapter.getBaseElevation();
        // front 1 gives base * MAX_ELEVATION_FACTOR; front 0 gives the base elevation.
        card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * front);
        // The scale runs from 1 at the back to 1.1 at the front.
        float scale = mScalingEnabled ? 1 + SCALE_RAISE * front : 1;
        card.setScaleX(scale);
        card.setScaleY(scale);
    }

    private CardView cardAt(int position) {
        // Positions at or past the count give no card and are skipped.
        return position < mAdapter.getCount() ? mAdapter.getCardViewAt(position) : null;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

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
        CardView card = cardAt(mViewPager.getCurrentItem());
        if (card != null) {
            float scale = enable ? 1 + SCALE_RAISE : 1;
            card.setScaleX(scale);
            card.setScaleY(scale);
        }
    }

    @Override
    public void transformPage(View page, float position) {
    }

    /**
     * position is the page on the left; offset is how far the page on its right has come to the
     * front.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        bringForward(position, 1 - offset);
        bringForward(position + 1, offset);
    }

    private void bringForward(int position, float front) {
        CardView card = cardAt(position);
        if (card == null) {
            return;
        }
        float base = mAdapter.getBaseElevation();
        card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * front);
        if (mScalingEnabled) {
            card.setScaleX(1 + SCALE_RAISE * front);
            card.setScaleY(1 + SCALE_RAISE * front);
        }
    }

    private CardView cardAt(int position) {
        return position < mAdapter.getCount() ? mAdapter.getCardViewAt(position) : null;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

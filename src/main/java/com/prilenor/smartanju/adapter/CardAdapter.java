/*
 * Lets a caller read a pager's page count, its base card elevation and the card view at a
 * position.
 */
package com.prilenor.smartanju.adapter;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    int getCount();
    float getBaseElevation();
    CardView getCardViewAt(int position);
}

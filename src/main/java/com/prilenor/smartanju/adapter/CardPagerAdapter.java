/*
 * Feeds a ViewPager with one card per CardItem, each titled with the room name and showing a
 * 500×500 QR code of the item's text with the app logo in it. Items are appended through
 * addCardItem, and a second list holds the live CardView for each position. A position's slot is
 * filled when its page is instantiated and cleared when the page is destroyed. The first card
 * inflated fixes the base elevation, and every card's maximum elevation is derived from it.
 */
package com.prilenor.smartanju.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.prilenor.smartanju.R;
import com.prilenor.smartanju.activity.QRActivity;
import com.prilenor.smartanju.model.CardItem;
import com.prilenor.smartanju.units.EncodingUtils;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter{
    /**
     * Stays 0 until the first card is inflated, then holds that card's elevation for every later
     * card.
     */
    private float mBaseElevation;

    /**
     * Kept the same size as mData, with null for each position whose page is not currently
     * instantiated.
     */
    private List<CardView> mViews;
    private List<CardItem> mData;
    private Context mContext;

    public CardPagerAdapter(QRActivity qrActivity) {
        mViews = new ArrayList<>();
        mData = new ArrayList<>();
        mContext = qrActivity;
    }

    public void addCardItem(CardItem item){
        // The null placeholder makes index `position` exist, so the set() calls in instantiateItem
        // and destroyItem do not throw.
        mViews.add(null);
        mData.add(item);
        System.out.println(item.getmRoomName());
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a page that was never instantiated or has been destroyed.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_qr_card,container,false);

        container.addView(view);

        bind(mData.get(position),view);
        CardView cardView = view.findViewById(R.id.cardView);

        // A card whose layout elevation is 0 leaves this at 0, so the next card is checked again.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // For example, a base elevation of 4 gives a maximum of 4 × 8 = 32.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so that getCardViewAt does not return a view that has been removed from
        // the pager.
        mViews.set(position, null);
    }

    private void bind(CardItem item, View view) {
        System.out.println("data is " + item.getmRoomName());
        TextView titleTextView = view.findViewById(R.id.titleView);
        ImageView qrImageView = view.findViewById(R.id.qrView);
        titleTextView.setText(item.getmRoomName());
        Bitmap logoBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.app_logo);
        qrImageView.setImageBitmap(EncodingUtils.createQRCode(item.getmQRText(), 500,500,logoBitmap));
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough.
        return view == o;
    }

}

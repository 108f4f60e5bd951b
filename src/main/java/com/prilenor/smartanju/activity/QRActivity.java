/*
 * Shows offline door-opening codes saved earlier as a swipeable card carousel. On creation it
 * reads a JSON array from the "userInfo" preferences, parses it into QRBean objects and adds one
 * card per entry to a CardPagerAdapter, which a ViewPager shows with a scaling ShadowTransformer.
 * If the stored string is empty, it shows a toast and sends the user to LoginActivity instead; the
 * back icon leads there too.
 */
package com.prilenor.smartanju.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.prilenor.smartanju.LoginActivity;
import com.prilenor.smartanju.R;
import com.prilenor.smartanju.adapter.CardPagerAdapter;
import com.prilenor.smartanju.model.CardItem;
import com.prilenor.smartanju.model.QRBean;
import com.prilenor.smartanju.units.LogUtils;
import com.prilenor.smartanju.units.PreferenceUtils;
import com.prilenor.smartanju.units.ShadowTransformer;

import java.util.List;

public class QRActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView back;
    private ViewPager mViewPager;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardST;

    private TextView titleTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qractivity);
        back = findViewById(R.id.backIcon);
        titleTV = findViewById(R.id.titleTV);
        // Back-icon clicks go through onClick, which switches on the view id.
        back.setOnClickListener(this::onClick);
        titleTV.setText("离线开门码");

        mViewPager = findViewById(R.id.viewPager);

        PreferenceUtils preferenceUtils = new PreferenceUtils(getApplicationContext(),"userInfo");
        String qrInfo = preferenceUtils.getQRInfo();
        LogUtils.i("qrInfo："+qrInfo);
        // Only a non-empty stored string is parsed; an empty one takes the redirect branch below.
        if(!qrInfo.equals("")){

            //对数据进行解析
            List<QRBean> qrBeanList = JSON.parseArray(qrInfo, QRBean.class);
            mCardAdapter = new CardPagerAdapter(this);
            for(QRBean qrBean:qrBeanList){
                // Each bean becomes one page, so three stored entries give three cards, each
                // showing the room description and the owner id converted to text.
                mCardAdapter.addCardItem(new CardItem(qrBean.getRoomDesc(),qrBean.getOwnerId().toString()));
            }

            mCardST = new ShadowTransformer(mViewPager, mCardAdapter);
            mCardST.enableScaling(true);

            mViewPager.setAdapter(mCardAdapter);
            mViewPager.setPageTransformer(false, mCardST);
            // Keeps up to three pages on each side of the current one alive off-screen.
            mViewPager.setOffscreenPageLimit(3);
        }else{

            Toast.makeText(this,"请更新离线开门码",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing removes this screen from the back stack, so pressing back from the login
            // screen does not come back here.
            finish();

        }
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled; clicks from any other view id do nothing.
        switch (view.getId()){
            case R.id.backIcon:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }
}

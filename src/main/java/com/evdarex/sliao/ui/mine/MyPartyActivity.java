package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Two pages, MyPartyFragment 0 and 1, under the my-party and my-collection tabs. The tab text
 * color and underline show which page is current.
 */
public class MyPartyActivity extends BaseActivity implements ThrottleClickListener {

    private RelativeLayout mRlMyParty;
    private TextView mTvMyParty;
    private View mVwMyParty;
    private RelativeLayout mRlMyCollection;
    private TextView mTvMyCollection;
    private View mVwMyCollection;
    private ViewPager2 mVpMyParty;
    private ImageView returnIV;


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_party;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        initViews();
        initListener();
        initDatas();
    }

    private void initViews() {
        mRlMyParty = findViewById(R.id.rl_my_party);
        mTvMyParty = findViewById(R.id.tv_my_party);
        mVwMyParty = findViewById(R.id.vw_my_party);
        mRlMyCollection = findViewById(R.id.rl_my_collection);
        mTvMyCollection = findViewById(R.id.tv_my_collection);
        mVwMyCollection = findViewById(R.id.vw_my_collection);
        mVpMyParty = findViewById(R.id.vp_my_party);
        returnIV = findViewById(R.id.iv_return);
    }

    private void initListener() {
        // The back button uses a plain listener; only the two tabs go through the throttled
        // onThrottleClick.
        returnIV.setOnClickListener(view -> finish());
        mRlMyParty.setOnClickListener(this);
        mRlMyCollection.setOnClickListener(this);
    }

    private void initDatas() {
        initVp();
    }

    private void initVp() {
        mVpMyParty.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Positions 0 and 1 map straight to the fragment types; the default branch is
                // never reached while getItemCount returns 2.
                switch (position) {
                    case 0:
                        return MyPartyFragment.newInstance(0);
                    case 1:
                        return MyPartyFragment.newInstance(1);
                    default:
                        return new Fragment();
                }
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // A limit of 2 keeps both pages created, so switching tabs does not rebuild either
        // fragment.
        mVpMyParty.setOffscreenPageLimit(2);
        mVpMyParty.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // Keeps the tab highlight in step with swipes as well as with tab taps.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position){
                    case 0:
                        focus(0);
                        break;
                    case 1:
                        focus(1);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * 0 highlights my party; any other value highlights my collection.
     */
    private void focus(int i){
        if (i == 0){
            mTvMyParty.setTextColor(ColorUtils.getColor(R.color.app_color_242a38));
            mVwMyParty.setVisibility(View.VISIBLE);
            mTvMyCollection.setTextColor(ColorUtils.getColor(R.color.app_color_b1b7c8));
            mVwMyCollection.setVisibility(View.INVISIBLE);
        } else {
            mTvMyParty.setTextColor(ColorUtils.getColor(R.color.app_color_b1b7c8));
            mVwMyParty.setVisibility(View.INVISIBLE);
            mTvMyCollection.setTextColor(ColorUtils.getColor(R.color.app_color_242a38));
            mVwMyCollection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_party:
                // focus is called straight away so the highlight changes at once. Tapping the tab
                // that is already selected fires no page callback, and this call keeps that case
                // consistent.
                mVpMyParty.setCurrentItem(0);
                focus(0);
                break;
            case R.id.rl_my_collection:
                mVpMyParty.setCurrentItem(1);
                focus(1);
                break;
        }
    }
}

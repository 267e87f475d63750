/*
 * Hosts two swipeable pages in a ViewPager2: the parties the user created and the parties the user
 * applied to. Tapping either tab label moves the pager to page 0 or 1. The page-change callback
 * keeps the labels' selected state and the indicator layouts in step with whichever page is
 * showing, so swiping and tapping end in the same state.
 */
package com.evdarex.sliao.ui.find.activeAndParty;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;

/**
 * 我的派对
 */
public class MyPartyPartyActivity extends BaseActivity {

    private ImageView returnIV;
    private TextView myBuildTV;
    private LinearLayout myBuildLL;
    private TextView myApplyTV;
    private LinearLayout myApplyLL;
    private ViewPager2 myPartyVP;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_find_party_my_party;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = (ImageView) findViewById(R.id.iv_return);
        myBuildTV = (TextView) findViewById(R.id.tv_my_build);
        myBuildLL = (LinearLayout) findViewById(R.id.ll_my_build);
        myApplyTV = (TextView) findViewById(R.id.tv_my_apply);
        myApplyLL = (LinearLayout) findViewById(R.id.ll_my_apply);
        myPartyVP = (ViewPager2) findViewById(R.id.vp_my_party);
        // The back arrow only closes the activity.
        returnIV.setOnClickListener(v->{
            finish();
        });
        myBuildTV.setOnClickListener(v->{
            //控制切换到不同的viewpage页面
            myPartyVP.setCurrentItem(0);
        });
        myApplyTV.setOnClickListener(v->{
            myPartyVP.setCurrentItem(1);
        });

        //设置viewpage页面展示内容
        myPartyVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return MyBuildPartyFragment.newInstance();
                    case 1:
                        return MyApplyPartyFragment.newInstance();
                }
                // Reached only for positions other than 0 and 1, which an item count of 2 never
                // requests.
                return new Fragment();
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });

        myPartyVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only defers to the default behaviour, as does onPageScrollStateChanged below.
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The label for the shown page is marked selected and its indicator layout made
                // VISIBLE. The other indicator uses INVISIBLE rather than GONE, so both keep their
                // space and the tab row does not shift.
                switch (position) {
                    case 0:
                        myBuildTV.setSelected(true);
                        myApplyTV.setSelected(false);
                        myBuildLL.setVisibility(View.VISIBLE);
                        myApplyLL.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        myBuildTV.setSelected(false);
                        myApplyTV.setSelected(true);
                        myBuildLL.setVisibility(View.INVISIBLE);
                        myApplyLL.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }
}

package com.evdarex.sliao.ui.mine;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * FansFollowActivity   Fans and follow
 */

public class FansFollowActivity extends BaseActivity implements ThrottleClickListener {
    /**
     * Extra key for the starting tab; written only by createBundle.
     */
    private static final String EXT_TYPE = "Type";

    private RelativeLayout mRlFans;
    private RelativeLayout mRlFollow;
    private TextView mTvFans;
    private View mVwFans;
    private TextView mTvFollow;
    private View mVwFollow;
    private ViewPager2 mVpFansFollow;

    private ImageView returnIV;

    private int type;

    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        type = Objects.requireNonNull(getIntent().getExtras()).getInt(EXT_TYPE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_fans_follow;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mRlFans = findViewById(R.id.rl_fans);
        mRlFollow = findViewById(R.id.rl_follow);
        mTvFans = findViewById(R.id.tv_fans);
        mVwFans = findViewById(R.id.vw_fans);
        mTvFollow = findViewById(R.id.tv_follow);
        mVwFollow = findViewById(R.id.vw_follow);
        mVpFansFollow = findViewById(R.id.vp_fans_follow);
        returnIV = findViewById(R.id.iv_return);

        returnIV.setOnClickListener(v -> finish());
        mRlFans.setOnClickListener(this);
        mRlFollow.setOnClickListener(this);

        // Any non-zero type is treated as tab 1 for the header highlight.
        if (type != 0) {
            focus(1);
        } else {
            focus(0);
        }

        initVp();
    }

    private void initVp() {

        // Page 0 is FansFollowFragment type 0, under the follow label. Page 1 is type 1, under the
        // fans label.
        mVpFansFollow.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return FansFollowFragment.newInstance(0);
                    case 1:
                        return FansFollowFragment.newInstance(1);
                    default:
                }
                // Reached only for positions above 1, which getItemCount excludes.
                return new Fragment();
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });

        // Keeps the header highlight in step when the user swipes instead of tapping a label.
        mVpFansFollow.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        focus(0);
                        break;
                    case 1:
                        focus(1);
                        break;
                    default:
                }
            }
        });

        // Called after setAdapter so the page exists. ViewPager2 clamps the index, so type 5 opens
        // page 1.
        mVpFansFollow.setCurrentItem(type);
    }

    /**
     * focus(0) bolds the follow label and shows its underline. Any other value bolds the fans
     * label. The values match page indices.
     */
    private void focus(int type) {
        if (type == 0) {
            mTvFans.setTextColor(ColorUtils.getColor(R.color.app_color_b1b7c8));
            mTvFans.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mVwFans.setVisibility(View.INVISIBLE);

            mTvFollow.setTextColor(ColorUtils.getColor(R.color.app_color_242a38));
            mTvFollow.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mVwFollow.setVisibility(View.VISIBLE);
        } else {

            mTvFans.setTextColor(ColorUtils.getColor(R.color.app_color_242a38));
            mTvFans.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mVwFans.setVisibility(View.VISIBLE);


            mTvFollow.setTextColor(ColorUtils.getColor(R.color.app_color_b1b7c8));
            mTvFollow.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mVwFollow.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.rl_fans:

                // The fans label maps to page 1, not 0.
                mVpFansFollow.setCurrentItem(1);
                focus(1);

                break;
            case R.id.rl_follow:

                mVpFansFollow.setCurrentItem(0);
                focus(0);


                break;
            default:
        }
    }
}

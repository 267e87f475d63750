package com.evdarex.sliao.ui.room.LuckyGiftRecord;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Hosts two record pages: position 0 is today and position 1 is yesterday, matching the tab clicks
 * below.
 */
public class RoomLuckyGiftRecordActivity extends BaseActivity {
    public static final String TYPE = "type";
    private Integer type;
    private ImageView returnIV;
    private TextView yesterdayTV, todayTV;
    private ViewPager2 rankTypeVP;
    private ViewPager2.OnPageChangeCallback myCallback;


    private View oldView;

    /**
     * type is the page to open on: 0 for today, 1 for yesterday.
     */
    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        return bundle;

    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Without extras, type stays null and the pager stays on its first page. With extras but
        // no TYPE key, getInt yields 0.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt(TYPE);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        yesterdayTV = findViewById(R.id.tv_yesterday);
        todayTV = findViewById(R.id.tv_today);
        rankTypeVP = findViewById(R.id.vp_rank_type);

        returnIV.setOnClickListener((ThrottleClickListener) v -> {
            finish();
        });

        yesterdayTV.setOnClickListener((ThrottleClickListener) v -> {
            rankTypeVP.setCurrentItem(1);
        });

        todayTV.setOnClickListener((ThrottleClickListener) v -> {
            rankTypeVP.setCurrentItem(0);
        });

        rankTypeVP.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return RoomLuckyGiftRecordFragment.newInstance(position);
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // With only two pages, a limit of 1 keeps the hidden page alive.
        rankTypeVP.setOffscreenPageLimit(1);
        myCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // oldView holds the last selected tab, so only one tab stays selected.
                if (oldView != null) {
                    oldView.setSelected(false);
                }
                switch (position) {
                    case 0:
                        todayTV.setSelected(true);
                        yesterdayTV.getPaint().setFakeBoldText(false);
                        yesterdayTV.setTextSize(14);
                        todayTV.getPaint().setFakeBoldText(true);
                        todayTV.setTextSize(16);
                        oldView = todayTV;
                        break;
                    case 1:
                        yesterdayTV.setSelected(true);
                        yesterdayTV.getPaint().setFakeBoldText(true);
                        yesterdayTV.setTextSize(16);
                        todayTV.getPaint().setFakeBoldText(false);
                        todayTV.setTextSize(14);
                        oldView = yesterdayTV;
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered before the jump below so that the jump restyles the tabs.
        rankTypeVP.registerOnPageChangeCallback(myCallback);
        if (type != null) {
            // Jumps without animation so the screen opens directly on the requested page.
            rankTypeVP.setCurrentItem(type, false);
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Drops the tab reference and unregisters the callback so it no longer touches these
        // views.
        oldView = null;
        rankTypeVP.unregisterOnPageChangeCallback(myCallback);
        myCallback = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_lucky_record_list;

    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

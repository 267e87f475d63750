package com.evdarex.sliao.ui.room.LuckyGiftRecord;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.party.view.MyViewPager2;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Page for one day. flag is the parent pager position (1 for yesterday, 0 for today) and picks
 * which lists the four tabs load.
 */
public class RoomLuckyGiftRecordFragment extends BaseFragment {
    private static final String FLAG = "flag";

    private TextView xiTV, luTV, fuTV, baoTV;
    private ViewPager2 rankTimeVP;
    private int flag;

    public static RoomLuckyGiftRecordFragment newInstance(int flag) {
        RoomLuckyGiftRecordFragment f = new RoomLuckyGiftRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FLAG, flag);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, flag stays 0 and the page loads today's lists.
            flag = getArguments().getInt(FLAG);
        }
        xiTV = findViewById(R.id.tv_xi);
        luTV = findViewById(R.id.tv_lu);
        fuTV = findViewById(R.id.tv_fu);
        baoTV = findViewById(R.id.tv_bao);
        MyViewPager2 myRankVp = findViewById(R.id.vp_rank_time);
        // The tabs drive the ViewPager2 inside MyViewPager2, not the wrapper itself.
        rankTimeVP = myRankVp.getmViewPager2();

        // Tab indices 0-3 must match the adapter positions and the selection switch below.
        xiTV.setOnClickListener((ThrottleClickListener) v -> {
            rankTimeVP.setCurrentItem(0);
        });
        luTV.setOnClickListener((ThrottleClickListener) v -> {
            rankTimeVP.setCurrentItem(1);
        });
        fuTV.setOnClickListener((ThrottleClickListener) v -> {
            rankTimeVP.setCurrentItem(2);
        });
        baoTV.setOnClickListener((ThrottleClickListener) v -> {
            rankTimeVP.setCurrentItem(3);
        });
        rankTimeVP.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
            @Override
            public Fragment createFragment(int position) {
                // Child flag is a day digit times ten plus the position, with 1 for yesterday and
                // 2 for today. For example, flag 1 at position 2 gives 12, and flag 0 at position
                // 3 gives 23.
                if (flag == 1) {
                    if (position == 0) {
                        return RoomLuckyGiftRecordItemFragment.newInstance(10);
                    } else if (position == 1) {
                        return RoomLuckyGiftRecordItemFragment.newInstance(11);
                    } else if (position == 2) {
                        return RoomLuckyGiftRecordItemFragment.newInstance(12);
                    } else if (position == 3) {
                        return RoomLuckyGiftRecordItemFragment.newInstance(13);
                    }
                } else if (flag == 0) {
                    if (position == 0) {
                        return RoomLuckyGiftRecordItemFragment.newInstance(20);
                    } else if (position == 1) {
                        return RoomLuckyGiftRecordItemFragment.newInstance(21);
                    } else if (position == 2) {
                        return RoomLuckyGiftRecordItemFragment.newInstance(22);
                    } else if (position == 3) {
                        return RoomLuckyGiftRecordItemFragment.newInstance(23);
                    }
                }

                // Any other flag or position yields an empty placeholder page.
                return new Fragment();
            }

            @Override
            public int getItemCount() {
                // Fixed at four to match the four tabs.
                return 4;
            }
        });

        rankTimeVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Exactly one tab is marked selected for the shown page.
                switch (position) {
                    case 0:
                        xiTV.setSelected(true);
                        luTV.setSelected(false);
                        fuTV.setSelected(false);
                        baoTV.setSelected(false);
                        break;
                    case 1:
                        xiTV.setSelected(false);
                        luTV.setSelected(true);
                        fuTV.setSelected(false);
                        baoTV.setSelected(false);
                        break;
                    case 2:
                        xiTV.setSelected(false);
                        luTV.setSelected(false);
                        fuTV.setSelected(true);
                        baoTV.setSelected(false);
                        break;
                    case 3:
                        xiTV.setSelected(false);
                        luTV.setSelected(false);
                        fuTV.setSelected(false);
                        baoTV.setSelected(true);
                        break;
                    default:
                        break;
                }
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_luck_gift_list;

    }
}

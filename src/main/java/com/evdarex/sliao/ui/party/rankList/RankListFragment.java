package com.evdarex.sliao.ui.party.rankList;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.party.view.MyViewPager2;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * One rank category, split by a nested pager into today, week and month pages.
 */
public class RankListFragment extends BaseFragment {
    private final static String FLAG = "flag";
    /**
     * Stays 0, the first category, when no arguments were set.
     */
    private int flag;
    private TextView todayTV, weekTV, monthTV;
    private ViewPager2 rankTimeVP;

    public static RankListFragment newInstance(int flag) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt(FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_rank_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            flag = getArguments().getInt(FLAG);
        }
        todayTV = findViewById(R.id.tv_today);
        weekTV = findViewById(R.id.tv_week);
        monthTV = findViewById(R.id.tv_month);
        // The inner ViewPager2 is taken from the MyViewPager2 wrapper view.
        rankTimeVP = ((MyViewPager2) findViewById(R.id.vp_rank_time)).getmViewPager2();

        // Label positions 0, 1 and 2 must match the period order in createFragment and in the page
        // callback below.
        todayTV.setOnClickListener((ThrottleClickListener) v -> rankTimeVP.setCurrentItem(0, false));
        weekTV.setOnClickListener((ThrottleClickListener) v -> rankTimeVP.setCurrentItem(1, false));
        monthTV.setOnClickListener((ThrottleClickListener) v -> rankTimeVP.setCurrentItem(2, false));

        // Item type code: tens digit is the rank category, ones digit the period (day, week, month)
        switch (flag){
            // A flag outside 0..3 matches no case and leaves the pager without an adapter.
            case 0:
                // Built on this fragment, so these pages are held by its child FragmentManager
                // and view lifecycle, not the activity's.
                rankTimeVP.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        switch (position){
                            case 0:
                                // Example: flag 0 at position 0 gives code 10. Flag 1 at position
                                // 2 gives 22.
                                return RankListItemFragment.newInstance(10);
                            case 1:
                                return RankListItemFragment.newInstance(11);
                            case 2:
                                return RankListItemFragment.newInstance(12);
                        }
                        // Reached only for a position outside 0..2. getItemCount keeps the pager
                        // at three pages.
                        return new Fragment();
                    }

                    @Override
                    public int getItemCount() {
                        return 3;
                    }
                });
                break;
            case 1:
                rankTimeVP.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        switch (position){
                            case 0:
                                return RankListItemFragment.newInstance(20);
                            case 1:
                                return RankListItemFragment.newInstance(21);
                            case 2:
                                return RankListItemFragment.newInstance(22);
                        }
                        return new Fragment();
                    }

                    @Override
                    public int getItemCount() {
                        return 3;
                    }
                });
                break;
            // Flag 2 maps to codes 40–42 and flag 3 maps to 30–32, so the code is not (flag + 1) *
            // 10 + position.
            case 2:
                rankTimeVP.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        switch (position){
                            case 0:
                                return RankListItemFragment.newInstance(40);
                            case 1:
                                return RankListItemFragment.newInstance(41);
                            case 2:
                                return RankListItemFragment.newInstance(42);
                        }
                        return new Fragment();
                    }

                    @Override
                    public int getItemCount() {
                        return 3;
                    }
                });
                break;
            case 3:
                rankTimeVP.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        switch (position){
                            case 0:
                                return RankListItemFragment.newInstance(30);
                            case 1:
                                return RankListItemFragment.newInstance(31);
                            case 2:
                                return RankListItemFragment.newInstance(32);
                        }
                        return new Fragment();
                    }

                    @Override
                    public int getItemCount() {
                        return 3;
                    }
                });
                break;
        }
        // Keeps exactly one period label selected, mirroring the current page.
        rankTimeVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Any other position leaves the label states unchanged.
                switch (position){
                    case 0:
                        todayTV.setSelected(true);
                        weekTV.setSelected(false);
                        monthTV.setSelected(false);
                        break;
                    case 1:
                        todayTV.setSelected(false);
                        weekTV.setSelected(true);
                        monthTV.setSelected(false);
                        break;
                    case 2:
                        todayTV.setSelected(false);
                        weekTV.setSelected(false);
                        monthTV.setSelected(true);
                        break;
                }
            }
        });
    }
}

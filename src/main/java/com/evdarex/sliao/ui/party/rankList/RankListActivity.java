package com.evdarex.sliao.ui.party.rankList;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.magicindicator.CommonNavigator;
import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.MagicIndicator;
import com.evdarex.sliao.magicindicator.ViewPagerHelper;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;
import com.evdarex.sliao.ui.party.adapter.HomeTitleNavigatorAdapter;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Arrays;

/**
 * Hosts the two rank categories as pages, with a title strip kept in step with the pager.
 */
public class RankListActivity extends BaseActivity {
    public final static String TYPE = "type";
    private ImageView returnIV;
    /**
     * Boxed so that null means no extras were passed; the pager then opens on its first page.
     */
    private Integer type;
    private ViewPager2 rankTypeVP;
    /**
     * Page index follows this order: 0 is wealth, 1 is charm. The same index is passed to
     * RankListFragment as its flag.
     */
    private String[] title = {Utils.getApp().getString(R.string.app_home_rank_list_title_wealth),
            Utils.getApp().getString(R.string.app_home_rank_list_title_charm)};
    private HomeTitleNavigatorAdapter<String> titleAdapter;
    private MagicIndicator titleMD;

    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_rank_list;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        if (getIntent().getExtras() != null) {
            // getInt returns 0 when extras exist without this key, which selects the first page.
            type = getIntent().getExtras().getInt(TYPE);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        rankTypeVP = findViewById(R.id.vp_rank_type);
        titleMD = findViewById(R.id.md_title);

        returnIV.setOnClickListener((ThrottleClickListener) v -> finish());
        rankTypeVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // The position becomes the fragment's flag, so reordering the titles changes which
                // category each page shows.
                return RankListFragment.newInstance(position);
            }

            @Override
            public int getItemCount() {
                // Page count follows the title array, so every title needs a matching category.
                return title.length;
            }
        });
        if (type != null) {
            // Expected to be 0 or 1, matching the title order. It jumps without a scroll
            // animation.
            rankTypeVP.setCurrentItem(type, false);
        }
        initTitleAdapter();
    }

    private void initTitleAdapter() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        titleAdapter = new HomeTitleNavigatorAdapter<String>() {
            @Override
            public void getTitleViewConvert(SimplePagerTitleView simplePagerTitleView, String item) {
                simplePagerTitleView.setText(item);
                // The 0xCC alpha is about 80% opacity. Normal and selected sizes are both 15, so
                // only the colour marks the current tab.
                simplePagerTitleView.setNormalColor(Color.parseColor("#CCFFFFFF"));
                simplePagerTitleView.setmNormalSize(15);
                simplePagerTitleView.setmSelectedSize(15);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                simplePagerTitleView.setPadding(SizeUtils.dp2px(45), 0, SizeUtils.dp2px(45), 0);
            }

            @Override
            public void getIndicatorConvert(LinePagerIndicator indicator) {
                indicator.setLineHeight(SizeUtils.dp2px(2.67f));
                indicator.setLineWidth(SizeUtils.dp2px(16.67f));
                indicator.setRoundRadius(SizeUtils.dp2px(1.33f));
                indicator.setColors(Color.parseColor("#FFFFFF"));
            }
        };
        // Tapping a title jumps straight to its page without a scroll animation.
        titleAdapter.addItemOnClickListener((view, index) -> rankTypeVP.setCurrentItem(index, false));
        commonNavigator.setAdapter(titleAdapter);
        titleMD.setNavigator(commonNavigator);
        ViewPagerHelper.bind(titleMD, rankTypeVP);
        titleAdapter.setListData(Arrays.asList(title));
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

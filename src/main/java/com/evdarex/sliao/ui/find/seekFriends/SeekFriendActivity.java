package com.evdarex.sliao.ui.find.seekFriends;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.SpannableStringUtile;
import com.evdarex.uikit.activity.BaseActivity;

/**
 * Hosts three FriendTypeFragment tabs in a ViewPager2 and one gender filter shared by all tabs.
 */
public class SeekFriendActivity extends BaseActivity {
    private ImageView returnIV;
    private ViewPager2 findVP;
    private TextView worldTV;
    private TextView activeTV;
    private TextView yangTV;
    private TextView searchTV;
    private TextView allTV;
    private TextView lookNanTV;
    private TextView lookNvTV;
    private View bottom1VM;
    private View bottom3VM;
    private View bottom4VM;
    /**
     * 0 female, 1 male, 2 all. iniData replaces this start value from the user's own gender.
     */
    private int selectState = 2;
    private LinearLayout recommendLL;
    private LinearLayout activeLL;
    private LinearLayout yangLL;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_find_friends;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        findVP = findViewById(R.id.vp_find);
        worldTV = findViewById(R.id.tv_world);
        activeTV = findViewById(R.id.tv_active);
        yangTV = findViewById(R.id.tv_yang);
        searchTV = findViewById(R.id.tv_search);
        allTV = findViewById(R.id.tv_all);
        lookNanTV = findViewById(R.id.tv_look_nan);
        lookNvTV = findViewById(R.id.tv_look_nv);
        bottom1VM = findViewById(R.id.vm_bottom1);
        bottom3VM = findViewById(R.id.vm_bottom3);
        bottom4VM = findViewById(R.id.vm_bottom4);
        recommendLL = findViewById(R.id.ll_recommend);
        activeLL = findViewById(R.id.ll_active);
        yangLL = findViewById(R.id.ll_yang);

        returnIV.setOnClickListener(v -> finish());
        lookNvTV.setOnClickListener(v -> selectState(0));
        lookNanTV.setOnClickListener(v -> selectState(1));
        allTV.setOnClickListener(v -> selectState(2));
        // Tab clicks only change the page. The styling and filter updates happen in
        // onPageSelected.
        recommendLL.setOnClickListener(v -> findVP.setCurrentItem(0));
        activeLL.setOnClickListener(v -> findVP.setCurrentItem(1));
        yangLL.setOnClickListener(v -> findVP.setCurrentItem(2));
        searchTV.setOnClickListener(v -> RouterUtil.getInstance().toHomeSearch(this));

        SpannableStringUtile.textGradients(searchTV, Color.parseColor("#FF9EF2"), Color.parseColor("#675CFF"));
        findVP.setBackgroundTintMode(PorterDuff.Mode.SRC_OVER);
        findVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // The position becomes the fragment's flag: 0 recommended, 1 active, 2 newcomers.
                return FriendTypeFragment.newInstance(position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // With 3 items, all pages stay alive once created. Each one still loads only when
        // setReqState reaches it.
        findVP.setOffscreenPageLimit(3);
        findVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Starts on the first tab's views, matching page 0, so the first selection can reset
            // them.
            TextView oldTV = SeekFriendActivity.this.worldTV;
            View oldBottom = SeekFriendActivity.this.bottom1VM;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 性别
                selectState(selectState);
                // 选中效果
                oldTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                oldBottom.setVisibility(View.INVISIBLE);
                oldTV.getPaint().setShader(null);
                oldTV.setTextColor(Color.parseColor("#1e1e1e"));
                // 切换效果
                switch (position) {
                    case 0:
                        bottom1VM.setVisibility(View.VISIBLE);
                        oldBottom = bottom1VM;
                        updateTitle(worldTV);
                        oldTV = worldTV;
                        break;
                    case 1:
                        bottom3VM.setVisibility(View.VISIBLE);
                        oldBottom = bottom3VM;
                        updateTitle(activeTV);
                        oldTV = activeTV;
                        break;
                    case 2:
                        bottom4VM.setVisibility(View.VISIBLE);
                        oldBottom = bottom4VM;
                        updateTitle(yangTV);
                        oldTV = yangTV;
                        break;
                    default:
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        // Runs after the adapter and callback are set. If the fragment is not attached yet,
        // nothing is requested here.
        iniData();
    }

    /**
     * 选择性别
     *
     * @param index 0 女，1 男，2 全部
     */
    private void selectState(int index) {
        switch (index) {
            case 0:
                SpannableStringUtile.textGradients(lookNvTV, Color.parseColor("#FF9EF2"), Color.parseColor("#675CFF"));
                clearTextShader(lookNanTV);
                clearTextShader(allTV);
                selectState = 0;
                break;
            case 1:
                SpannableStringUtile.textGradients(lookNanTV, Color.parseColor("#FF9EF2"), Color.parseColor("#675CFF"));
                clearTextShader(lookNvTV);
                clearTextShader(allTV);
                selectState = 1;
                break;
            case 2:
                SpannableStringUtile.textGradients(allTV, Color.parseColor("#FF9EF2"), Color.parseColor("#675CFF"));
                clearTextShader(lookNvTV);
                clearTextShader(lookNanTV);
                selectState = 2;
                break;
            default:
        }
        // FragmentStateAdapter tags fragments "f" + item id, and by default the item id is the
        // position.
        Fragment currentFragment = (FriendTypeFragment) getSupportFragmentManager().findFragmentByTag(
                "f" + findVP.getCurrentItem());
        // Null when the current page's fragment has not been created yet. The filter is still
        // stored and applied later in onPageSelected.
        if (currentFragment != null) {
            ((FriendTypeFragment) currentFragment).setReqState(selectState);
        }
    }

    /**
     * 更新TextView
     *
     * @param textView 选中的标题
     */
    private void updateTitle(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        SpannableStringUtile.textGradients(textView, Color.parseColor("#FF9EF2"), Color.parseColor("#675CFF"));
    }

    /**
     * 清除组件字体颜色
     *
     * @param textView 要清除的组件
     */
    private void clearTextShader(TextView textView) {
        textView.getPaint().setShader(null);
        textView.setTextColor(Color.parseColor("#1e1e1e"));
    }

    /**
     * 按自身性别初始化筛选
     */
    private void iniData() {
        // The default filter shows the opposite gender: female users see males, male users see
        // females. Gender 2 shows all, and any other value keeps the start value 2.
        switch (SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender()) {
            case 0://女
                selectState = 1;
                break;
            case 1://男
                selectState = 0;
                break;
            case 2:
                selectState = 2;
                break;
        }
        selectState(selectState);
    }
}

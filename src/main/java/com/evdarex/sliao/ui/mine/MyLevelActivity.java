package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Shows the wealth level and charm level: the amount still lacking, the current and next level,
 * and progress toward the next level.
 */
public class MyLevelActivity extends BaseActivity {

    private CustomActionBar mActionbar;
    private TextView mTvLackWealth;
    private TextView mTvLackCharmc;
    private ProgressBar mPbWealth;
    private ProgressBar mPbCharmc;
    private TextView mTvWealthLvLow;
    private TextView mTvWealthLvHigh;
    private TextView mTvCharmcLvLow;
    private TextView mTvCharmcLvHigh;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_level;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        initViews();
        initDatas();
    }

    private void initViews() {
        mActionbar = findViewById(R.id.actionbar);
        mTvLackWealth = findViewById(R.id.tv_lack_wealth);
        mTvLackCharmc = findViewById(R.id.tv_lack_charmc);
        mPbWealth = findViewById(R.id.pb_wealth);
        mPbCharmc = findViewById(R.id.pb_charmc);
        mTvWealthLvLow = findViewById(R.id.tv_wealth_lv_low);
        mTvWealthLvHigh = findViewById(R.id.tv_wealth_lv_high);
        mTvCharmcLvLow = findViewById(R.id.tv_charmc_lv_low);
        mTvCharmcLvHigh = findViewById(R.id.tv_charmc_lv_high);
    }

    private void initDatas() {
        mActionbar.setStyle(getString(R.string.app_mine_my_level_title));

        getLevelInfo();
    }

    /**
     * The two requests run independently. Each fills only its own half, and a failure toasts
     * without clearing the other half.
     */
    private void getLevelInfo() {
        SelfRepository.getInstance()
                .getSelfLevelDetail()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data -> {
                    mTvLackWealth.setText(String.valueOf(data.getLack()));
                    mTvWealthLvLow.setText(String.format(getResources().getString(R.string.app_mine_my_level_lv), data.getLevel()));
                    mTvWealthLvHigh.setText(String.format(getResources().getString(R.string.app_mine_my_level_lv), data.getNextLevel()));
                    // Progress is a fraction turned into a truncated percent, e.g. 0.376 gives 37.
                    int progress = (int) (data.getProgress() * 100);
                    // Any non-zero progress under 5% is shown as 5 so the bar is visibly started:
                    // 0.012 gives 1 and then 5. Exactly 0 stays 0.
                    if (progress < 5 && progress > 0) {
                        progress = 5;
                    }
                    mPbWealth.setProgress(progress);
                }, e -> CommonUtil.toastThrowable(MyLevelActivity.this, e));
        SelfRepository.getInstance()
                .getSelfCharmLevelDetail()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data -> {
                    mTvLackCharmc.setText(String.valueOf(data.getLack()));
                    mTvCharmcLvLow.setText(String.format(getResources().getString(R.string.app_mine_my_level_lv), data.getLevel()));
                    mTvCharmcLvHigh.setText(String.format(getResources().getString(R.string.app_mine_my_level_lv), data.getNextLevel()));
                    int progress = (int) (data.getProgress() * 100);
                    if (progress < 5 && progress > 0) {
                        progress = 5;
                    }
                    mPbCharmc.setProgress(progress);
                }, e -> CommonUtil.toastThrowable(MyLevelActivity.this, e));
    }
}

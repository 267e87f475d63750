package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ClipboardUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.Objects;

/**
 * Help screen. It lists the contact entries from the locally cached config, plus links to feedback
 * and the FAQ page.
 */
public class CustomerServiceActivity extends BaseActivity implements ThrottleClickListener {
    private CustomActionBar mActionbar;
    private LinearLayout mLlFeedback;
    private LinearLayout mLlProblem;
    private RecyclerView mRvService;
    private BaseQuickAdapter<ConfigBean.ContactBean, BaseViewHolder> mServiceAdapter;

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_customer_service;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = (CustomActionBar) findViewById(R.id.actionbar);
        mActionbar.setStyle(getString(R.string.app_mine_customer));
        mLlFeedback = (LinearLayout) findViewById(R.id.ll_feedback);
        mLlProblem = (LinearLayout) findViewById(R.id.ll_problem);

        mLlFeedback.setOnClickListener(this);
        mLlProblem.setOnClickListener(this);

        mRvService = (RecyclerView) findViewById(R.id.rv_service);
        initRv();
    }

    private void initRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvService.setLayoutManager(layoutManager);
        mServiceAdapter = new BaseQuickAdapter<ConfigBean.ContactBean, BaseViewHolder>(R.layout.app_item_customer_service) {
            @Override
            protected void convert(BaseViewHolder holder, ConfigBean.ContactBean item) {
                // Types 0 to 4 each map to a label. Any other type clears tv_type, and
                // only the value is set.
                int type = item.getType();
                if (type == 0) {
                    holder.setText(R.id.tv_type, getString(R.string.app_mine_customer_service_phone));
                } else if (type == 1) {
                    holder.setText(R.id.tv_type, getString(R.string.app_mine_customer_service_mail));
                } else if (type == 2) {
                    holder.setText(R.id.tv_type, getString(R.string.app_mine_customer_service_qq));
                } else if (type == 3) {
                    holder.setText(R.id.tv_type, getString(R.string.app_mine_customer_service_wechat));
                } else if (type == 4) {
                    holder.setText(R.id.tv_type, getString(R.string.app_mine_customer_service_official_account));
                } else {
                    holder.setText(R.id.tv_type, "");
                }
                holder.setText(R.id.tv_content, item.getValue());
            }
        };
        // The content view must be registered as a child click view, otherwise the child click
        // listener below never fires for it.
        mServiceAdapter.addChildClickViewIds(R.id.tv_content);
        mServiceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_content) {
                ConfigBean.ContactBean item = (ConfigBean.ContactBean) adapter.getItem(position);
                // Tapping a value copies it as-is to the clipboard and confirms with a toast.
                ClipboardUtils.copyText(item.getValue());
                Toasty.normal(this, R.string.app_mine_copy_text).show();
            }
        });
        mRvService.setAdapter(mServiceAdapter);
        ConfigBean apiConfigFromLocal = CommonRepository.getInstance().getApiConfigFromLocal();
        // Uses the locally cached config with no network call. If no config is cached, this throws
        // while the screen is being built.
        mServiceAdapter.setList(Arrays.asList(Objects.requireNonNull(apiConfigFromLocal).getContacts()));
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_feedback) {
            RouterUtil.getInstance().toFeedback(this);
        } else if (id == R.id.ll_problem) {
            ConfigBean apiConfigFromLocal = CommonRepository.getInstance().getApiConfigFromLocal();
            // Reads the cached config again at click time and opens its FAQ URL in the in-app web
            // view with a fixed title.
            RouterUtil.getInstance().toWeb(this,apiConfigFromLocal.getFaq(),getString(R.string.app_mine_customer_service_common_problem));
        }
    }
}

package com.evdarex.sliao.ui.mine;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 描述：我的背包
 */
public class MyBackpackActivity extends BaseActivity {

    private CustomActionBar mActionbar;
    private RecyclerView mRvBackpack;
    private BaseQuickAdapter<BagItemBean, BaseViewHolder> mBackpackAdapter;
    private SmartRefreshLayout mSrlRefresh;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        mRvBackpack = findViewById(R.id.rv_backpack);
        mSrlRefresh = findViewById(R.id.srl_refresh);

        mActionbar.setStyle(getString(R.string.app_my_backpack_title));

        // initRv must run first, because the data callback uses mBackpackAdapter.
        initRv();
        getBagInfo();

    }

    /**
     * 获取背包数据
     */
    private void getBagInfo() {
        SelfRepository.getInstance().getSelfVoiceBagItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        list -> {
                            // An empty result shows the empty layout. A non-empty one replaces the
                            // adapter data.
                            if (list.size() == 0) {
                                mBackpackAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                                mSrlRefresh.finishRefresh(true);
                            } else {
                                mBackpackAdapter.setList(list);
                            }
                        },
                        throwable -> {
                            // On error the list keeps whatever it showed before.
                            CommonUtil.toastThrowable(this, throwable);
                        });
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setEnableAutoLoadMore(true);
        // Pull-to-refresh does not reload data. It just ends the animation after 1000 ms.
        mSrlRefresh.setOnRefreshListener(refreshLayout -> mSrlRefresh.finishRefresh(1000));
        //设置列数
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRvBackpack.setLayoutManager(gridLayoutManager);

        mBackpackAdapter = new BaseQuickAdapter<BagItemBean, BaseViewHolder>(R.layout.app_item_backpack) {
            @Override
            protected void convert(BaseViewHolder holder, BagItemBean item) {
                // Every item must carry a non-null gift, because its icon and name are read here.
                ImageUtil.getInstance().loadImage(MyBackpackActivity.this, item.getGift().getIcon(), holder.getView(R.id.iv_gift), 0);
                //礼物名字
                holder.setText(R.id.tv_gift_name, item.getGift().getName());
                //礼物数量
                holder.setText(R.id.tv_gift_num, String.valueOf(item.getNum()));
            }
        };
        mBackpackAdapter.addChildClickViewIds(R.id.ll_gift);
        //点击事件
        mBackpackAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
        });
        mRvBackpack.setAdapter(mBackpackAdapter);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_backpack;
    }
}

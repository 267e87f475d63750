package com.evdarex.sliao.ui.party.club;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.SearchClubItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;

/**
 * Search screen for clubs. While the search box is empty it shows the two-tab pager. Once a search
 * returns, it shows the paged result list in its place.
 */
public class SearchClubActivity extends BaseActivity implements ThrottleClickListener {

    private ImageView mIvBack;
    private EditText mEtSearch;
    private ImageView mIvInputClear;
    private TextView mTvSearch;
    private LinearLayout mLlNewClub;
    private TextView mTvNewClub;
    private View mVwNewClub;
    private LinearLayout mLlRichClub;
    private TextView mTvRichClub;
    private View mVwRichClub;
    private ViewPager2 mVpSearchClub;
    private LinearLayout mLlClubTitle;

    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvSearchClub;
    private BaseQuickAdapter<SearchClubItemBean, BaseViewHolder> mSearchClubAdapter;

    /**
     * A page shorter than pageSize is taken as the last one. pageNo is the next page to request.
     */
    private int pageSize = 20;
    private int pageNo = 1;
    /**
     * Last submitted query. Load-more pages use it, not the live box text, so editing the box does
     * not change which query is paged.
     */
    private String keywords;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_search_club;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mIvBack = findViewById(R.id.iv_back);
        mEtSearch = findViewById(R.id.et_search);
        mIvInputClear = findViewById(R.id.iv_input_clear);
        mTvSearch = findViewById(R.id.tv_search);
        mLlNewClub = findViewById(R.id.ll_new_club);
        mTvNewClub = findViewById(R.id.tv_new_club);
        mVwNewClub = findViewById(R.id.vw_new_club);
        mLlRichClub = findViewById(R.id.ll_rich_club);
        mTvRichClub = findViewById(R.id.tv_rich_club);
        mVwRichClub = findViewById(R.id.vw_rich_club);
        mVpSearchClub = findViewById(R.id.vp_search_club);
        mLlClubTitle = findViewById(R.id.ll_club_title);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvSearchClub = findViewById(R.id.rv_search_club);

        mIvBack.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mLlNewClub.setOnClickListener(this);
        mLlRichClub.setOnClickListener(this);

        initSearchRv();
        initVp();

        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // 3 is EditorInfo.IME_ACTION_SEARCH. Returning false lets the IME's default handling
            // still run.
            if (actionId == 3) {
                search();
            }
            return false;
        });

        //「 X 」按钮的监听事件
        clearButtonListener(mEtSearch, mIvInputClear);
    }


    private void initSearchRv() {

        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setEnableLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNo was already advanced by setData, so this asks for the page after the last
                // one received.
                getData(keywords);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // search() resets pageNo too and re-reads the box, so a pull-to-refresh runs
                // whatever text is there now.
                pageNo = 1;
                if (StringUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    refreshLayout.finishRefresh(false);
                }
                search();
            }
        });

        LinearLayoutManager linearLayoutManage = new LinearLayoutManager(SearchClubActivity.this, LinearLayoutManager.VERTICAL, false);
        mRvSearchClub.setLayoutManager(linearLayoutManage);
        mSearchClubAdapter = new BaseQuickAdapter<SearchClubItemBean, BaseViewHolder>(R.layout.app_item_search_club) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, SearchClubItemBean searchClubItemBean) {
                ImageUtil.getInstance().loadAvatar(SearchClubActivity.this, searchClubItemBean.getPortrait(), holder.getView(R.id.iv_avatar));
                // Every item is dereferenced for red packet info and owner without a null check.
                ImageUtil.getInstance().loadImage(SearchClubActivity.this, searchClubItemBean.getRedPacketInfo().getGiftIcon(), holder.getView(R.id.iv_gift), 0);
                holder.setText(R.id.tv_club_name, searchClubItemBean.getName());
                // Shows the count with an "x" prefix, e.g. 5 becomes "x5"; the diamond reward on
                // the next line works the same way.
                holder.setText(R.id.tv_gift_num, "x" + searchClubItemBean.getRedPacketInfo().getNum());
                holder.setText(R.id.tv_gift_diamond_num, "x" + searchClubItemBean.getRedPacketInfo().getReward());
                holder.setText(R.id.tv_club_owner_name, String.format(Locale.getDefault(), getString(R.string.app_club_owner_name), searchClubItemBean.getOwner().getNickName()));
                holder.setText(R.id.tv_club_num, String.format(Locale.getDefault(), getString(R.string.app_club_num), searchClubItemBean.getMemberNum()));
            }
        };
        mSearchClubAdapter.setOnItemClickListener((adapter, view, position) -> {
            RouterUtil.getInstance().toClubHome(SearchClubActivity.this, mSearchClubAdapter.getItem(position).getId());
        });
        mRvSearchClub.setAdapter(mSearchClubAdapter);

    }

    private void initVp() {
        // Two fixed pages, mapped to NewestClubFragment.newInstance(0) and (1). The default branch
        // is only reached for a position outside getItemCount(), which never happens.
        mVpSearchClub.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return NewestClubFragment.newInstance(0);
                    case 1:
                        return NewestClubFragment.newInstance(1);
                    default:
                        return new Fragment();
                }
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // Keeps both pages alive, so switching tabs does not recreate their fragments.
        mVpSearchClub.setOffscreenPageLimit(2);
        mVpSearchClub.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tab headers in step when the user swipes instead of tapping a tab.
                switch (position) {
                    case 0:
                        focus(0);
                        break;
                    case 1:
                        focus(1);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Highlights one tab header: 0 is the new-club tab, any other value is the rich-club tab.
     * #ccffffff is white at alpha 0xcc (204/255, about 80%).
     */
    private void focus(int position) {
        if (position == 0) {
            mTvNewClub.setTextColor(Color.parseColor("#ffffffff"));
            mTvNewClub.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mVwNewClub.setVisibility(View.VISIBLE);
            mTvRichClub.setTextColor(Color.parseColor("#ccffffff"));
            mTvRichClub.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mVwRichClub.setVisibility(View.INVISIBLE);
        } else {
            mTvNewClub.setTextColor(Color.parseColor("#ccffffff"));
            mTvNewClub.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mVwNewClub.setVisibility(View.INVISIBLE);
            mTvRichClub.setTextColor(Color.parseColor("#ffffffff"));
            mTvRichClub.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mVwRichClub.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onThrottleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                SearchClubActivity.this.finish();
                break;
            case R.id.tv_search:
                search();
                break;
            case R.id.ll_new_club:
                // onPageSelected may call focus(0) as well. Calling it twice leaves the same
                // state.
                mVpSearchClub.setCurrentItem(0);
                focus(0);
                break;
            case R.id.ll_rich_club:
                mVpSearchClub.setCurrentItem(1);
                focus(1);
                break;
        }
    }


    /**
     * A blank or whitespace-only query shows a toast and sends no request.
     */
    private void search() {
        String key = mEtSearch.getText().toString().trim();
        if (StringUtils.isEmpty(key)) {
            Toasty.normal(SearchClubActivity.this, R.string.app_club_search_club_input_club_name).show();
            return;
        }
        keywords = key;
        // Must be reset before getData(), which reads the field. setData() also uses it to choose
        // replace over append.
        pageNo = 1;
        getData(key);
        KeyboardUtils.hideSoftInput(SearchClubActivity.this);
    }

    /**
     * Results arrive on the main thread and the subscription is disposed with the activity
     * lifecycle. Any success, even an empty one, swaps the pager out for the result list.
     */
    private void getData(String searchKey) {
        VoiceRepository.getInstance().searchClub(searchKey, pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(items -> {
                    mLlClubTitle.setVisibility(View.GONE);
                    mVpSearchClub.setVisibility(View.GONE);
                    mSrlRefresh.setVisibility(View.VISIBLE);
                    setData(items);
                }, throwable -> {
                    LoadDataFail(throwable);
                });
    }

    /**
     * Page 1 replaces the list; later pages append. pageNo advances only after a non-empty page,
     * so an empty answer is asked for again on the next load-more.
     */
    private void setData(List<SearchClubItemBean> data) {
        if (data.size() == 0) {
            // only the first page replaces the list; an empty later page keeps what is shown
            if (pageNo == 1) {
                mSearchClubAdapter.setList(data);
                mSearchClubAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
            mSrlRefresh.finishRefresh(true);
            mSrlRefresh.finishLoadMore(true);
        } else {
            if (pageNo == 1) {
                mSearchClubAdapter.setList(data);
                mSrlRefresh.finishRefresh(true);
            } else {
                mSearchClubAdapter.addData(data);
            }
            // A short page, e.g. 7 of 20, ends load-more after 1000 ms with no-more-data set. A
            // full page leaves load-more enabled.
            if (data.size() < pageSize) {
                mSrlRefresh.finishLoadMore(1000, true, true);
            } else {
                mSrlRefresh.finishLoadMore(true);
            }
            pageNo++;
        }
    }

    /**
     * pageNo is left unchanged on failure, so the next refresh or load-more retries the same page.
     */
    private void LoadDataFail(Throwable e) {
        CommonUtil.toastThrowable(SearchClubActivity.this, e);
        mSrlRefresh.finishRefresh(false);
        mSrlRefresh.finishLoadMore(false);
    }


    /**
     * 监听清空按钮
     */
    public void clearButtonListener(EditText editText, View view) {
        // 判断是否有文字，并改变按钮的显示状态
        if (TextUtils.isEmpty(editText.getText().toString())) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // 点击清空按钮
        view.setOnClickListener((v1) -> {
            editText.setText("");
            editText.requestFocusFromTouch();
        });
        // 监听文本变化
        editText.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box always returns to the tab pager. keywords and the adapter keep the
                // old results until the next search.
                if (editable.length() == 0) {
                    view.setVisibility(View.INVISIBLE);
                    mLlClubTitle.setVisibility(View.VISIBLE);
                    mVpSearchClub.setVisibility(View.VISIBLE);
                    mSrlRefresh.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);

                }
            }
        });
    }
}

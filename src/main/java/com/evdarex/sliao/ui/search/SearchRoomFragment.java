package com.evdarex.sliao.ui.search;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.SearchBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.SpannableStringUtile;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Full room search results, paged ten at a time with pull-to-refresh and load-more.
 */
public class SearchRoomFragment extends BaseFragment {

    private static final String KEY_WORDS = "keyWords";

    private SmartRefreshLayout refreshSRL;
    private RecyclerView searchAllResultRV;
    private TextView searchResultTV;
    private List<SearchBean.RoomBean> roomBeans = new ArrayList<>();
    private BaseQuickAdapter<SearchBean.RoomBean, BaseViewHolder> roomAdapter;

    private String keyWords;
    private int pageNo = 1;//搜索房间的分页

    public static SearchRoomFragment newInstance() {
        return new SearchRoomFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            keyWords = requireArguments().getString(KEY_WORDS);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_home_search_room;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshSRL = findViewById(R.id.srl_refresh);
        searchAllResultRV = findViewById(R.id.rv_search_all_result);
        searchResultTV = findViewById(R.id.tv_search_result);

        // Each new view starts again from the first page.
        pageNo = 1;
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            if (null != keyWords) {
                // pageNo is reset only after the request starts. This still works because the
                // result comes back through the main-thread scheduler after this handler returns,
                // and setSearchData reads the field at that point.
                initData(keyWords, 1);
                pageNo = 1;
            }
        });
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            // The page is advanced before the request, so setSearchData sees a page other than 1
            // and appends.
            pageNo++;
            if (null != keyWords) {
                initData(keyWords, pageNo);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        searchAllResultRV.setLayoutManager(manager);
        roomAdapter = new BaseQuickAdapter<SearchBean.RoomBean, BaseViewHolder>(R.layout.app_item_search_room) {
            @Override
            protected void convert(BaseViewHolder holder, SearchBean.RoomBean item) {
                ImageView imageView = holder.getView(R.id.iv_user_header);

                ImageUtil.getInstance().loadImage(getContext(),
                        item.getCover(), imageView, R.mipmap.app_home_type_moren, SizeUtils.dp2px(52), SizeUtils.dp2px(52));

                holder.setText(R.id.tv_user_name, SpannableStringUtile.
                        getSpannableColor(item.getName(), keyWords, Color.parseColor("#FF90F8")));
                // Shows luckyNo when present, otherwise the room id.
                holder.setText(R.id.tv_user_id, TextUtils.isEmpty(
                        item.getLuckyNo()) ? "ID:" + item.getId() : "ID:" + item.getLuckyNo());
            }
        };
        roomAdapter.setOnItemClickListener((adapter, view1, position) -> EnterRoomHelper.getInstance()
                .enterRoom(roomBeans.get(position).getId(), null, requireActivity()));
        searchAllResultRV.setAdapter(roomAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (roomAdapter != null) {
            roomAdapter.setList(roomBeans);
            // INVISIBLE keeps the result text's space in the layout when there are no rooms.
            if (roomBeans.size() > 0) {
                searchResultTV.setVisibility(View.VISIBLE);
            } else {
                searchResultTV.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initData(String keyWords, int pageNo) {
        VoiceRepository.getInstance().searchRoom(keyWords, pageNo, 10, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // This pageNo is the request's parameter, which shadows the field. The
                    // matching indicator is therefore stopped even if the field has changed in the
                    // meantime.
                    if (pageNo == 1) {
                        if (refreshSRL != null) {
                            refreshSRL.finishRefresh();
                        }
                    } else {
                        if (refreshSRL != null) {
                            refreshSRL.finishLoadMore();
                        }
                    }
                })
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(searchBean -> setSearchData(Arrays.asList(searchBean.getRooms())),
                        e -> {
                            if (pageNo > 1 && this.pageNo == pageNo) {
                                this.pageNo--;
                            }
                            CommonUtil.toastThrowable(getContext(), e);
                        });
    }

    private void setSearchData(List<SearchBean.RoomBean> data) {
        // Here the field pageNo decides whether to replace or append. Arrays.asList gives a
        // fixed-size list, so page one is copied before later pages are added to it.
        if (pageNo == 1) {
            // 复制一份，后续分页要往里追加
            roomBeans = new ArrayList<>(data);
        } else {
            roomBeans.addAll(data);
        }

        if (roomAdapter != null) {
            roomAdapter.setList(roomBeans);
        }

        // A page shorter than the page size of 10 means the end is reached, while a full page
        // re-enables load-more. For example, pages of 10, 10 and 7 rooms stop load-more after the
        // third page.
        if (data.size() < 10) {
            if (refreshSRL != null) {
                refreshSRL.setNoMoreData(true);
            }
        } else {
            if (refreshSRL != null) {
                refreshSRL.setNoMoreData(false);
            }
        }

    }


    /**
     * The keyword is stored in the arguments so onCreate can restore it on recreation. A new
     * keyword always restarts from page 1.
     */
    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WORDS, keyWords);
        setArguments(bundle);
        initData(keyWords, 1);
        pageNo = 1;
    }
}

package com.evdarex.sliao.ui.search;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRoomIdBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.search.model.SearchUserBean;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.SpannableStringUtile;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists users matching a keyword, ten per page, with pull-to-refresh and load-more. Each row is
 * highlighted by the keyword and shows a room button when the user has a room.
 */
public class SearchUserFragment extends BaseFragment {
    private static final String KEY_WORDS = "keyWords";
    private String keyWords;
    private TextView searchResultTV;
    private RecyclerView searchAllResultRV;
    private BaseQuickAdapter<SearchUserBean, BaseViewHolder> userAdapter;
    private SmartRefreshLayout refreshSRL;
    private List<SearchUserBean> searchUserBeans = new ArrayList<>();
    private int pageNo = 1;

    public static SearchUserFragment newInstance() {
        return new SearchUserFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyword is restored from the arguments that setKeyWords stores, so it survives
        // recreation.
        if (this.getArguments() != null) {
            keyWords = requireArguments().getString(KEY_WORDS);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_home_search_user;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshSRL = findViewById(R.id.srl_refresh);
        searchAllResultRV = findViewById(R.id.rv_search_all_result);
        searchResultTV = findViewById(R.id.tv_search_result);
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        // pageNo is reset after initData is called, but the result is delivered later through the
        // main thread. So setSearchUserData still sees page 1 and replaces the list rather than
        // appending.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            if (keyWords != null) {
                initData(keyWords, 1);
                pageNo = 1;
            }
        });
        // The page is advanced before the request; doFinally and setSearchUserData read pageNo to
        // pick load-more handling.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            pageNo++;
            if (keyWords != null) {
                initData(keyWords, pageNo);
            }

        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        searchAllResultRV.setLayoutManager(layoutManager);
        userAdapter = new BaseQuickAdapter<SearchUserBean, BaseViewHolder>(R.layout.app_item_search_user) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, SearchUserBean item) {
                ImageUtil.getInstance().loadAvatar(getContext(), item.getUser().getPortrait(), baseViewHolder.getView(R.id.iv_user_header));
                // The part of the nickname matching keyWords is drawn in the highlight colour.
                baseViewHolder.setText(R.id.tv_user_name, SpannableStringUtile.getSpannableColor(item.getUser().getNickName(), keyWords, Color.parseColor("#FF90F8")));
                // chatNo is shown when non-empty; otherwise the numeric userId is used.
                baseViewHolder.setText(R.id.tv_user_id, String.format(Locale.getDefault(), getString(R.string.app_mine_id), TextUtils.isEmpty(item.getUser().getChatNo()) ? String.valueOf(item.getUser().getUserId()) : item.getUser().getChatNo()));

                ImageView view = baseViewHolder.getView(R.id.iv_user_sex);
                // Rows are recycled, so the icon is made visible again before a gender that is
                // neither 1 nor 0 may hide it.
                baseViewHolder.setVisible(R.id.iv_user_sex, true);
                if (item.getUser().getGender() == 1) {
                    ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_icon_sex_nan, view);
                } else if (item.getUser().getGender() == 0) {
                    ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_icon_sex_nv, view);
                } else {
                    view.setVisibility(View.GONE);
                }
                // roomId stays null for users without an entry in the room lookup, so only users
                // with a room get the button.
                if (item.getRoomId() != null) {
                    baseViewHolder.setVisible(R.id.ibtn_follow_user_room, true);
                } else {
                    baseViewHolder.setVisible(R.id.ibtn_follow_user_room, false);
                }
            }
        };
        userAdapter.addChildClickViewIds(R.id.ibtn_follow_user_room, R.id.iv_user_header);
        userAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            switch (v.getId()) {
                case R.id.ibtn_follow_user_room: {
                    // position indexes searchUserBeans, the same list handed to the adapter by
                    // setList.
                    Long roomId = searchUserBeans.get(position).getRoomId();
                    EnterRoomHelper.getInstance().enterRoom(roomId, null, requireActivity());
                    break;

                }
                case R.id.iv_user_header:
                    ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, searchUserBeans.get(position).getUser().getUserId());
                    break;
            }
        });
        searchAllResultRV.setAdapter(userAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the cached results when the view is recreated; the result label shows only
        // when there is at least one user.
        if (searchUserBeans != null) {
            userAdapter.setList(searchUserBeans);
            if (searchUserBeans.size() > 0) {
                searchResultTV.setVisibility(View.VISIBLE);
            } else {
                searchResultTV.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initData(String keyWords, int pageNo) {
        // Asks for 10 per page; setSearchUserData treats fewer than 10 as the last page.
        UserRepository.getInstance()
                .searchUser(keyWords, pageNo, 10, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(searchBean -> {
                    setSearchData(Arrays.asList(searchBean.getUsers()));
                }, throwable -> {
                    CommonUtil.toastThrowable(getContext(), throwable);
                    if (refreshSRL != null) {
                        if (this.pageNo == 1) {
                            refreshSRL.finishRefresh();
                        } else {
                            refreshSRL.finishLoadMore();
                        }
                    }
                    if (this.pageNo > 1) {
                        this.pageNo--;
                    }
                });

    }

    private void setSearchData(List<TUser> users) {
        List<Long> userIds = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            userIds.add(users.get(i).getUserId());
        }
        // Room ids and follow state are fetched together, and the list is built only when both
        // succeed. An error in either shows a toast and leaves the list unchanged.
        Single.zip(
                VoiceRepository.getInstance().getUserRoomId(userIds),
                SelfRepository.getInstance().isFocus(userIds), (roomIdBean, focusBean) -> new Object[]{roomIdBean, focusBean})
                .doFinally(() -> {
                    // Closes the matching indicator: refresh for page 1, load-more otherwise. It
                    // runs on success and failure alike.
                    if (pageNo == 1) {
                        if (refreshSRL != null)
                            refreshSRL.finishRefresh();
                    } else {
                        if (refreshSRL != null)
                            refreshSRL.finishLoadMore();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(objects -> {
                    setSearchUserData(users, (UserRoomIdBean) objects[0], (IsFocusBean) objects[1]);
                }, throwable -> {
                    CommonUtil.toastThrowable(getContext(), throwable);
                    if (pageNo > 1) {
                        pageNo--;
                    }
                });

    }

    /**
     * Users with no matching entry keep roomId null and isFcous false.
     */
    private void setSearchUserData(List<TUser> users, UserRoomIdBean userRoomIdBean, IsFocusBean isFocusBean) {
        final List<SearchUserBean> result = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            SearchUserBean searchUserBean = new SearchUserBean();
            searchUserBean.setUser(users.get(i));
            for (int j = 0; j < userRoomIdBean.getRoomIds().length; j++) {
                if (users.get(i).getUserId() == userRoomIdBean.getRoomIds()[j].getUserId()) {
                    searchUserBean.setRoomId(userRoomIdBean.getRoomIds()[j].getRoomId());
                    break;
                }
            }
            for (int j = 0; j < isFocusBean.getFocuses().length; j++) {
                if (users.get(i).getUserId() == isFocusBean.getFocuses()[j].getUserId()) {
                    searchUserBean.setFcous(isFocusBean.getFocuses()[j].getIsFocus());
                    break;
                }
            }
            result.add(searchUserBean);
        }

        // A short page, such as 7 of 10, marks the end so load-more stops offering further pages.
        if (result.size() < 10) {
            if (refreshSRL != null) {
                refreshSRL.setNoMoreData(true);
            }
        } else {
            if (refreshSRL != null) {
                refreshSRL.setNoMoreData(false);
            }
        }
        // Page 1 replaces the whole list; later pages append to it.
        if (pageNo == 1) {
            this.searchUserBeans = result;
        } else {
            this.searchUserBeans.addAll(result);
        }
        // May run before the view exists, since setKeyWords can fetch first. onResume then applies
        // the stored list.
        if (userAdapter != null) {
            userAdapter.setList(this.searchUserBeans);
        }

    }

    /**
     * Stores the keyword in the arguments and starts again from page 1.
     */
    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WORDS, keyWords);
        setArguments(bundle);
        pageNo = 1;
        initData(keyWords, pageNo);
    }
}

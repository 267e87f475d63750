package com.evdarex.sliao.ui.party.club;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.SearchClubItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;

/**
 * @description 最新俱乐部
 */
public class NewestClubFragment extends BaseFragment {
    /**
     * Layout for both list kinds; only the adapter and the data source differ by type.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_newest_club;
    }

    private RecyclerView mRvClub;
    private BaseQuickAdapter<SearchClubItemBean, BaseViewHolder> mLatestClubAdapter;
    private BaseQuickAdapter<SearchClubItemBean, BaseViewHolder> mRichestClubAdapter;

    private static final String ARG_TYPE = "type";
    /**
     * Read from the arguments in onCreate. 0 selects the latest clubs; every other value selects
     * the richest clubs.
     */
    private int type;

    /**
     * Store type in the arguments, not in a field, so it survives when the system recreates the
     * fragment. The fragment must be created through this method.
     */
    public static NewestClubFragment newInstance(int type) {
        NewestClubFragment fragment = new NewestClubFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was built without newInstance.
        type = requireArguments().getInt(ARG_TYPE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRvClub = findViewById(R.id.rv_club);
        // Only one adapter is ever built; the other stays null. getInfoClub tests type the same
        // way, so each load callback reaches only the adapter that exists.
        if (type == 0) {
            initLatestRv();
        } else {
            initRichestRv();
        }
        // The adapter must be set up first because the load callbacks write into it.
        getInfoClub(type);
    }

    private void initLatestRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        mRvClub.setLayoutManager(layoutManager);
        mLatestClubAdapter = new BaseQuickAdapter<SearchClubItemBean, BaseViewHolder>(R.layout.app_item_search_club) {
            @Override
            protected void convert(BaseViewHolder holder, SearchClubItemBean bean) {
                // getRedPacketInfo and getOwner are used without null checks, so every item must
                // carry both.
                ImageUtil.getInstance().loadAvatar(requireContext(), bean.getPortrait(), holder.getView(R.id.iv_avatar));
                ImageUtil.getInstance().loadImage(requireContext(), bean.getRedPacketInfo().getGiftIcon(), holder.getView(R.id.iv_gift), 0);
                holder.setText(R.id.tv_club_name, bean.getName());
                // Num 5 shows as "x5".
                holder.setText(R.id.tv_gift_num, "x" + bean.getRedPacketInfo().getNum());
                holder.setText(R.id.tv_gift_diamond_num, "x" + bean.getRedPacketInfo().getReward());
                holder.setText(R.id.tv_club_owner_name, String.format(Locale.getDefault(), getString(R.string.app_club_owner_name), bean.getOwner().getNickName()));
                holder.setText(R.id.tv_club_num, String.format(Locale.getDefault(), getString(R.string.app_club_num), bean.getMemberNum()));
            }
        };
        mLatestClubAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes the adapter's current list, so the click opens the club that was
            // tapped.
            RouterUtil.getInstance().toClubHome(getActivity(), mLatestClubAdapter.getItem(position).getId());
        });
        mRvClub.setAdapter(mLatestClubAdapter);
    }

    private void initRichestRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        mRvClub.setLayoutManager(layoutManager);
        mRichestClubAdapter = new BaseQuickAdapter<SearchClubItemBean, BaseViewHolder>(R.layout.app_item_search_club) {
            @Override
            protected void convert(BaseViewHolder holder, SearchClubItemBean bean) {
                ImageUtil.getInstance().loadAvatar(requireContext(), bean.getPortrait(), holder.getView(R.id.iv_avatar));
                ImageUtil.getInstance().loadImage(requireContext(), bean.getRedPacketInfo().getGiftIcon(), holder.getView(R.id.iv_gift), 0);
                holder.setText(R.id.tv_club_name, bean.getName());
                holder.setText(R.id.tv_gift_num, "x" + bean.getRedPacketInfo().getNum());
                holder.setText(R.id.tv_gift_diamond_num, "x" + bean.getRedPacketInfo().getReward());
                holder.setText(R.id.tv_club_owner_name, String.format(Locale.getDefault(), getString(R.string.app_club_owner_name), bean.getOwner().getNickName()));
                holder.setText(R.id.tv_club_num, String.format(Locale.getDefault(), getString(R.string.app_club_num), bean.getMemberNum()));
            }
        };
        mRichestClubAdapter.setOnItemClickListener((adapter, view, position) -> {
            RouterUtil.getInstance().toClubHome(getActivity(), mRichestClubAdapter.getItem(position).getId());
        });
        mRvClub.setAdapter(mRichestClubAdapter);
    }

    private void getInfoClub(int type) {
        if (type == 0) {
            // AutoDispose ends the subscription at the matching lifecycle event, so no callback
            // touches the view after it is gone.
            VoiceRepository.getInstance()
                    .getLatestClubs()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                            this::LoadLatestData,
                            e -> CommonUtil.toastThrowable(requireContext(), e)
                    );
        } else {
            VoiceRepository.getInstance()
                    .getRichestClubs()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                            this::LoadRichestData,
                            e -> CommonUtil.toastThrowable(requireContext(), e)
                    );
        }
    }

    private void LoadLatestData(List<SearchClubItemBean> list) {
        // An empty result only sets the empty view. It does not clear earlier items, which is fine
        // because each view loads only once.
        if (list.size() == 0) {
            mLatestClubAdapter.setEmptyView(R.layout.app_recyclerview_empty);
        } else {
            mLatestClubAdapter.setList(list);
        }
    }

    private void LoadRichestData(List<SearchClubItemBean> list) {
        if (list.size() == 0) {
            mRichestClubAdapter.setEmptyView(R.layout.app_recyclerview_empty);
        } else {
            mRichestClubAdapter.setList(list);
        }
    }
}

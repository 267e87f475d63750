package com.evdarex.sliao.ui.party.rankList;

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
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.party.rankList.bean.HomeRankListBean;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One rank list page, chosen by flag. The first three entries fill the podium views and the rest
 * go into the RecyclerView. Entries for flags 30 to 39 are rooms and open the room when tapped;
 * all other flags are users and open the profile.
 */
public class RankListItemFragment extends BaseFragment {

    private ImageView authentication1IV;

    private ImageView authentication2IV;

    private ImageView authentication3IV;

    private TextView contribution2TV;

    private RecyclerView rankRV;

    private BaseQuickAdapter<HomeRankListBean, BaseViewHolder> userAdapter;

    private List<HomeRankListBean> roomRankListBeans = new ArrayList<>();

    private List<HomeRankListBean> headerRankListBeans = new ArrayList<>();

    private ImageView userAvatar1IV;

    private ImageView userAvatar2IV;

    private ImageView userAvatar3IV;

    private TextView userID1TV;

    private TextView userID2TV;

    private TextView userID3TV;

    private TextView userName1TV;

    private TextView userName2TV;

    private TextView userName3TV;

    private TextView userNum1TV;

    private TextView userNum2TV;

    private TextView userNum3TV;

    private int flag;

    private static final String FLAG = "flag";

    /**
     * The flag travels in the arguments bundle, so it is restored when the system recreates the
     * fragment. Use this factory rather than a bare constructor.
     */
    public static RankListItemFragment newInstance(int flag) {
        RankListItemFragment fragment = new RankListItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FLAG, flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        // Without arguments the flag stays 0. No case in rankData matches 0, so nothing loads, and
        // the 30 to 39 checks treat the page as a user list.
        if (getArguments() != null) {
            flag = getArguments().getInt(FLAG);
        }

        userAvatar1IV = findViewById(R.id.iv_user_avatar1);
        userName1TV = findViewById(R.id.tv_user_name1);
        userID1TV = findViewById(R.id.tv_user_id1);
        userNum1TV = findViewById(R.id.tv_user_num1);
        userNum1TV = findViewById(R.id.tv_user_num1);
        authentication1IV = findViewById(R.id.iv_authentication1);

        userAvatar2IV = findViewById(R.id.iv_user_avatar2);
        userName2TV = findViewById(R.id.tv_user_name2);
        userID2TV = findViewById(R.id.tv_user_id2);
        userNum2TV = findViewById(R.id.tv_user_num2);
        authentication2IV = findViewById(R.id.iv_authentication2);

        userAvatar3IV = findViewById(R.id.iv_user_avatar3);
        userName3TV = findViewById(R.id.tv_user_name3);
        userID3TV = findViewById(R.id.tv_user_id3);
        userNum3TV = findViewById(R.id.tv_user_num3);
        authentication3IV = findViewById(R.id.iv_authentication3);

        rankRV = findViewById(R.id.rv_rank);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rankRV.setLayoutManager(manager);
        (userAdapter = new BaseQuickAdapter<HomeRankListBean, BaseViewHolder>(R.layout.app_home_rank_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, HomeRankListBean item) {

                // Ranks below 10 get a leading zero: rank 4 shows "04", rank 12 shows "12".
                holder.setText(R.id.tv_rank_num, item.getRank() < 10 ? String.format(Locale.getDefault(), "0%d", item.getRank()) : String.valueOf(item.getRank()));
                // Room lists use a different placeholder image from user lists. Row avatars load
                // at 44dp.
                if (flag >= 30 && flag < 40) {
                    ImageUtil.getInstance().loadImage(getContext(), item.getCover(), (ImageView) holder.getView(R.id.iv_user_avatar), R.mipmap.app_home_type_moren, SizeUtils.dp2px(44f), SizeUtils.dp2px(44f));
                } else {
                    ImageUtil.getInstance().loadImage(getContext(), item.getCover(), (ImageView) holder.getView(R.id.iv_user_avatar), R.mipmap.app_tx_moren, SizeUtils.dp2px(44f), SizeUtils.dp2px(44f));
                }
                holder.setGone(R.id.iv_authentication, !item.isCertified());
                holder.setText(R.id.tv_user_name, item.getName());
                holder.setText(R.id.tv_contribution_num, String.valueOf(item.getNum()));
                holder.setText(R.id.tv_user_id, String.format(Locale.getDefault(), "ID:%s", item.getShowId()));
            }
        }).addChildClickViewIds(R.id.iv_user_avatar);
        // The position indexes roomRankListBeans directly, which only matches because the adapter
        // is given that same list. Rows start at rank 4, so position 0 is the fourth entry.
        userAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (flag >= 30 && flag < 40) {
                EnterRoomHelper.getInstance().enterRoom(roomRankListBeans.get(position).getId(), null, requireActivity());
            } else {
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, roomRankListBeans.get(position).getId());
            }
        });
        rankRV.setAdapter(userAdapter);

        // Loading starts only after the views and the adapter exist, because the result callbacks
        // write to both.
        rankData();
    }

    /**
     * Fills the podium from headerRankListBeans, which never holds more than three entries.
     * Avatars for empty slots are disabled, and a disabled view delivers no click. That keeps the
     * listeners below from calling get(1) or get(2) past the end of the list. Call this only after
     * headerRankListBeans has been rebuilt.
     */
    private void initHeaderUI() {
        int headerUserNum = headerRankListBeans.size();
        switch (headerUserNum) {
            case 3:
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(true);
                userAvatar3IV.setEnabled(true);
                initUser1(1);
                initUser1(2);
                initUser1(3);
                break;
            case 2:
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(true);
                userAvatar3IV.setEnabled(false);
                initUser1(1);
                initUser1(2);
                break;
            case 1:
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(false);
                userAvatar3IV.setEnabled(false);
                initUser1(1);
                break;
            case 0:
                userAvatar1IV.setEnabled(false);
                userAvatar2IV.setEnabled(false);
                userAvatar3IV.setEnabled(false);
                break;
        }

        // The listeners are reattached on every load. They read headerRankListBeans when tapped,
        // so they always act on the latest data.
        userAvatar1IV.setOnClickListener(view -> {
            if (flag >= 30 && flag < 40) {
                EnterRoomHelper.getInstance().enterRoom(headerRankListBeans.get(0).getId(), null, requireActivity());
            } else {
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, headerRankListBeans.get(0).getId());
            }
        });
        userAvatar2IV.setOnClickListener(view -> {
            if (flag >= 30 && flag < 40) {
                EnterRoomHelper.getInstance().enterRoom(headerRankListBeans.get(1).getId(), null, requireActivity());
            } else {
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, headerRankListBeans.get(1).getId());
            }
        });
        userAvatar3IV.setOnClickListener(view -> {
            if (flag >= 30 && flag < 40) {
                EnterRoomHelper.getInstance().enterRoom(headerRankListBeans.get(2).getId(), null, requireActivity());
            } else {
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, headerRankListBeans.get(2).getId());
            }
        });
    }

    /**
     * headerNum is a 1-based podium slot, and slot n reads headerRankListBeans.get(n - 1). The
     * caller must ensure the list has that many entries. First place loads at 59dp and the other
     * two at 52dp.
     */
    private void initUser1(int headerNum) {
        switch (headerNum) {
            case 1:
                if (flag >= 30 && flag < 40) {
                    ImageUtil.getInstance().loadImage(requireContext(), headerRankListBeans.get(0).getCover(), userAvatar1IV, R.mipmap.app_home_type_moren, SizeUtils.dp2px(59f), SizeUtils.dp2px(59f));
                } else {
                    ImageUtil.getInstance().loadImage(requireContext(), headerRankListBeans.get(0).getCover(), userAvatar1IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(59f), SizeUtils.dp2px(59f));
                }
                authentication1IV.setVisibility(headerRankListBeans.get(0).isCertified() ? View.VISIBLE : View.GONE);
                userID1TV.setText(String.format(Locale.getDefault(), "ID:%s", headerRankListBeans.get(0).getShowId()));
                userName1TV.setText(CommonUtil.limitString(headerRankListBeans.get(0).getName(), 7, "…"));
                // First place shows a period label instead of a number, picked by the ones digit
                // of the flag. A new list code has to be added here as well as in rankData, or
                // first place keeps whatever text it had.
                switch (flag) {
                    case 10:
                    case 20:
                    case 30:
                    case 40:
                        userNum1TV.setText(R.string.app_home_rank_list_today_star);
                        break;
                    case 11:
                    case 21:
                    case 31:
                    case 41:
                        userNum1TV.setText(R.string.app_home_rank_list_week_star);
                        break;
                    case 12:
                    case 22:
                    case 32:
                    case 42:
                        userNum1TV.setText(R.string.app_home_rank_list_month_star);
                        break;
                }

                break;
            case 2:
                if (flag >= 30 && flag < 40) {
                    ImageUtil.getInstance().loadImage(requireContext(), headerRankListBeans.get(1).getCover(), userAvatar2IV, R.mipmap.app_home_type_moren, SizeUtils.dp2px(52f), SizeUtils.dp2px(52f));
                } else {
                    ImageUtil.getInstance().loadImage(requireContext(), headerRankListBeans.get(1).getCover(), userAvatar2IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(52f), SizeUtils.dp2px(52f));
                }
                authentication2IV.setVisibility(headerRankListBeans.get(1).isCertified() ? View.VISIBLE : View.GONE);
                userName2TV.setText(CommonUtil.limitString(headerRankListBeans.get(1).getName(), 7, "…"));
                // Second and third place show their gap to the place above, formatted through a
                // string resource.
                userNum2TV.setText(String.format(Locale.getDefault(), getString(R.string.app_home_rank_num_2), headerRankListBeans.get(1).getNum()));
                userID2TV.setText(String.format(Locale.getDefault(), "ID:%s", headerRankListBeans.get(1).getShowId()));
                break;
            case 3:
                if (flag >= 30 && flag < 40) {
                    ImageUtil.getInstance().loadImage(requireContext(), headerRankListBeans.get(2).getCover(), userAvatar3IV, R.mipmap.app_home_type_moren, SizeUtils.dp2px(52f), SizeUtils.dp2px(52f));
                } else {
                    ImageUtil.getInstance().loadImage(requireContext(), headerRankListBeans.get(2).getCover(), userAvatar3IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(52f), SizeUtils.dp2px(52f));
                }
                authentication3IV.setVisibility(headerRankListBeans.get(2).isCertified() ? View.VISIBLE : View.GONE);
                userName3TV.setText(CommonUtil.limitString(headerRankListBeans.get(2).getName(), 7, "…"));
                userNum3TV.setText(String.format(Locale.getDefault(), getString(R.string.app_home_rank_num_3), headerRankListBeans.get(2).getNum()));
                userID3TV.setText(String.format(Locale.getDefault(), "ID:%s", headerRankListBeans.get(2).getShowId()));
                break;
        }
    }

    // Tens digit picks the list (1 wealth, 2 charm, 3 room, 4 friend), ones digit the period (0 day, 1 week, 2 month).
    private void rankData() {
        switch (flag) {
            case 10:
                getWealthListData(0);
                break;
            case 11:
                getWealthListData(1);
                break;
            case 12:
                getWealthListData(2);
                break;
            case 20:
                getCharmListData(0);
                break;
            case 21:
                getCharmListData(1);
                break;
            case 22:
                getCharmListData(2);
                break;
            case 30:
                getRoomListData(0);
                break;
            case 31:
                getRoomListData(1);
                break;
            case 32:
                getRoomListData(2);
                break;
            case 40:
                getRoomFriendData(0);
                break;
            case 41:
                getRoomFriendData(1);
                break;
            case 42:
                getRoomFriendData(2);
                break;
        }
    }

    /**
     * All four loaders follow the same order: clear both lists, rebuild them, hand the rows to the
     * adapter, then redraw the podium. Results are observed on the main thread because they touch
     * views. The subscription is disposed at ON_DESTROY, so a result that arrives after the
     * fragment is destroyed is dropped. Errors surface as a toast.
     */
    private void getWealthListData(int weightType) {
        VoiceRepository.getInstance()
                .wealthRankList(weightType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(listBean -> {
                    // Both lists are cleared first so that a reload replaces the previous entries
                    // instead of appending to them.
                    headerRankListBeans.clear();
                    roomRankListBeans.clear();
                    // Up to three leading entries go to the podium. Since i starts at 0, "i != 3"
                    // stops the loop exactly like "i < 3".
                    for (int i = 0; i < listBean.getList().length && i != 3; i++) {
                        HomeRankListBean bean = new HomeRankListBean();
                        // Rank comes from the array position, so the order the server returns is
                        // the ranking shown.
                        bean.setRank(i + 1);
                        bean.setCover(listBean.getList()[i].getUser().getPortrait());
                        bean.setId(listBean.getList()[i].getUser().getUserId());
                        // The shown ID falls back to the numeric user id when the chat number is
                        // empty.
                        bean.setShowId(TextUtils.isEmpty(listBean.getList()[i].getUser().getChatNo()) ? String.valueOf(listBean.getList()[i].getUser().getUserId()) : listBean.getList()[i].getUser().getChatNo());
                        bean.setName(listBean.getList()[i].getUser().getNickName());
                        bean.setCertified(listBean.getList()[i].getUser().getIsCertified());
                        // First place shows its total, the others the gap to the place above
                        if (i == 0) {
                            bean.setNum(listBean.getList()[i].getNum());
                        } else {
                            // Example: totals of 500, 320 and 300 display as 500, 180 and 20. A
                            // list that is not in descending order would produce negative gaps.
                            bean.setNum(listBean.getList()[i - 1].getNum() - listBean.getList()[i].getNum());
                        }
                        headerRankListBeans.add(bean);
                    }
                    // Entries from index 3 onward fill the RecyclerView. Rank 4 takes its gap from
                    // index 2, which is the third podium entry.
                    if (listBean.getList().length > 3) {
                        for (int k = 3; k < listBean.getList().length; k++) {
                            HomeRankListBean bean = new HomeRankListBean();
                            bean.setRank(k + 1);
                            bean.setCover(listBean.getList()[k].getUser().getPortrait());
                            bean.setId(listBean.getList()[k].getUser().getUserId());
                            bean.setShowId(TextUtils.isEmpty(listBean.getList()[k].getUser().getChatNo()) ? String.valueOf(listBean.getList()[k].getUser().getUserId()) : listBean.getList()[k].getUser().getChatNo());
                            bean.setName(listBean.getList()[k].getUser().getNickName());
                            bean.setCertified(listBean.getList()[k].getUser().getIsCertified());
                            bean.setNum(listBean.getList()[k - 1].getNum() - listBean.getList()[k].getNum());
                            roomRankListBeans.add(bean);
                        }
                    }
                    // The list is only ever made visible here. An empty result leaves its
                    // visibility as it was before.
                    if (roomRankListBeans.size() > 0) {
                        rankRV.setVisibility(View.VISIBLE);
                    }

                    userAdapter.setList(roomRankListBeans);

                    // The podium is redrawn last, once both lists are complete.
                    initHeaderUI();
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    /**
     * Same steps as the wealth loader, fed by the charm ranking.
     */
    private void getCharmListData(int weightType) {
        VoiceRepository.getInstance()
                .charmRankList(weightType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(listBean -> {
                    headerRankListBeans.clear();
                    roomRankListBeans.clear();
                    for (int i = 0; i < listBean.getList().length && i != 3; i++) {
                        HomeRankListBean bean = new HomeRankListBean();
                        bean.setRank(i + 1);
                        bean.setCover(listBean.getList()[i].getUser().getPortrait());
                        bean.setId(listBean.getList()[i].getUser().getUserId());
                        bean.setShowId(TextUtils.isEmpty(listBean.getList()[i].getUser().getChatNo()) ? String.valueOf(listBean.getList()[i].getUser().getUserId()) : listBean.getList()[i].getUser().getChatNo());
                        bean.setName(listBean.getList()[i].getUser().getNickName());
                        bean.setCertified(listBean.getList()[i].getUser().getIsCertified());
                        if (i == 0) {
                            bean.setNum(listBean.getList()[i].getNum());
                        } else {
                            bean.setNum(listBean.getList()[i - 1].getNum() - listBean.getList()[i].getNum());
                        }
                        headerRankListBeans.add(bean);
                    }
                    if (listBean.getList().length > 3) {
                        for (int k = 3; k < listBean.getList().length; k++) {
                            HomeRankListBean bean = new HomeRankListBean();
                            bean.setRank(k + 1);
                            bean.setCover(listBean.getList()[k].getUser().getPortrait());
                            bean.setId(listBean.getList()[k].getUser().getUserId());
                            bean.setShowId(TextUtils.isEmpty(listBean.getList()[k].getUser().getChatNo()) ? String.valueOf(listBean.getList()[k].getUser().getUserId()) : listBean.getList()[k].getUser().getChatNo());
                            bean.setName(listBean.getList()[k].getUser().getNickName());
                            bean.setCertified(listBean.getList()[k].getUser().getIsCertified());
                            bean.setNum(listBean.getList()[k - 1].getNum() - listBean.getList()[k].getNum());
                            roomRankListBeans.add(bean);
                        }
                    }
                    if (roomRankListBeans.size() > 0) {
                        rankRV.setVisibility(View.VISIBLE);
                    }

                    userAdapter.setList(roomRankListBeans);

                    initHeaderUI();
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    /**
     * Same steps as the wealth loader, fed by the friend ranking. The certified flag is not copied
     * into these beans.
     */
    private void getRoomFriendData(int weightType) {
        VoiceRepository.getInstance()
                .friendRankList(weightType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(listBean -> {
                    headerRankListBeans.clear();
                    roomRankListBeans.clear();
                    for (int i = 0; i < listBean.getList().length && i != 3; i++) {
                        HomeRankListBean bean = new HomeRankListBean();
                        bean.setRank(i + 1);
                        bean.setCover(listBean.getList()[i].getUser().getPortrait());
                        bean.setId(listBean.getList()[i].getUser().getUserId());
                        bean.setName(listBean.getList()[i].getUser().getNickName());
                        bean.setShowId(TextUtils.isEmpty(listBean.getList()[i].getUser().getChatNo()) ? String.valueOf(listBean.getList()[i].getUser().getUserId()) : listBean.getList()[i].getUser().getChatNo());
                        if (i == 0) {
                            bean.setNum(listBean.getList()[i].getNum());
                        } else {
                            bean.setNum(listBean.getList()[i - 1].getNum() - listBean.getList()[i].getNum());
                        }
                        headerRankListBeans.add(bean);
                    }
                    if (listBean.getList().length > 3) {
                        for (int k = 3; k < listBean.getList().length; k++) {
                            HomeRankListBean bean = new HomeRankListBean();
                            bean.setRank(k + 1);
                            bean.setCover(listBean.getList()[k].getUser().getPortrait());
                            bean.setId(listBean.getList()[k].getUser().getUserId());
                            bean.setName(listBean.getList()[k].getUser().getNickName());
                            bean.setShowId(TextUtils.isEmpty(listBean.getList()[k].getUser().getChatNo()) ? String.valueOf(listBean.getList()[k].getUser().getUserId()) : listBean.getList()[k].getUser().getChatNo());
                            bean.setNum(listBean.getList()[k - 1].getNum() - listBean.getList()[k].getNum());
                            roomRankListBeans.add(bean);
                        }
                    }
                    if (roomRankListBeans.size() > 0) {
                        rankRV.setVisibility(View.VISIBLE);
                    }

                    userAdapter.setList(roomRankListBeans);

                    initHeaderUI();
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    /**
     * Room ranking. Cover, id and name come from the room rather than a user. On the podium, the
     * shown ID falls back to the room id when the lucky number is empty.
     */
    private void getRoomListData(int weightType) {
        VoiceRepository.getInstance()
                .roomRankList(weightType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(listBean -> {
                    headerRankListBeans.clear();
                    roomRankListBeans.clear();
                    for (int i = 0; i < listBean.getList().length && i != 3; i++) {
                        HomeRankListBean bean = new HomeRankListBean();
                        bean.setRank(i + 1);
                        bean.setCover(listBean.getList()[i].getRoom().getCover());
                        bean.setId(listBean.getList()[i].getRoom().getId());
                        bean.setShowId(TextUtils.isEmpty(listBean.getList()[i].getRoom().getLuckyNo()) ? String.valueOf(listBean.getList()[i].getRoom().getId()) : listBean.getList()[i].getRoom().getLuckyNo());
                        bean.setName(listBean.getList()[i].getRoom().getName());
                        if (i == 0) {
                            bean.setNum(listBean.getList()[i].getNum());
                        } else {
                            bean.setNum(listBean.getList()[i - 1].getNum() - listBean.getList()[i].getNum());
                        }
                        headerRankListBeans.add(bean);
                    }
                    if (listBean.getList().length > 3) {
                        for (int k = 3; k < listBean.getList().length; k++) {
                            HomeRankListBean bean = new HomeRankListBean();
                            bean.setRank(k + 1);
                            bean.setCover(listBean.getList()[k].getRoom().getCover());
                            bean.setId(listBean.getList()[k].getRoom().getId());
                            bean.setShowId(String.valueOf(listBean.getList()[k].getRoom().getId()));
                            bean.setName(listBean.getList()[k].getRoom().getName());
                            bean.setNum(listBean.getList()[k - 1].getNum() - listBean.getList()[k].getNum());
                            roomRankListBeans.add(bean);
                        }
                    }
                    if (roomRankListBeans.size() > 0) {
                        rankRV.setVisibility(View.VISIBLE);
                    }

                    userAdapter.setList(roomRankListBeans);

                    initHeaderUI();
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_rank_list_item;
    }
}

package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomRankListBean;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 贡献榜和魅力榜
 */
public class RoomRankListDialog extends DialogFragment implements ThrottleClickListener {
    public static RoomRankListDialog newInstance() {
        return new RoomRankListDialog();
    }

    private View header;
    private LinearLayout todayLL;
    private LinearLayout weekLL;
    private LinearLayout userLL;
    private TextView wealthTV;
    private TextView charmTV;
    private LinearLayout todayColorLL;
    private LinearLayout weekColorLL;
    private ImageView userAvatar1IV;
    private TextView userName1TV;
    private TextView userNum1TV;
    private TextView contribution1TV;
    private ImageView userAvatar2IV;
    private TextView userName2TV;
    private TextView userNum2TV;
    private TextView contribution2TV;
    private ImageView userAvatar3IV;
    private TextView userName3TV;
    private TextView userNum3TV;
    private TextView contribution3TV;
    private RecyclerView rankRV;
    private BaseQuickAdapter<RoomRankListBean, BaseViewHolder> userAdapter;

    private int time = 0;//0今天 1周榜
    private int type = 0;//0财富 1魅力
    private Disposable rankDisposable;

    private List<RoomRankListBean> roomRankListBeans = new ArrayList<>();
    private List<RoomRankListBean> headerRankListBeans = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_rank_list, null);
        // The header is inflated on its own and only attached to the adapter in initUI. The
        // top-three views below are looked up in it, not in the dialog layout.
        header = View.inflate(getContext(), R.layout.app_item_room_rank_list_header, null);
        todayLL = view.findViewById(R.id.ll_today);
        weekLL = view.findViewById(R.id.ll_week);
        userLL = header.findViewById(R.id.ll_user);
        wealthTV = view.findViewById(R.id.tv_wealth);
        charmTV = view.findViewById(R.id.tv_charm);
        todayColorLL = view.findViewById(R.id.ll_today_color);
        weekColorLL = view.findViewById(R.id.ll_week_color);
        userAvatar1IV = header.findViewById(R.id.iv_user_avatar1);
        userName1TV = header.findViewById(R.id.tv_user_name1);
        userNum1TV = header.findViewById(R.id.tv_user_num1);
        contribution1TV = header.findViewById(R.id.tv_contribution1);
        userAvatar2IV = header.findViewById(R.id.iv_user_avatar2);
        userName2TV = header.findViewById(R.id.tv_user_name2);
        userNum2TV = header.findViewById(R.id.tv_user_num2);
        contribution2TV = header.findViewById(R.id.tv_contribution2);
        userAvatar3IV = header.findViewById(R.id.iv_user_avatar3);
        userName3TV = header.findViewById(R.id.tv_user_name3);
        userNum3TV = header.findViewById(R.id.tv_user_num3);
        contribution3TV = header.findViewById(R.id.tv_contribution3);
        rankRV = view.findViewById(R.id.rv_rank);

        todayLL.setOnClickListener(this);
        weekLL.setOnClickListener(this);
        wealthTV.setOnClickListener(this);
        charmTV.setOnClickListener(this);
        userAvatar1IV.setOnClickListener(this);
        userAvatar2IV.setOnClickListener(this);
        userAvatar3IV.setOnClickListener(this);

        // The indicators and the selected tab follow time and type, so the UI matches the first
        // load. Both are plain fields starting at 0 (today, wealth), so a recreated dialog starts
        // there again.
        if (time == 0) {
            todayColorLL.setVisibility(View.VISIBLE);
            weekColorLL.setVisibility(View.INVISIBLE);
        } else {
            todayColorLL.setVisibility(View.INVISIBLE);
            weekColorLL.setVisibility(View.VISIBLE);
        }

        if (type == 0) {
            wealthTV.setSelected(true);
            charmTV.setSelected(false);
        } else {
            wealthTV.setSelected(false);
            charmTV.setSelected(true);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rankRV.setLayoutManager(linearLayoutManager);

        (userAdapter = new BaseQuickAdapter<RoomRankListBean, BaseViewHolder>(R.layout.app_item_room_rank_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, RoomRankListBean roomRankListBean) {
                holder.setText(R.id.tv_rank_num, String.valueOf(roomRankListBean.getRank()));
                ImageUtil.getInstance().loadImage(getContext(), roomRankListBean.getUserInfo().getPortrait(), holder.getView(R.id.iv_user_avatar), R.mipmap.app_tx_moren, SizeUtils.dp2px(44), SizeUtils.dp2px(44));
                holder.setText(R.id.tv_user_name, roomRankListBean.getUserInfo().getNickName());
                // The tier is chosen by the length of getNum() as a decimal string, so a minus
                // sign counts as a character. Values under 8 characters are shown in full. Values
                // of 10 or more characters always show the fixed text 99999w+.
                if (String.valueOf(roomRankListBean.getNum()).length() < 8) {
                    holder.setText(R.id.tv_contribution_num, String.valueOf(roomRankListBean.getNum()));
                } else if (String.valueOf(roomRankListBean.getNum()).length() < 9) {
                    holder.setText(R.id.tv_contribution_num, String.format(Locale.getDefault(), "%dk", roomRankListBean.getNum() / 1000));
                } else if (String.valueOf(roomRankListBean.getNum()).length() < 10) {
                    holder.setText(R.id.tv_contribution_num, String.format(Locale.getDefault(), "%dw", roomRankListBean.getNum() / 10000));
                } else {
                    holder.setText(R.id.tv_contribution_num, String.format(Locale.getDefault(), "%dw+", 99999));
                }
                if (roomRankListBean.isWealth()) {
                    holder.setText(R.id.tv_contribution, R.string.app_room_dialog_gongxian);
                } else {
                    holder.setText(R.id.tv_contribution, R.string.app_room_dialog_charm);
                }

            }
        }).addChildClickViewIds(R.id.iv_user_avatar);

        // Avatar taps in list rows look up roomRankListBeans by the reported position. That list
        // must remain the one passed to setList, holding only the rows below the top three.
        userAdapter.setOnItemChildClickListener((adapter, view1, position) -> ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), RoomRankListDialog.this, roomRankListBeans.get(position).getUserInfo().getUserId()));
        rankRV.setAdapter(userAdapter);

        // Loads the ranking for the current time and type. The header stays unattached until the
        // first result arrives.
        rankData();

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full width with height following the content, anchored at the bottom with no dim, so
            // the room behind stays fully visible.
            layoutParams.dimAmount = 0f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        // The avatar cases index headerRankListBeans directly and depend on initUI enabling only
        // the avatars whose rank exists.
        switch (v.getId()) {
            case R.id.iv_user_avatar1:
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, headerRankListBeans.get(0).getUserInfo().getUserId());
                break;
            case R.id.iv_user_avatar2:
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, headerRankListBeans.get(1).getUserInfo().getUserId());
                break;
            case R.id.iv_user_avatar3:
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, headerRankListBeans.get(2).getUserInfo().getUserId());
                break;
            case R.id.ll_today:
                time = 0;
                todayColorLL.setVisibility(View.VISIBLE);
                weekColorLL.setVisibility(View.INVISIBLE);
                rankData();
                break;
            case R.id.ll_week:
                todayColorLL.setVisibility(View.INVISIBLE);
                weekColorLL.setVisibility(View.VISIBLE);
                time = 1;
                rankData();
                break;
            // Each tab tap reloads at once, even when that tab is already selected.
            case R.id.tv_charm:
                type = 1;
                rankData();
                wealthTV.setSelected(false);
                charmTV.setSelected(true);
                break;
            case R.id.tv_wealth:
                type = 0;
                rankData();
                wealthTV.setSelected(true);
                charmTV.setSelected(false);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化ui
     */
    private void initUI() {
        // Every header slot is cleared and given the placeholder avatar first. This way a shorter
        // new list does not leave names or pictures from the previous load in the unused slots.
        contribution1TV.setText("");
        userName1TV.setText("");
        userNum1TV.setText("");
        contribution2TV.setText("");
        userName2TV.setText("");
        userNum2TV.setText("");
        contribution3TV.setText("");
        userName3TV.setText("");
        userNum3TV.setText("");
        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_user_header_qiuzhan, userAvatar1IV);
        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_user_header_qiuzhan, userAvatar2IV);
        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_user_header_qiuzhan, userAvatar3IV);
        // Each avatar is enabled only when its rank exists, which keeps the get(0..2) calls in
        // onThrottleClick inside headerRankListBeans. An empty list hides the whole header row
        // instead. The loaders never add more than three entries, so the default branch is not
        // reached.
        switch (headerRankListBeans.size()) {
            case 0:
                userLL.setVisibility(View.GONE);
                break;
            case 1:
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(false);
                userAvatar3IV.setEnabled(false);
                initUser1(1);
                break;
            case 2:
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(true);
                userAvatar3IV.setEnabled(false);
                initUser1(1);
                initUser1(2);
                break;
            case 3:
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(true);
                userAvatar3IV.setEnabled(true);
                initUser1(1);
                initUser1(2);
                initUser1(3);
                break;
            default:
                break;
        }
        userAdapter.setHeaderView(header);
    }

    /**
     * Fills one header slot (rank 1 to 3) from headerRankListBeans.get(rank - 1) and makes the
     * header row visible. Rank 1 uses a 59dp avatar, ranks 2 and 3 use 52dp. Names go through
     * limitString with 4 and an ellipsis. Numbers are plain digits, unlike the tiered text in list
     * rows.
     */
    private void initUser1(int rank) {
        userLL.setVisibility(View.VISIBLE);
        switch (rank) {
            case 1:
                ImageUtil.getInstance().loadImage(requireContext(), headerRankListBeans.get(0).getUserInfo().getPortrait(), userAvatar1IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(59), SizeUtils.dp2px(59));
                userName1TV.setText(CommonUtil.limitString(headerRankListBeans.get(0).getUserInfo().getNickName(), 4, "…"));
                userNum1TV.setText(String.valueOf(headerRankListBeans.get(0).getNum()));
                if (headerRankListBeans.get(0).isWealth()) {
                    contribution1TV.setText(R.string.app_room_dialog_gongxian);
                } else {
                    contribution1TV.setText(R.string.app_room_dialog_charm);
                }
                break;
            case 2:
                ImageUtil.getInstance().loadImage(requireContext(), headerRankListBeans.get(1).getUserInfo().getPortrait(), userAvatar2IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(52), SizeUtils.dp2px(52));
                userName2TV.setText(CommonUtil.limitString(headerRankListBeans.get(1).getUserInfo().getNickName(), 4, "…"));
                userNum2TV.setText(String.valueOf(headerRankListBeans.get(1).getNum()));
                if (headerRankListBeans.get(1).isWealth()) {
                    contribution2TV.setText(R.string.app_room_dialog_gongxian);
                } else {
                    contribution2TV.setText(R.string.app_room_dialog_charm);
                }
                break;
            case 3:
                ImageUtil.getInstance().loadImage(requireContext(), headerRankListBeans.get(2).getUserInfo().getPortrait(), userAvatar3IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(52), SizeUtils.dp2px(52));
                userName3TV.setText(CommonUtil.limitString(headerRankListBeans.get(2).getUserInfo().getNickName(), 4, "…"));
                userNum3TV.setText(String.valueOf(headerRankListBeans.get(2).getNum()));
                if (headerRankListBeans.get(2).isWealth()) {
                    contribution3TV.setText(R.string.app_room_dialog_gongxian);
                } else {
                    contribution3TV.setText(R.string.app_room_dialog_charm);
                }
                break;
        }
    }

    /**
     * 获取贡献和魅力榜数据
     */
    private void rankData() {
        // A type of 0 loads the wealth list and 1 loads the charm list. The time value is passed
        // on as the period.
        if (rankDisposable != null) {
            rankDisposable.dispose();
        }
        if (type == 0) {
            getWealthListData(time);
        } else {
            getCharmListData(time);
        }
    }

    /**
     * 获取贡献榜
     *
     * @param type 0今天 1周榜
     */
    private void getWealthListData(int type) {
        // The parameter named type carries the time field (0 today, 1 week), not the wealth or
        // charm choice held in the field of the same name.
        rankDisposable = VoiceRoomRepository.getInstance()
                .wealthList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RoomRankListDialog.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(wealthListBean -> {
                    // Both lists are cleared before refilling, so a reload replaces the previous
                    // ranking instead of appending to it.
                    headerRankListBeans.clear();
                    roomRankListBeans.clear();
                    // 前三名放在头部
                    for (int i = 0; i < wealthListBean.getList().length && i < 3; i++) {
                        RoomRankListBean bean = new RoomRankListBean();
                        bean.setRank(i + 1);
                        bean.setUserInfo(wealthListBean.getList()[i].getUser());
                        bean.setNum(wealthListBean.getList()[i].getNum());
                        bean.setWealth(true);
                        headerRankListBeans.add(bean);
                    }
                    if (wealthListBean.getList().length > 3) {
                        for (int i = 3; i < wealthListBean.getList().length; i++) {
                            RoomRankListBean bean = new RoomRankListBean();
                            bean.setRank(i + 1);
                            bean.setUserInfo(wealthListBean.getList()[i].getUser());
                            bean.setNum(wealthListBean.getList()[i].getNum());
                            bean.setWealth(true);
                            roomRankListBeans.add(bean);
                        }
                    }
                    // The rows are handed to the adapter before initUI, which then rebuilds and
                    // attaches the header from headerRankListBeans.
                    userAdapter.setList(roomRankListBeans);
                    initUI();
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    /**
     * 获取魅力榜
     *
     * @param type 0今天 1周榜
     */
    private void getCharmListData(int type) {
        rankDisposable = VoiceRoomRepository.getInstance()
                .charmList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RoomRankListDialog.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(charmListBean -> {
                    headerRankListBeans.clear();
                    roomRankListBeans.clear();
                    // 前三名放在头部
                    for (int i = 0; i < charmListBean.getList().length && i < 3; i++) {
                        RoomRankListBean bean = new RoomRankListBean();
                        bean.setRank(i + 1);
                        bean.setUserInfo(charmListBean.getList()[i].getUser());
                        bean.setNum(charmListBean.getList()[i].getNum());
                        bean.setWealth(false);
                        headerRankListBeans.add(bean);
                    }

                    if (charmListBean.getList().length > 3) {
                        for (int i = 3; i < charmListBean.getList().length; i++) {
                            RoomRankListBean bean = new RoomRankListBean();
                            bean.setRank(i + 1);
                            bean.setUserInfo(charmListBean.getList()[i].getUser());
                            bean.setNum(charmListBean.getList()[i].getNum());
                            bean.setWealth(false);
                            roomRankListBeans.add(bean);
                        }
                    }
                    userAdapter.setList(roomRankListBeans);
                    initUI();
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }
}

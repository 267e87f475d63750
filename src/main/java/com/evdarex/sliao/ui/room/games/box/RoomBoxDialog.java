package com.evdarex.sliao.ui.room.games.box;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.horizontal.SmartRefreshHorizontal;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxPageInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.util.SpannableStringUtile;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Bottom dialog listing voice-room treasure boxes in four filtered, paged lists. Notice, create,
 * record and not-enough-coin actions are passed to the listeners found on attach rather than
 * handled here.
 */
public class RoomBoxDialog extends DialogFragment {
    private static final String IS_ACTIVITY = "is_activity";

    private List<RoomBoxDialogListener> mListeners = new ArrayList<>();//监听者   内部创建外部实现
    private RoomBoxSelectPopup roomBoxSelectPopup;
    private Button selectBoxTypeBTN;
    private ImageView boxExplainIV;
    private RecyclerView boxRV;
    private BaseQuickAdapter<VoiceRoomBoxPageInfoBean, BaseViewHolder> boxAdapter;
    private Button encapsulationBTN;
    private SmartRefreshHorizontal refreshSRL;
    private Long lastId;
    private int state = 0; //0 所有宝箱 1 可开宝箱 2 我的宝箱 3 试运气
    @Nullable
    private Long userCoin;
    private RoomGameBoxLogBean roomGameBoxLogBean;

    /**
     * isActivity decides where listeners come from in onAttach: the host activity, or the
     * fragments of its fragment manager.
     */
    public static RoomBoxDialog newInstance(boolean isActivity) {
        RoomBoxDialog bagDialog = new RoomBoxDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_ACTIVITY, isActivity);
        bagDialog.setArguments(bundle);
        return bagDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_treasure_box, null);
        selectBoxTypeBTN = view.findViewById(R.id.btn_select_box_type);
        boxExplainIV = view.findViewById(R.id.iv_box_explain);
        boxRV = view.findViewById(R.id.rv_box);
        encapsulationBTN = view.findViewById(R.id.btn_encapsulation);
        refreshSRL = view.findViewById(R.id.srl_refresh);

        ViewUtil.expandViewTouchDelegate(selectBoxTypeBTN, 10);
        selectBoxTypeBTN.setOnClickListener((ThrottleClickListener) v -> {
            showSelectPopup();
        });

        boxExplainIV.setOnClickListener((ThrottleClickListener) v -> {
            for (RoomBoxDialogListener listener : mListeners) {
              listener.roomBoxDialogNotice();
            }
        });

        encapsulationBTN.setOnClickListener((ThrottleClickListener) v -> {
            for (RoomBoxDialogListener listener : mListeners) {
                listener.roomBoxDialogCreate();
            }
        });


        // Reloads whichever list was chosen in the popup, so state must always match the list
        // on screen.
        refreshSRL.setOnRefreshListener(refreshLayout -> reloadSelectedList());
        // With no cursor there is no next page, so load-more ends at once.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            if (lastId == null) {
                refreshLayout.finishLoadMore();
                return;
            }
            switch (state){
                case 0:
                    getBoxList(lastId);
                    break;
                case 1:
                    getCanOpenBoxList(lastId);
                    break;
                case 2:
                    getMyCreateBoxList(lastId);
                    break;
                case 3:
                    getMyTryBoxList(lastId);
                    break;
                default:
                    break;
            }

        });
        //宝箱列表展示
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        boxRV.setLayoutManager(layoutManager);
        (boxAdapter = new BaseQuickAdapter<VoiceRoomBoxPageInfoBean, BaseViewHolder>(R.layout.app_item_room_games_box) {
            @Override
            protected void convert(BaseViewHolder holder, VoiceRoomBoxPageInfoBean item) {
                //礼物icon
                ImageUtil.getInstance().loadImageLocal(requireContext(), 0, holder.getView(R.id.iv_gift_icon));
                switch (item.getBox().getState()) {
                    case 0://可开宝箱
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_game_box, (ImageView) holder.getView(R.id.iv_box_state));
                        holder.setTextColor(R.id.tv_box_state, Color.parseColor("#25FFE3"));
                        holder.setText(R.id.tv_box_state, String.format(Locale.getDefault(), getString(R.string.app_room_dialog_box_open_man_num), item.getBox().getOpenUsers()));
                        holder.setText(R.id.tv_gift_name_num, String.format(Locale.getDefault(), getString(R.string.app_room_dialog_box_gift_name_num), item.getBox().getGift().getName(), item.getBox().getGiftNum()));
                        holder.setText(R.id.tv_use_gift, String.format(Locale.getDefault(), getString(R.string.app_room_dialog_box_open_use_gift), item.getBox().getGift().getName()));
                        holder.setText(R.id.tv_open_price, String.valueOf((int)item.getBox().getPrice()));
                        break;
                    case 1://已开启
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_dialog_box_open, (ImageView) holder.getView(R.id.iv_box_state));
                        holder.setTextColor(R.id.tv_box_state, Color.parseColor("#EEEEEE"));
                        // Names are cut to 5 characters with an ellipsis. The same shortened
                        // string is then passed in to be highlighted within the formatted text.
                        String userName=CommonUtil.limitString(item.getBox().getWinner().getNickName(), 5, "…");
                        holder.setText(R.id.tv_box_state, SpannableStringUtile.getSpannableColor(String.format(Locale.getDefault(), getString(R.string.app_room_dialog_box_gift_get_user),userName), userName, Color.parseColor("#25FFE3")));
                        holder.setText(R.id.tv_gift_name_num, String.format(Locale.getDefault(), getString(R.string.app_room_dialog_box_gift_get), item.getBox().getGift().getName(), item.getBox().getGiftNum()));
                        ImageUtil.getInstance().loadImage(requireContext(), item.getBox().getGift().getIcon(), holder.getView(R.id.iv_gift_icon), 0);
                        break;
                    case 2://流拍
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_game_box_return, (ImageView) holder.getView(R.id.iv_box_state));
                        holder.setText(R.id.tv_box_state, R.string.app_room_dialog_box_open_no);
                        holder.setTextColor(R.id.tv_box_state,Color.parseColor("#ffffe825"));
                        holder.setText(R.id.tv_gift_name_num, String.format(Locale.getDefault(), getString(R.string.app_room_dialog_box_gift_name_num), item.getBox().getGift().getName(), item.getBox().getGiftNum()));
                        break;
                    default:
                        break;
                }
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getBox().getUser().getPortrait(), (ImageView) holder.getView(R.id.iv_user_avatar));
                holder.setText(R.id.tv_user_name, CommonUtil.limitString(item.getBox().getUser().getNickName(), 5, "…"));
                // Every bind resets the card to its front face, because the flip animation leaves
                // these two containers toggled on recycled views.
                holder.setGone(R.id.ll_normal,false);
                holder.setGone(R.id.ll_open_box,true);
                holder.itemView.setSelected(false);
            }
        }).addChildClickViewIds(R.id.rl_open_box);
        boxAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            //通知房间开箱子
            VoiceRoomBoxPageInfoBean voiceRoomBoxPageInfoBean = (VoiceRoomBoxPageInfoBean) adapter.getItem(position);
            // A null balance means the coin query has not answered yet or has failed, and the box
            // is then opened without a local check. A price equal to the balance counts as enough.
            if (userCoin!=null&&voiceRoomBoxPageInfoBean.getBox().getPrice()>userCoin){
                for (RoomBoxDialogListener listener : mListeners) {
                    listener.roomBoxDialogNotEnoughMoney();
                }
            }else {
                openBox(voiceRoomBoxPageInfoBean.getBox().getId(),position,voiceRoomBoxPageInfoBean);
            }

        });
        boxAdapter.setOnItemClickListener((adapter, view12, position) -> {
            VoiceRoomBoxPageInfoBean voiceRoomBoxPageInfoBean = (VoiceRoomBoxPageInfoBean) adapter.getItem(position);
            //正常状态且不是自己的宝箱才能翻开
            if (voiceRoomBoxPageInfoBean.getBox().getState()==0&&Objects.requireNonNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId()!=voiceRoomBoxPageInfoBean.getBox().getUser().getUserId()) {
                cardAnim(view12);
                return;
            }
            roomGameBoxLogBean =new RoomGameBoxLogBean();
            roomGameBoxLogBean.setBoxId(voiceRoomBoxPageInfoBean.getBox().getId());
            roomGameBoxLogBean.setNickName(voiceRoomBoxPageInfoBean.getBox().getUser().getNickName());
            roomGameBoxLogBean.setPortrait(voiceRoomBoxPageInfoBean.getBox().getUser().getPortrait());
            roomGameBoxLogBean.setUserId(voiceRoomBoxPageInfoBean.getBox().getUser().getUserId());
            roomGameBoxLogBean.setGiftName(voiceRoomBoxPageInfoBean.getBox().getGift().getName());
            for (RoomBoxDialogListener listener : mListeners) {
                listener.roomBoxDialogRecord(roomGameBoxLogBean);
            }
        });
        boxRV.setAdapter(boxAdapter);
        getBoxList(null);
        // The request above answers later on the main thread, so the field is null by the time
        // setData runs and the first page replaces the adapter contents.
        lastId = null;
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // With the flag set, the host activity must implement the listener or attaching throws.
        // Without it, every fragment currently in the activity's support fragment manager that
        // implements the listener is registered. Clearing first keeps a re-attach from registering
        // a listener twice.
        if (requireArguments().getBoolean(IS_ACTIVITY)) {
            try {
                mListeners.clear();
                RoomBoxDialogListener listener = (RoomBoxDialogListener) context;
                mListeners.add(listener);
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement RoomBoxDialogListener");
            }
        } else {
            List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();
            mListeners.clear();
            for (Fragment fragment : fragments) {
                if (fragment instanceof RoomBoxDialogListener) {
                    RoomBoxDialogListener listener = (RoomBoxDialogListener) fragment;
                    mListeners.add(listener);
                }
            }
        }
    }


    /**
     * Two-phase flip: the exit animation plays, then the enter animation. The view's selected flag
     * records which face is shown; selected means the open-box face is visible. The front face is
     * switched before the exit starts, and the open-box face after the enter ends.
     */
    private void cardAnim(View view) {
        LinearLayout llNormal = view.findViewById(R.id.ll_normal);
        LinearLayout openBoxLL = view.findViewById(R.id.ll_open_box);
        Animation disappearAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.app_gifi_card_scroll_exit);
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation scrollOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.app_gifi_card_scroll_enter);
                scrollOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (view.isSelected()) {
                            openBoxLL.setVisibility(View.GONE);
                            view.setSelected(!view.isSelected());
                        } else {
                            openBoxLL.setVisibility(View.VISIBLE);
                            view.setSelected(!view.isSelected());
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(scrollOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (view.isSelected()) {
            llNormal.setVisibility(View.VISIBLE);
        } else {
            llNormal.setVisibility(View.GONE);
        }
        view.startAnimation(disappearAnimation);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throws if there is no dialog. The window is made full width, bottom aligned, transparent
        // and undimmed.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (wlp != null) {
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.dimAmount = 0f;
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched on every resume so the price check before opening uses a recent balance.
        getUserCoin();
    }

    /**
     * Called from outside after a box is created. It reloads the first page of the query for the
     * selected filter.
     */
    public void onBoxCreateSuccess(){
        reloadSelectedList();
    }

    private void reloadSelectedList() {
        lastId = null;
        switch (state) {
            case 0:
                getBoxList(null);
                break;
            case 1:
                getCanOpenBoxList(null);
                break;
            case 2:
                getMyCreateBoxList(null);
                break;
            case 3:
                getMyTryBoxList(null);
                break;
            default:
                break;
        }
    }

    private void getUserCoin() {
        SelfRepository.getInstance()
                .getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(coinNumBean -> userCoin = coinNumBean.getNum(),
                        throwable -> CommonUtil.toastThrowable(requireContext(), throwable)
                );
    }

    private void getBoxList(@Nullable Long lastId) {
        VoiceRoomRepository.getInstance().boxAll(lastId,20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Checks the parameter, which shadows the field. A null cursor means this call
                    // came from a refresh or a first load, so only the refresh indicator is
                    // finished. This runs on success and on error alike.
                    if (lastId == null) {
                        refreshSRL.finishRefresh();
                    } else {
                        refreshSRL.finishLoadMore();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::setData,
                        throwable -> CommonUtil.toastThrowable(requireContext(), throwable)
                );
    }


    private void getCanOpenBoxList(@Nullable Long lastId) {
        VoiceRoomRepository.getInstance().boxOpenable(lastId,20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (lastId == null) {
                        refreshSRL.finishRefresh();
                    } else {
                        refreshSRL.finishLoadMore();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::setData,
                        throwable -> CommonUtil.toastThrowable(requireContext(), throwable)
                );
    }

    private void getMyCreateBoxList(@Nullable Long lastId) {
        VoiceRoomRepository.getInstance().boxMyCreated(lastId,20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (lastId == null) {
                        refreshSRL.finishRefresh();
                    } else {
                        refreshSRL.finishLoadMore();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::setData,
                        throwable -> CommonUtil.toastThrowable(requireContext(), throwable)
                );
    }

    private void getMyTryBoxList(@Nullable Long lastId) {
        VoiceRoomRepository.getInstance().boxMyOpened(lastId,20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (lastId == null) {
                        refreshSRL.finishRefresh();
                    } else {
                        refreshSRL.finishLoadMore();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::setData,
                        throwable -> CommonUtil.toastThrowable(requireContext(), throwable)
                );
    }

    /**
     * Appends when the field lastId is set and replaces the list when it is null, so every
     * first-page load must clear lastId before its result arrives. A full page of 20 moves the
     * cursor to the id of the 20th item (index 19). A shorter page, including an empty one, turns
     * off load-more and leaves the cursor as it was.
     */
    private void setData(List<VoiceRoomBoxPageInfoBean> list){
        if (this.lastId == null) {
            boxAdapter.setList(list);
        } else {
            boxAdapter.addData(list);
        }
        if (list.size() < 20) {
            refreshSRL.setNoMoreData(true);
        } else {
            refreshSRL.setNoMoreData(false);
            this.lastId = list.get(19).getId();
        }
    }


    /**
     * 开宝箱 成功后缓存我的信息成功后展示
     */
    private void openBox(long boxId, int position, VoiceRoomBoxPageInfoBean voiceRoomBoxPageInfoBean) {
        VoiceRoomRepository.getInstance().boxOpen(boxId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(boxOpenBean -> {
                    // A gift count above zero marks a successful open. The row is updated locally
                    // to state 1 (opened) with the won gift, and the current user is then set as
                    // winner before the row is rebound.
                    if (boxOpenBean.getGiftNum()>0){
                        //如果有开出礼物，就说明开箱子成功
                        VoiceRoomBoxInfoBean voiceRoomBoxInfoBean =  voiceRoomBoxPageInfoBean.getBox();
                        voiceRoomBoxInfoBean.setGift(boxOpenBean.getGift());
                        voiceRoomBoxInfoBean.setGiftNum(boxOpenBean.getGiftNum());
                        voiceRoomBoxInfoBean.setState(1);
                        voiceRoomBoxPageInfoBean.setBox(voiceRoomBoxInfoBean);
                        getLocalUserInfo(position,voiceRoomBoxPageInfoBean);
                        Toasty.normal(
                                requireContext(),
                                String.format(Locale.getDefault(),getString(R.string.app_room_dialog_game_box_open_obtain),
                                        boxOpenBean.getGift().getName())
                        ).show();
                    }else {
                        Toasty.normal(
                                requireContext(),
                                R.string.app_room_dialog_game_box_open_fail
                        ).show();
                    }
                }, throwable -> {
                    // On error the list of the selected filter is reloaded from its first page.
                    CommonUtil.toastThrowable(requireContext(), throwable);
                    reloadSelectedList();
                });
    }


    private void getLocalUserInfo(int position,VoiceRoomBoxPageInfoBean voiceRoomBoxPageInfoBean) {
        SelfRepository.getInstance()
                .getSelfUserInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(tUser ->{
                    VoiceRoomBoxInfoBean voiceRoomBoxInfoBean =  voiceRoomBoxPageInfoBean.getBox();
                    voiceRoomBoxInfoBean.setWinner(tUser);
                    voiceRoomBoxPageInfoBean.setBox(voiceRoomBoxInfoBean);
                    // Rebinds the position captured when the user tapped.
                    boxAdapter.setData(position,voiceRoomBoxPageInfoBean);
                });

    }

    private void showSelectPopup(){
        // Cleared here so whichever option is picked loads a first page that replaces the list.
        // The popup is built once and reused on later taps.
        lastId = null;
        if (roomBoxSelectPopup == null) {
            roomBoxSelectPopup = new RoomBoxSelectPopup(requireContext());
            roomBoxSelectPopup.setListener(new RoomBoxSelectPopup.RoomBoxSelectPopupPopupListener() {
                @Override
                public void onAllBoxClick(int num) {
                    // setText(int) treats num as a string resource id.
                    selectBoxTypeBTN.setText(num);
                    state = 0;
                    getBoxList(null);
                }

                @Override
                public void onCanOpenTVClick(int num) {
                    selectBoxTypeBTN.setText(num);
                    getCanOpenBoxList(null);
                    state = 1;
                }

                @Override
                public void onMyCreateBoxTVClick(int num) {
                    selectBoxTypeBTN.setText(num);
                    getMyCreateBoxList(null);
                    state = 2;
                }

                @Override
                public void onMyTryOpenTVClick(int num) {
                    selectBoxTypeBTN.setText(num);
                    getMyTryBoxList(null);
                    state = 3;
                }
            });
            roomBoxSelectPopup.setPopupGravity(Gravity.BOTTOM);
            roomBoxSelectPopup.setOffsetY(SizeUtils.dp2px(0));
            roomBoxSelectPopup.setOffsetX(SizeUtils.dp2px(0));
            roomBoxSelectPopup.setAlignBackground(false);
            roomBoxSelectPopup.setAlignBackgroundGravity(Gravity.BOTTOM);
            roomBoxSelectPopup.setBlurBackgroundEnable(false);
            roomBoxSelectPopup.setBackgroundColor(Color.TRANSPARENT);

        }
        roomBoxSelectPopup.showPopupWindow(selectBoxTypeBTN);
    }

  //宝箱回调
    public interface RoomBoxDialogListener {
        /**
         * 宝箱说明
         */
        void roomBoxDialogNotice();
        /**
         * 创建宝箱
         */
        void roomBoxDialogCreate();

        /**
         * 记录
         */
        void roomBoxDialogRecord(RoomGameBoxLogBean roomGameBoxLogBean);

        /**
         * 金币不足
         */
        void roomBoxDialogNotEnoughMoney();

    }
}

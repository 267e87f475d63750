package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.model.SharePartyBean;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.ShareUtil;
import com.evdarex.third.Third;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

/**
 * Clicks on every button in this dialog are handled in onThrottleClick.
 */
public class CommonShareDialog extends DialogFragment implements ThrottleClickListener {
    /**
     * Read only through getOwnerId, which the host calls on the dialog passed back through the
     * listener.
     */
    private static final String OWNER_ID = "owner_id"; //拥有者id，可以为厅id；
    private static final String STATE = "state"; // 标识不同的弹窗状态
    private static final String CONTENT = "content";
    private static final String SPEAKER = "speaker"; //扬声器状态
    private static final String ISHOST = "isHost"; //是否是当前主播
    public static final int SHARE_DIALOG_STATE_NO = 0;//非直播间 个人资料页、陪伴页面、俱乐部页
    public static final int SHARE_DIALOG_STATE_NORMAL = 1; //普通情况
    public static final int SHARE_DIALOG_STATE_MANAGER = 2;//管理员情况
    public static final int SHARE_DIALOG_STATE_GAME = 3; //直播间 游戏模式

    @IntDef(value = {
            SHARE_DIALOG_STATE_NO,
            SHARE_DIALOG_STATE_NORMAL,
            SHARE_DIALOG_STATE_MANAGER,
            SHARE_DIALOG_STATE_GAME
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {
    }

    private LinearLayout shareLL; // 分享布局
    private TextView guanzuTV; // 关注按钮
    private TextView clubeTV; // 俱乐部按钮
    private TextView weixinTV; // 微信按钮
    private TextView friendCircleTV; // 朋友圈按钮
    private TextView qqTV; // qq按钮
    private TextView qzoneTV; // q空间按钮
    private TextView reportTV; // 举报按钮
    private TextView changeReceiverTV; // 切换扬声器、听筒按钮
    private TextView exitPartyTV; // 离开本场按钮
    private TextView closePartyTV; // 关闭直播间按钮
    private LinearLayout roomOperationLL;// 管理员或主播在线的操作页面

    private int state = SHARE_DIALOG_STATE_NO;// 弹窗状态
    /**
     * Holds a SharePartyBean when state is SHARE_DIALOG_STATE_NO and a ShareRoomBean otherwise. It
     * is passed on as-is to the share-to-people and share-to-club screens.
     */
    private Object object;
    private boolean isSpeakerEnabled; // 是否点击扬声器
    private boolean isHost; //判断是否是当前直播厅房主
    private CommonShareDialogListener mListener;

    public interface CommonShareDialogListener {
        void commonShareDialogPartyExit(CommonShareDialog dialog);

        void commonShareDialogPartyClose(CommonShareDialog dialog);

        void commonShareDialogReport(CommonShareDialog dialog);
    }

    public static CommonShareDialog newInstance(boolean isHost, @ShareType int state, Object object, long ownerId, boolean isSpeaker) {
        CommonShareDialog dialog = new CommonShareDialog();
        Bundle args = new Bundle();
        args.putInt(STATE, state);
        args.putBoolean(ISHOST, isHost);
        // The cast follows state. An object of the wrong type throws ClassCastException here at
        // creation. It is stored as a Parcelable so it survives recreation.
        Parcelable content = (state == SHARE_DIALOG_STATE_NO) ?
                (SharePartyBean) (object) : (ShareRoomBean) (object);
        args.putParcelable(CONTENT, content);
        args.putLong(OWNER_ID, ownerId);
        args.putBoolean(SPEAKER, isSpeaker);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_find_party_share, null);
        shareLL = view.findViewById(R.id.ll_share);
        guanzuTV = view.findViewById(R.id.tv_guanzu);
        clubeTV = view.findViewById(R.id.tv_clube);
        weixinTV = view.findViewById(R.id.tv_weixin);
        friendCircleTV = view.findViewById(R.id.tv_friend_circle);
        qqTV = view.findViewById(R.id.tv_qq);
        qzoneTV = view.findViewById(R.id.tv_qzone);
        reportTV = view.findViewById(R.id.tv_report);
        changeReceiverTV = view.findViewById(R.id.tv_change_receiver);
        exitPartyTV = view.findViewById(R.id.tv_exit_party);
        closePartyTV = view.findViewById(R.id.tv_close_party);
        roomOperationLL = view.findViewById(R.id.ll_room_operation);
        // The arguments must be read before setState, because setState depends on isHost.
        Bundle bundle = getArguments();
        if (bundle != null) {
            state = bundle.getInt(STATE);
            object = bundle.getParcelable(CONTENT);
            isSpeakerEnabled = bundle.getBoolean(SPEAKER);
            isHost = bundle.getBoolean(ISHOST);// 判断是否是当前的主播
        }
        // The third-party share row appears only when the local config enables third-party
        // sharing.
        shareLL.setVisibility(DataCenter.getInstance().getLocalConfig().getEnableThirdShare() ? View.VISIBLE : View.GONE);
        guanzuTV.setOnClickListener(this);
        clubeTV.setOnClickListener(this);
        weixinTV.setOnClickListener(this);
        friendCircleTV.setOnClickListener(this);
        qqTV.setOnClickListener(this);
        qzoneTV.setOnClickListener(this);
        reportTV.setOnClickListener(this);
        changeReceiverTV.setOnClickListener(this);
        exitPartyTV.setOnClickListener(this);
        closePartyTV.setOnClickListener(this);
        // The layout is inflated fresh each time, so setState only hides views. Anything it does
        // not touch keeps its layout default.
        setState(state);
        changeReceiverTV.setSelected(isSpeakerEnabled);
        if (isSpeakerEnabled) {
            changeReceiverTV.setText(R.string.app_room_change_receiver);
        } else {
            changeReceiverTV.setText(R.string.app_room_change_speaker);
        }
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (CommonShareDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CommonShareDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.4f;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guanzu:
                dismiss();
                // 0 is passed for the non-room state and 1 for every room state (normal, manager,
                // game).
                RouterUtil.getInstance().toSharePeople(requireActivity(), state <= 0 ? 0 : 1, object);
                break;
            case R.id.tv_clube:
                dismiss();
                RouterUtil.getInstance().toShareClub(getActivity(), state <= 0 ? 0 : 1, object);
                break;
            case R.id.tv_weixin:
                // The dialog is dismissed before sharing. Failure toasts therefore use the
                // application context rather than this fragment. Success is ignored.
                dismiss();
                ShareUtil.shareApp2WeChatSession(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Toasty.normal(Utils.getApp(), msg).show();
                    }
                });
                break;
            case R.id.tv_friend_circle:
                dismiss();
                ShareUtil.shareApp2WeChatTimeLine(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Toasty.normal(Utils.getApp(), msg).show();
                    }
                });
                break;
            case R.id.tv_qq:
                dismiss();
                ShareUtil.shareApp2QQ(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Toasty.normal(Utils.getApp(), msg).show();
                    }
                });
                break;
            case R.id.tv_qzone:
                dismiss();
                ShareUtil.shareApp2QZone(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Toasty.normal(Utils.getApp(), msg).show();
                    }
                });
                break;
            case R.id.tv_report:
                dismiss();
                // The dialog is dismissed before the host is called. The host gets this instance,
                // and its arguments, including getOwnerId, stay readable.
                mListener.commonShareDialogReport(this);
                break;
            case R.id.tv_change_receiver:
                // Does not dismiss, so the label can update once the switch completes.
                changeSpeaker();
                break;
            case R.id.tv_exit_party:
                dismiss();
                mListener.commonShareDialogPartyExit(this);
                break;
            case R.id.tv_close_party:
                dismiss();
                mListener.commonShareDialogPartyClose(this);
                break;
            default:
                break;
        }
    }

    public long getOwnerId() {
        // Assumes the dialog was built with newInstance. Without arguments this throws
        // NullPointerException.
        return getArguments().getLong(OWNER_ID);
    }

    private void setState(@ShareType int shareState) {
        switch (shareState) {
            case SHARE_DIALOG_STATE_NO:
                roomOperationLL.setVisibility(View.GONE);
                break;
            case SHARE_DIALOG_STATE_NORMAL:
                roomOperationLL.setVisibility(View.VISIBLE);
                // Normal room state shows leave but not close.
                closePartyTV.setVisibility(View.GONE);
                break;
            case SHARE_DIALOG_STATE_MANAGER:
                roomOperationLL.setVisibility(View.VISIBLE);
                // Manager state shows close. Leave is shown too, except to the host.
                if (isHost) {
                    exitPartyTV.setVisibility(View.GONE);
                }
                break;
            case SHARE_DIALOG_STATE_GAME:
                roomOperationLL.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 关闭或开启扬声器或听筒
     */
    private void changeSpeaker() {
        // The flag and label change only on success, so a failed switch leaves both as they were.
        // Subscriptions are disposed at ON_DESTROY.
        if (isSpeakerEnabled) {
            VoiceRoomRepository.getInstance().enableEarpiece()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(aBoolean -> {
                        isSpeakerEnabled = false;
                        changeReceiverTV.setSelected(false);
                        changeReceiverTV.setText(R.string.app_room_change_speaker);
                    }, throwable -> {
                        CommonUtil.toastThrowable(requireContext(), throwable);
                    });
        } else {
            VoiceRoomRepository.getInstance().enableSpeaker()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(aBoolean -> {
                        isSpeakerEnabled = true;
                        changeReceiverTV.setSelected(true);
                        changeReceiverTV.setText(R.string.app_room_change_receiver);
                    }, throwable -> {
                        CommonUtil.toastThrowable(requireContext(), throwable);
                    });
        }
    }
}

package com.evdarex.sliao;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.notify.MoLiaoCallOrderReceivedNotify;
import com.evdarex.datacenter.repository.MoLiaoServerRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows an incoming call-order dialog over the started activity, at most one per activity. Orders
 * that arrive while a voice room is open are refused.
 */
public class MoLiaoServerInjector implements Application.ActivityLifecycleCallbacks {
    private static MoLiaoServerInjector sInstance;

    private final WeakHashMap<Activity, VideoAndVoiceApplyDialog> mDialogMap = new WeakHashMap<>();
    private boolean mApplyReady;

    private MoLiaoServerInjector(){
        MoLiaoServerRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Lazy singleton with no locking, so call it only from the main thread. A second instance
     * would register on the event bus again and handle every notify twice.
     */
    public static MoLiaoServerInjector getInstance(){
        if(sInstance == null){
            sInstance = new MoLiaoServerInjector();
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // MainActivity turns dialogs on and LoginActivity turns them off. Other activities keep
        // the last state, so nothing shows until MainActivity has started once.
        if(activity instanceof MainActivity){
            mApplyReady = true;
        }else if(activity instanceof LoginActivity){
            mApplyReady = false;
        }
        if(mApplyReady){
            // An order still held by the repository is shown again on each newly started activity.
            // The previous activity's dialog was dismissed when it stopped.
            if (MoLiaoServerRepository.getInstance().getOrder() != null) {
                showOrderApplyDialog(activity, MoLiaoServerRepository.getInstance().getOrder());
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // The dialog belongs to this activity's window. Dismissing it and dropping the map entry
        // here stops a hidden activity from keeping or reusing it.
        hideOrderApplyDialog(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * If this activity already has a dialog, only its data is replaced. The listener and show()
     * are not repeated. Weak keys let a finished activity be collected even if its entry was never
     * removed.
     */
    private void showOrderApplyDialog(Activity activity, MoLiaoCallOrderReceivedNotify.MoLiaoCallOrderReceivedData data) {
        VideoAndVoiceApplyDialog dialog = mDialogMap.get(activity);
        if (dialog == null) {
            dialog = new VideoAndVoiceApplyDialog(activity);
            dialog.setData(data);
            dialog.setListener(new VideoAndVoiceApplyDialog.VideoAndVoiceApplyDialogListener() {
                @Override
                public void onCancel(VideoAndVoiceApplyDialog dialog) {
                    // Each outcome hides the dialog first, so a later order builds a new dialog
                    // instead of updating a dismissed one.
                    hideOrderApplyDialog(activity);
                    MoLiaoServerRepository.getInstance()
                            .refuse(dialog.getData().getCallId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Functions.emptyConsumer(), CommonUtil::toastThrowable);
                }

                @Override
                public void onConfirm(VideoAndVoiceApplyDialog dialog) {
                    hideOrderApplyDialog(activity);
                    MoLiaoServerRepository.getInstance()
                            .agree(dialog.getData().getCallId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((b)->{
                                // Type 1 opens a voice call and type 2 a video call. Any other
                                // value goes to debugThrow and navigates nowhere.
                                switch (dialog.getData().getType()){
                                    case 1:
                                        RouterUtil.getInstance().toCallVoiceRoom(
                                                activity,
                                                dialog.getData().getUser(),
                                                dialog.getData().getFrom(),
                                                0);
                                        break;
                                    case 2:
                                        RouterUtil.getInstance().toCallVideoRoom(
                                                activity,
                                                dialog.getData().getUser(),
                                                dialog.getData().getFrom(),
                                                0);
                                        break;
                                    default:
                                        com.evdarex.datacenter.utils.CommonUtil.debugThrow("Wrong type: " + dialog.getData().getType());
                                        break;
                                }
                            }, CommonUtil::toastThrowable);
                }

                @Override
                public void onTimeout(VideoAndVoiceApplyDialog dialog) {
                    hideOrderApplyDialog(activity);
                }
            });
            dialog.show();
            mDialogMap.put(activity, dialog);
        } else {
            dialog.setData(data);
        }
    }

    private void hideOrderApplyDialog(Activity activity) {
        VideoAndVoiceApplyDialog dialog = mDialogMap.get(activity);
        if(dialog != null) {
            dialog.dismiss();
            mDialogMap.remove(activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOrderReceived(MoLiaoCallOrderReceivedNotify notify){
        VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
        if(room == null){
            Activity topActivity = ActivityUtils.getTopActivity();
            // While dialogs are off, the order is not shown now. It appears later only if the
            // repository still holds it when an allowed activity starts.
            if(mApplyReady){
                showOrderApplyDialog(topActivity, notify.getData());
            }
        }else{
            // The user is already in a voice room, so the order is refused at once and never
            // shown. Success is ignored and errors are toasted.
            MoLiaoServerRepository.getInstance()
                    .refuse(notify.getData().getCallId())
                    .subscribe(Functions.emptyConsumer(), CommonUtil::toastThrowable);
        }
    }

}

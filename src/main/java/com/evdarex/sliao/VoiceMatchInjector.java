package com.evdarex.sliao;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.notify.RoomMatchOrderReceivedNotify;
import com.evdarex.datacenter.notify.RoomMatchSuccessNotify;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.match.dialog.MatchOrderApplyDialog;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Same per-activity dialog handling as for call orders, but for match orders. It also joins the
 * matched room once a match succeeds.
 */
public class VoiceMatchInjector implements Application.ActivityLifecycleCallbacks {
    private static VoiceMatchInjector sInstance;

    private final WeakHashMap<Activity, MatchOrderApplyDialog> mDialogMap = new WeakHashMap<>();
    private boolean mApplyReady;

    private VoiceMatchInjector(){
        VoiceMatchRepository.getInstance().getEventBus().register(this);
    }

    public static VoiceMatchInjector getInstance(){
        if(sInstance == null){
            sInstance = new VoiceMatchInjector();
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Dialogs stay off until MainActivity starts, and go off again when LoginActivity starts.
        if(activity instanceof MainActivity){
            mApplyReady = true;
        }else if(activity instanceof LoginActivity){
            mApplyReady = false;
        }
        if(mApplyReady){
            // A pending match order is shown again over each started activity while dialogs are
            // on.
            if (VoiceMatchRepository.getInstance().getServerOrderData() != null) {
                showOrderApplyDialog(activity, VoiceMatchRepository.getInstance().getServerOrderData());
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
        hideOrderApplyDialog(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * One dialog per activity. A repeated order only replaces the data of the dialog already
     * showing.
     */
    private void showOrderApplyDialog(Activity activity, RoomMatchOrderReceivedNotify.RoomMatchOrderReceivedData data) {
        MatchOrderApplyDialog dialog = mDialogMap.get(activity);
        if (dialog == null) {
            dialog = new MatchOrderApplyDialog(activity);
            dialog.setData(data);
            dialog.setListener(new MatchOrderApplyDialog.MatchOrderApplyDialogListener() {
                @Override
                public void onCancel(MatchOrderApplyDialog dialog) {
                    hideOrderApplyDialog(activity);
                    // Errors are toasted on whatever activity is on top when the reply arrives,
                    // since the dialog's activity may be gone by then.
                    VoiceMatchRepository.getInstance().chatRefuse(dialog.getData().getOrderId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Functions.emptyConsumer(), e->CommonUtil.toastThrowable(ActivityUtils.getTopActivity(), e));
                }

                @Override
                public void onConfirm(MatchOrderApplyDialog dialog) {
                    hideOrderApplyDialog(activity);
                    VoiceMatchRepository.getInstance().chatAgree(dialog.getData().getOrderId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Functions.emptyConsumer(), e->CommonUtil.toastThrowable(ActivityUtils.getTopActivity(), e));
                }

                @Override
                public void onTimeout(MatchOrderApplyDialog dialog) {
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
        MatchOrderApplyDialog dialog = mDialogMap.get(activity);
        if(dialog != null) {
            dialog.dismiss();
            mDialogMap.remove(activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomMatchOrderReceivedNotify(RoomMatchOrderReceivedNotify notify){
        Activity topActivity = ActivityUtils.getTopActivity();
        // Unlike call orders, there is no check for an open voice room here.
        if(mApplyReady){
            showOrderApplyDialog(topActivity, notify.getData());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomMatchSuccessNotify(RoomMatchSuccessNotify notify){
        // Navigation happens only after joinRoom succeeds. It targets whichever activity is on top
        // when the result comes back.
        VoiceMatchRepository.getInstance().joinRoom(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((b)-> RouterUtil.getInstance().toMatchRoom(ActivityUtils.getTopActivity()),
                        (e)->CommonUtil.toastThrowable(ActivityUtils.getTopActivity(), e));
    }

}

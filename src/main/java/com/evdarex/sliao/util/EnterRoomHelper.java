package com.evdarex.sliao.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonEnterRoomPasswordDialog;
import com.evdarex.sliao.ui.widget.JoinRoomDialogFragment;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Chooses between joining directly and first asking to switch rooms, and shows the password prompt
 * when the server asks for one.
 */
public class EnterRoomHelper {

    /**
     * The class name prefix keeps these dialog tags from colliding with other fragments in the
     * same activity.
     */
    private static final String FRAGMENT_TAG_PREFIX = EnterRoomHelper.class.getName() + "_";
    private static final String FRAGMENT_TAG_PASSWORD = FRAGMENT_TAG_PREFIX + "password";
    private static final String FRAGMENT_TAG_JOIN_ROOM = FRAGMENT_TAG_PREFIX + "join_room";

    private static EnterRoomHelper sInstance;

    /**
     * Lazily created and holds no activity. Each call gets the activity it should use.
     */
    public static EnterRoomHelper getInstance() {
        if (sInstance == null) {
            sInstance = new EnterRoomHelper();
        }
        return sInstance;
    }

    private EnterRoomHelper() {

    }

    public void enterRoom(long roomId, String pwd, FragmentActivity activity) {
        // Asks for confirmation only when already in a different room. Being in no room, or in
        // this same room, joins directly.
        if (VoiceRoomRepository.getInstance().getCurrentRoom() != null && VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId() != roomId) {
            showExchangeRoomDialog(roomId, pwd, activity);
        } else {
            joinRoom(roomId, pwd, activity);
        }
    }


    /**
     * Loading is shown before subscribing. doFinally hides it on success, on error and on
     * disposal.
     */
    public void joinRoom(long roomId, String pwd, FragmentActivity activity) {
        LoadingManager.getInstance().showLoading();
        VoiceRoomRepository.getInstance().joinRoom(roomId, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    RouterUtil.getInstance().toRoom(activity, bean);
                }, e -> {
                    // Code 7 leads to the password prompt instead of a toast.
                    if (e instanceof ApiException && ((ApiException) e).getCode() == 7) {
                        showEnterRoomPasswordDialog(roomId, activity);
                    } else {
                        CommonUtil.toastThrowable(activity, e);
                        // The room screens are closed only when no room is current, so a failed
                        // join never closes a room the user is still in.
                        if (VoiceRoomRepository.getInstance().getCurrentRoom() == null) {
                            RouterUtil.getInstance().finishRoomAndTops(activity);
                        }
                    }
                });
    }

    private void showEnterRoomPasswordDialog(long roomId, FragmentActivity activity) {
        // Skips showing a second prompt if one is already attached. showNow commits at once, so a
        // repeat call finds it by this tag.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PASSWORD);
        if (fragment == null) {
            CommonEnterRoomPasswordDialog.newInstance(roomId).showNow(activity.getSupportFragmentManager(), FRAGMENT_TAG_PASSWORD);
        }
    }

    /**
     * The dialog is given roomId and pwd so the join can continue after the user confirms.
     */
    private void showExchangeRoomDialog(long roomId, String pwd, FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_JOIN_ROOM);
        if (fragment == null) {
            JoinRoomDialogFragment.newInstance(activity.getString(R.string.app_room_please_recharge), activity.getString(R.string.app_room_exchange_room), activity.getString(R.string.app_login_dialog_determine), null, roomId, pwd)
                    .showNow(activity.getSupportFragmentManager(), FRAGMENT_TAG_JOIN_ROOM);
        }
    }

}

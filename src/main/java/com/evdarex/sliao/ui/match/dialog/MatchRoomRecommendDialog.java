package com.evdarex.sliao.ui.match.dialog;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.match.model.MatchRoomRecommendItemBean;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * Lists recommended rooms. The follow button cancels the current voice match and then enters that
 * item's room. The duration label plays that item's voice clip through one MediaPlayer shared by
 * all rows.
 */
public class MatchRoomRecommendDialog extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEMS = "items";

    private String mTitle;
    private ArrayList<MatchRoomRecommendItemBean> mItems;

    private MediaPlayer mediaPlayer;
    private View oldView;
    private String oldUrl;
    private boolean isPrepared;

    private TextView titleTV;
    private RecyclerView roomRV;
    private BaseQuickAdapter<MatchRoomRecommendItemBean, BaseViewHolder> roomAdapter;

    /**
     * Title and items travel in the arguments bundle, so they are restored when the fragment is
     * recreated.
     */
    public static MatchRoomRecommendDialog newInstance(String title, ArrayList<MatchRoomRecommendItemBean> items) {
        MatchRoomRecommendDialog dialog = new MatchRoomRecommendDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putParcelableArrayList(ARG_ITEMS, items);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        mTitle = args.getString(ARG_TITLE);
        mItems = args.getParcelableArrayList(ARG_ITEMS);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The default dialog is not used; an AlertDialog wrapping the inflated view is returned
        // instead.
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_match_remmend, null);
        titleTV = view.findViewById(R.id.tv_title);
        roomRV = view.findViewById(R.id.rv_room);

        titleTV.setText(mTitle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        roomRV.setLayoutManager(layoutManager);
        (roomAdapter = new BaseQuickAdapter<MatchRoomRecommendItemBean, BaseViewHolder>(R.layout.app_item_match_room_recommod) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, MatchRoomRecommendItemBean item) {
                ImageUtil.getInstance().loadImage(requireContext(), item.getUser().getPortrait(), helper.getView(R.id.iv_user_header), R.mipmap.app_tx_moren);
                helper.setText(R.id.tv_user_name, item.getUser().getShowName());
                // The duration label, and with it the play tap, is only visible when the item has
                // a clip url.
                helper.setVisible(R.id.tv_voice_duration, !TextUtils.isEmpty(item.getUrl()));
                // Duration is in milliseconds and shown as whole seconds: 12500 shows 12″.
                helper.setText(R.id.tv_voice_duration, String.format(Locale.getDefault(), "%d″", item.getDuration() / 1000));

            }
        }).addChildClickViewIds(R.id.ibtn_follow_user_room, R.id.tv_voice_duration);

        roomAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            int id = view1.getId();
            if (id == R.id.ibtn_follow_user_room) {
                LoadingManager.getInstance().showLoading();
                // The room is entered only after the match cancel succeeds. On failure the error
                // is toasted and no room is entered. AutoDispose drops the result once this
                // fragment's lifecycle ends.
                VoiceMatchRepository.getInstance().matchCancel()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> LoadingManager.getInstance().hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(v -> {
                            EnterRoomHelper.getInstance().enterRoom(
                                    ((MatchRoomRecommendItemBean) adapter.getItem(position)).getRoomId(),
                                    null,
                                    requireActivity());
                        }, throwable -> {
                            CommonUtil.toastThrowable(requireContext(), throwable);
                        });
            } else if (id == R.id.tv_voice_duration) {
                MatchRoomRecommendItemBean bean = ((MatchRoomRecommendItemBean) adapter.getItem(position));
                voicePlay(bean.getUrl(), view1);
            }
        });
        roomRV.setAdapter(roomAdapter);
        roomAdapter.setList(mItems);

        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = SizeUtils.dp2px(333);
            layoutParams.width = SizeUtils.dp2px(300);
            layoutParams.dimAmount = 0.4f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Tapping the item that is already loaded toggles pause and resume. A different item stops the
     * current clip, loads the new one and moves the icon tracking to it. Loading is asynchronous;
     * playback starts from the prepared listener.
     */
    private void voicePlay(String url, View view) {
        // Clip urls are joined to the file server base. The API config must already be cached
        // locally, or requireNonNull throws.
        url = com.evdarex.datacenter.utils.CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl(), url);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Returning false makes MediaPlayer also call the completion listener after an error,
            // which resets the playing icon. A failed load clears oldUrl, so the next tap on that
            // item loads it again.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                oldUrl = null;
                return false;
            });
            // Listeners use the current item view, since the player is shared across items. A clip
            // that is ready after the dialog has stopped waits for the next tap.
            mediaPlayer.setOnPreparedListener(mp -> {
                isPrepared = true;
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    mediaPlayer.start();
                    oldView.setBackgroundResource(R.mipmap.app_user_chat_voice2);
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                oldView.setBackgroundResource(R.mipmap.app_user_chat_voice);
            });
        }
        try {
            if (this.oldUrl != null) {
                if (this.oldUrl.equals(url)) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        oldView.setBackgroundResource(R.mipmap.app_user_chat_voice);
                    } else if (isPrepared) {
                        mediaPlayer.start();
                        oldView.setBackgroundResource(R.mipmap.app_user_chat_voice2);
                    }
                } else {
                    // reset() returns the used player to idle, where setDataSource is accepted
                    // again.
                    mediaPlayer.reset();
                    isPrepared = false;
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                    oldUrl = url;
                    // The previous item's icon is reset before oldView moves on to the new item.
                    oldView.setBackgroundResource(R.mipmap.app_user_chat_voice);
                    oldView = view;
                }
            } else {
                mediaPlayer.reset();
                isPrepared = false;
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                oldUrl = url;
                oldView = view;
            }
        } catch (IOException e) {
            e.printStackTrace();
            oldUrl = null;
            if (oldView != null) {
                oldView.setBackgroundResource(R.mipmap.app_user_chat_voice);
            }
            CommonUtil.toastThrowable(requireContext(), e);
        }
    }

    private void clearMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        // Cleared so a later voicePlay builds a fresh player and treats every url as new.
        mediaPlayer = null;
        oldUrl = null;
        oldView = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only pauses here, so tapping the same item after returning resumes the clip. The player
        // is released in onDestroy.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearMediaPlayer();
    }
}

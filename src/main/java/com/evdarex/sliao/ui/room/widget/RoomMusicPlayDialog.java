package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.utils.MusicPlayer;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * Bottom-anchored player with volume, play mode and transport controls. The host Activity must
 * implement RoomMusicPlayDialogListener, or onAttach throws.
 */
public class RoomMusicPlayDialog extends DialogFragment implements ThrottleClickListener {
    private ImageView closeIV;
    private TextView musicNameTV;
    private ImageButton music_listIBTN;
    private SeekBar progressSB;
    private ImageButton circleIBTN;
    private ImageButton lastIBTN;
    private ImageButton musicOpenIBTN;
    private ImageButton nextIBTN;
    private ImageButton horn1IBTN;
    private ImageButton hornIBTN;
    private RoomMusicPlayDialogListener mListener;
    public static RoomMusicPlayDialog newInstance() {
        return new RoomMusicPlayDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_music, null);
        closeIV = view.findViewById(R.id.iv_close);
        musicNameTV = view.findViewById(R.id.tv_music_name);
        music_listIBTN = view.findViewById(R.id.ibtn_music_list);
        progressSB = view.findViewById(R.id.sb_progress);
        circleIBTN = view.findViewById(R.id.ibtn_circle);
        lastIBTN = view.findViewById(R.id.ibtn_last);
        musicOpenIBTN = view.findViewById(R.id.ibtn_music_open);
        nextIBTN = view.findViewById(R.id.ibtn_next);
        horn1IBTN = view.findViewById(R.id.ibtn_horn1);
        hornIBTN = view.findViewById(R.id.ibtn_horn);
        closeIV.setOnClickListener(this);
        music_listIBTN.setOnClickListener(this);
        progressSB.setOnClickListener(this);
        circleIBTN.setOnClickListener(this);
        musicOpenIBTN.setOnClickListener(this);
        lastIBTN.setOnClickListener(this);
        nextIBTN.setOnClickListener(this);
        horn1IBTN.setOnClickListener(this);
        hornIBTN.setOnClickListener(this);
        // The seek bar is the volume, 0 to 100. The fromUser flag is ignored, so programmatic
        // setProgress calls also push their value to setVolume.
        progressSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                MusicPlayer.getInstance().setVolume(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Fills the views before the dialog is first shown. onStart calls this again on every
        // start.
        iniMusicUI();
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (RoomMusicPlayDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RoomMusicPlayDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        if (windowParams != null) {
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.dimAmount = 0.0f;
            windowParams.gravity = Gravity.BOTTOM;
            window.setAttributes(windowParams);
        }
        // Re-reads player state each start because changes made while stopped never reach the
        // removed listener.
        iniMusicUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        MusicPlayer.getInstance().removeListener(mMusicPlayerListener);
    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_circle:
                // play mode cycles single (0) -> random (2) -> list (1) -> single
                if (MusicPlayer.getInstance().getPlayMode() == 0) {
                    MusicPlayer.getInstance().setPlayMode(2);
                    ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_music_freedom, circleIBTN);

                } else if (MusicPlayer.getInstance().getPlayMode() == 2) {
                    MusicPlayer.getInstance().setPlayMode(1);
                    ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_music_circle, circleIBTN);

                } else if (MusicPlayer.getInstance().getPlayMode() == 1) {
                    MusicPlayer.getInstance().setPlayMode(0);
                    ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_music_single, circleIBTN);
                }
                break;
            // Maximum volume (100); horn1 below mutes (0). Setting the progress as well keeps the
            // seek bar in step with the player's volume.
            case R.id.ibtn_horn:
                MusicPlayer.getInstance().setVolume(100);
                progressSB.setProgress(100);
                break;
            case R.id.ibtn_horn1:
                MusicPlayer.getInstance().setVolume(0);
                progressSB.setProgress(0);
                break;
            case R.id.ibtn_last:
                MusicPlayer.getInstance().playLast();
                break;
            case R.id.ibtn_music_list:
                mListener.roomMusicPlayDialogOpenMusicList();
                break;
            case R.id.ibtn_music_open:
                // Play state 1 is treated as playing; any other value starts playback.
                if (MusicPlayer.getInstance().getPlayState() == 1) {
                    MusicPlayer.getInstance().pause();
                } else
                    MusicPlayer.getInstance().play();
                break;
            case R.id.ibtn_next:
                MusicPlayer.getInstance().playNext();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    private MusicPlayer.MusicPlayerListener mMusicPlayerListener = new MusicPlayer.MusicPlayerListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            musicOpenIBTN.setSelected(playState == 1);
        }

        @Override
        public void onPlayingMusicChanged(ListBean.MusicBean playingMusic) {
            updatePlayingMusic(playingMusic);
        }

    };

    /**
     * setMax comes before setProgress so the stored volume is placed on the 0 to 100 scale.
     * setProgress clamps out-of-range values to that range.
     */
    private void iniMusicUI() {
        updatePlayingMusic(MusicPlayer.getInstance().getPlayingMusic());
        progressSB.setMax(100);
        progressSB.setProgress(MusicPlayer.getInstance().getVolume());
        musicOpenIBTN.setSelected(MusicPlayer.getInstance().getPlayState() == 1);
        // Picks the icon for the current play mode. An unknown mode keeps whatever icon is
        // showing.
        switch (MusicPlayer.getInstance().getPlayMode()) {
            case 1:
                ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_music_circle, circleIBTN);
                break;
            case 0:
                ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_music_single, circleIBTN);
                break;
            case 2:
                ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_music_freedom, circleIBTN);
                break;
            default:
                break;
        }
        // Added after the views are synced, so the first callback only applies changes on top of a
        // consistent state.
        MusicPlayer.getInstance().addListener(mMusicPlayerListener);
    }

    /**
     * A null track shows the placeholder text.
     */
    private void updatePlayingMusic(ListBean.MusicBean playingMusic) {
        if (playingMusic == null) {
            musicNameTV.setText(getString(R.string.app_room_dialog_music_player_no_playing_music));
        } else {
            musicNameTV.setText(playingMusic.getName());
        }
    }


    /**
     * Implemented by the host to open the music list from this dialog.
     */
    public interface RoomMusicPlayDialogListener {
        void roomMusicPlayDialogOpenMusicList();
    }
}

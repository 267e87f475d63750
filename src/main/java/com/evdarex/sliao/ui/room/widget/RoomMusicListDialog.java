package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.MusicPlayer;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomMusicBeans;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom-anchored list of the user's own music with transport controls. The host Activity must
 * implement RoomMusicListScanDialogListener, or onAttach throws.
 */
public class RoomMusicListDialog extends DialogFragment implements ThrottleClickListener {
    private TextView musicNameTV;
    private ImageButton lastIBTN;
    private ImageButton musicOpenIBTN;
    private ImageButton nextIBTN;
    private RecyclerView musicRV;
    private Button addMusicBTN;
    private RoomMusicListScanDialogListener mListener;
    private BaseQuickAdapter<RoomMusicBeans, BaseViewHolder> musicAdapter;

    public static RoomMusicListDialog newInstance() {
        return new RoomMusicListDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_music_list, null);
        musicNameTV = view.findViewById(R.id.tv_music_name);
        lastIBTN = view.findViewById(R.id.ibtn_last);
        musicOpenIBTN = view.findViewById(R.id.ibtn_music_open);
        nextIBTN = view.findViewById(R.id.ibtn_next);
        musicRV = view.findViewById(R.id.rv_music);
        addMusicBTN = view.findViewById(R.id.btn_add_music);
        musicOpenIBTN.setOnClickListener(this);
        nextIBTN.setOnClickListener(this);
        lastIBTN.setOnClickListener(this);
        addMusicBTN.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        musicRV.setLayoutManager(layoutManager);
        // Rows reflect RoomMusicBeans.isOpen, which marks the track currently playing.
        musicAdapter = new BaseQuickAdapter<RoomMusicBeans, BaseViewHolder>(R.layout.app_item_room_music_list) {
            @Override
            protected void convert(BaseViewHolder holder, RoomMusicBeans item) {
                TextView musicName = holder.getView(R.id.tv_music_list_name);
                // Both branches set selection and bold explicitly because view holders are
                // recycled. Without the else, a reused row would keep the previous track's
                // highlight.
                if (item.isOpen()) {
                    musicName.setSelected(true);
                    musicName.getPaint().setFakeBoldText(true);
                } else {
                    musicName.setSelected(false);
                    musicName.getPaint().setFakeBoldText(false);
                }
                holder.setText(R.id.tv_music_list_name, item.getName());
            }
        };
        musicAdapter.addChildClickViewIds(R.id.iv_clear_music);
        // On success nothing is changed here. The visible list is only replaced in
        // onSelfMusicListChanged. Errors are shown as a toast, and the request is disposed at
        // ON_DESTROY.
        musicAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (view1.getId() == R.id.iv_clear_music) {
                SelfRepository.getInstance().musicDelete(musicAdapter.getItem(position).getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
            }
        });
        // Only starts playback. The row highlight moves later, through
        // mMusicPlayerListener.onPlayingMusicChanged.
        musicAdapter.setOnItemClickListener((adapter, view12, position) -> {
            MusicPlayer.getInstance().play(musicAdapter.getItem(position));
        });
        musicRV.setAdapter(musicAdapter);
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is non-null here because onCreateDialog always returns a dialog. The window
        // is made a full-width, undimmed sheet at the bottom.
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
        // Runs on every start. Each start registers the listener and the EventBus subscriber, and
        // onStop removes both. EventBus rejects a second register of the same subscriber, so this
        // start/stop pairing must stay balanced.
        iniMusicUI();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (RoomMusicListScanDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RoomMusicPlayDialogListener");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the registrations made in iniMusicUI, so no callbacks reach views while stopped.
        MusicPlayer.getInstance().removeListener(mMusicPlayerListener);
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_music:
                mListener.roomMusicPlayDialogOpenMusicListScan();
                break;
            case R.id.ibtn_last:
                MusicPlayer.getInstance().playLast();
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
     * Syncs the name and play button to the player before listening for changes, then asks for a
     * fresh list. The list itself arrives through onSelfMusicListChanged.
     */
    private void iniMusicUI() {
        updatePlayingMusic(MusicPlayer.getInstance().getPlayingMusic());
        musicOpenIBTN.setSelected(MusicPlayer.getInstance().getPlayState() == 1);
        MusicPlayer.getInstance().addListener(mMusicPlayerListener);
        SelfRepository.getInstance().refreshMusicList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
        SelfRepository.getInstance().getEventBus().register(this);
    }

    /**
     * A null track only shows the placeholder text and leaves row highlights untouched.
     */
    private void updatePlayingMusic(ListBean.MusicBean playingMusic) {
        if (playingMusic == null) {
            musicNameTV.setText(getString(R.string.app_room_dialog_music_player_no_playing_music));
        } else {
            musicNameTV.setText(playingMusic.getName());
            // One pass both clears the old highlight and sets the new one by id. For example, with
            // ids [5, 7, 9], 5 open and 9 playing, index 0 is cleared and index 2 is set. A row is
            // cleared before its id is checked, so the playing row ends up open.
            for (int i = 0; i < musicAdapter.getData().size(); i++) {
                if (musicAdapter.getData().get(i).isOpen()) {
                    RoomMusicBeans bean = musicAdapter.getData().get(i);
                    bean.setOpen(false);
                    // setData re-binds the row. Mutating the bean alone would not redraw it.
                    musicAdapter.setData(i, bean);
                }
                if (musicAdapter.getData().get(i).getId() == playingMusic.getId()) {
                    RoomMusicBeans bean = musicAdapter.getData().get(i);
                    bean.setOpen(true);
                    musicAdapter.setData(i, bean);
                }
            }
        }
    }


    /**
     * Delivered on the main thread because it replaces adapter data. A null payload yields an
     * empty list. The open flag is derived from the playing track's id, so the highlight survives
     * the list replacement.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfMusicListChanged(SelfMusicListChangedEvent event) {
        List<RoomMusicBeans> list = new ArrayList<>();
        if (event.getData() != null) {
            for (int i = 0; i < event.getData().size(); i++) {
                RoomMusicBeans bean = new RoomMusicBeans();
                bean.setDuration(event.getData().get(i).getDuration());
                bean.setId(event.getData().get(i).getId());
                bean.setName(event.getData().get(i).getName());
                bean.setSinger(event.getData().get(i).getSinger());
                bean.setUrl(event.getData().get(i).getUrl());
                if ((MusicPlayer.getInstance().getPlayingMusic() != null) && (MusicPlayer.getInstance().getPlayingMusic().getId() == (event.getData().get(i).getId()))) {
                    bean.setOpen(true);
                } else {
                    bean.setOpen(false);
                }
                list.add(bean);
            }
        }
        musicAdapter.setList(list);
    }


    public interface RoomMusicListScanDialogListener {
        void roomMusicPlayDialogOpenMusicListScan();
    }
}

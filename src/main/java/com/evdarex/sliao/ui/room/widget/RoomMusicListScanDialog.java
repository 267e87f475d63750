package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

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
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.MusicUploadManager;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Scans local music and uploads either a single chosen track or the whole scanned list, one track
 * at a time.
 */
public class RoomMusicListScanDialog extends DialogFragment implements ThrottleClickListener {

    private ImageView scanIV;
    private Button scanMusicBTN;
    private Button addAllBTN;
    private RecyclerView scanListRV;
    private BaseQuickAdapter<MusicUploadManager.MusicUploadInfo, BaseViewHolder> scanAdapter;
    private Disposable musicDisposable;

    /**
     * Index of the next item in the add-all chain. 0 also marks that no chain is running, which is
     * when loading is shown.
     */
    private int musicNum = 0;

    public static RoomMusicListScanDialog newInstance() {
        return new RoomMusicListScanDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_music_list_scan, null);
        scanIV = view.findViewById(R.id.iv_scan);
        scanMusicBTN = view.findViewById(R.id.btn_scan_music);
        scanListRV = view.findViewById(R.id.rv_scan_list);
        addAllBTN = view.findViewById(R.id.btn_add_all);
        addAllBTN.setOnClickListener(this);
        scanMusicBTN.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        scanListRV.setLayoutManager(layoutManager);
        scanAdapter = new BaseQuickAdapter<MusicUploadManager.MusicUploadInfo, BaseViewHolder>(R.layout.app_item_room_music_list) {
            @Override
            protected void convert(BaseViewHolder holder, MusicUploadManager.MusicUploadInfo item) {
                holder.setText(R.id.tv_music_list_name, item.getMusic().songName);
                holder.setVisible(R.id.btn_add_music, true);
                holder.setVisible(R.id.iv_clear_music, false);
            }
        };
        scanAdapter.addChildClickViewIds(R.id.btn_add_music);
        scanAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (view1.getId() == R.id.btn_add_music) {
                // Loading is hidden in doFinally, so it is hidden on success, on error, and on
                // disposal at ON_DESTROY alike.
                LoadingManager.getInstance().showLoading();
                MusicUploadManager.getInstance().uploadMusic(scanAdapter.getItem(position).getMusic().id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> LoadingManager.getInstance().hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(bool -> scanAdapter.removeAt(position),
                                throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
            }
        });
        scanListRV.setAdapter(scanAdapter);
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
        WindowManager.LayoutParams windowParams = window.getAttributes();
        if (windowParams != null) {
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.dimAmount = 0.0f;
            windowParams.gravity = Gravity.BOTTOM;
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            // After a scan, the list and the add-all button replace the scan image and scan
            // button. The scan button is gone from then on.
            case R.id.btn_scan_music:
                MusicUploadManager.getInstance().scanLocalMusic()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(list -> {
                            scanAdapter.setList(list);
                            scanListRV.setVisibility(View.VISIBLE);
                            addAllBTN.setVisibility(View.VISIBLE);
                            scanIV.setVisibility(View.GONE);
                            scanMusicBTN.setVisibility(View.GONE);
                        }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
                break;
            case R.id.btn_add_all:
                uploadAllMusic2();
                break;
            default:
                break;
        }
    }

    /**
     * Uploads sequentially: each success calls this method again for the next index. For example,
     * with 3 items, index 0 uploads and musicNum becomes 1. Each success advances the index, and
     * once musicNum reaches 3 the else branch runs. With an empty list the else branch runs at
     * once, so loading only flashes.
     */
    public void uploadAllMusic2() {
        if (musicNum == 0) {
            LoadingManager.getInstance().showLoading();
        }
        if (musicNum <= scanAdapter.getData().size() - 1) {
            musicDisposable = MusicUploadManager.getInstance().uploadMusic(scanAdapter.getData().get(musicNum).getMusic().id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bool -> uploadAllMusic2()
                            , throwable -> {
                                CommonUtil.toastThrowable(requireContext(), throwable);
                                for (int i = 0; i < musicNum - 1; i++) {
                                    scanAdapter.removeAt(0);
                                }
                                musicNum = 0;
                                LoadingManager.getInstance().hideLoading();
                            });
            // Incrementing after subscribe is in time because observeOn(mainThread) delivers the
            // result in a later main-loop pass, so the next call already sees the new index.
            musicNum++;
        } else {
            // Rows are not removed one by one during add-all. The whole list is cleared and the
            // counter reset only once every item has succeeded.
            scanAdapter.setList(new ArrayList<>());
            musicNum = 0;
            LoadingManager.getInstance().hideLoading();
        }
    }
}

package com.evdarex.sliao.ui.room.setting;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.widget.RoomBackgroundPreviewDialog;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;

/**
 * Shows the room background images from the room config in a two-column grid, with a preview
 * button and an apply button on each item.
 */
public class RoomBackgroundActivity extends BaseActivity {
    private static final String FRAGMENT_TAG_PREFIX = RoomBackgroundActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_BACKGROUND = FRAGMENT_TAG_PREFIX + "background";
    private RecyclerView RVBG;
    private ImageView returnIV;
    private BaseQuickAdapter<String, BaseViewHolder> mAdapter;
    /**
     * Must hold the same list the adapter shows, because click positions index it.
     */
    private List<String> mages;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_background;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        RVBG = findViewById(R.id.rv_bg);
        returnIV = findViewById(R.id.iv_return);

        returnIV.setOnClickListener(view -> finish());

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        RVBG.setLayoutManager(layoutManager);
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.app_item_room_setting_bg) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String item) {
                ImageUtil.getInstance().loadImage(RoomBackgroundActivity.this, item, (ImageView) holder.getView(R.id.iv_bg), 0);
            }
        };
        mAdapter.addChildClickViewIds(R.id.btn_preview, R.id.btn_setting);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.btn_preview:
                    showBackgroundDialog(mages.get(position));
                    break;
                case R.id.btn_setting:
                    setRoomBackground(mages.get(position));
                    break;
                default:
                    break;
            }
        });
        RVBG.setAdapter(mAdapter);
        initData();
    }

    /**
     * Loads the image list once on creation; on failure it only toasts and the grid stays empty.
     */
    private void initData() {
        VoiceRepository
                .getInstance()
                .getRoomConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> {
                    // Arrays.asList gives a fixed-size list backed by the array, so items cannot
                    // be added to it or removed from it.
                    setData(Arrays.asList(res.getImages()));
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * The url goes in the sixth argument of updateRoom and every other argument is null; success
     * only toasts and the screen stays open.
     */
    private void setRoomBackground(String url) {
        VoiceRoomRepository
                .getInstance()
                .updateRoom(null, null, null, null, null, url, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> {
                    Toasty.normal(this, R.string.app_room_dialog_setting_successful).show();
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    private void setData(List<String> images) {
        this.mages = images;
        mAdapter.setList(images);
    }

    private void showBackgroundDialog(String bgUrl) {
        // A preview already shown under this tag blocks a new one, so quick taps open at most one
        // dialog. showNow adds the fragment at once, so the next lookup already finds it.
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BACKGROUND);
        if (mFragment == null) {
            RoomBackgroundPreviewDialog.newInstance(bgUrl).showNow(getSupportFragmentManager(), FRAGMENT_TAG_BACKGROUND);
        }
    }
}

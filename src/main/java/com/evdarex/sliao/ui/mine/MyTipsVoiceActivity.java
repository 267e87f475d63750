package com.evdarex.sliao.ui.mine;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.widget.RecordTipsVoiceDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音色录制
 */
public class MyTipsVoiceActivity extends BaseActivity {

    /**
     * Tag used to find an already shown record dialog, so at most one is opened.
     */
    private final static String FRAGMENT_TAG_TIPS_VOICE = "record_voice";

    private CustomActionBar mActionbar;
    private RecyclerView tipsListRV;
    private Button recordVoiceBTN;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Events are received from here until onDestroyView. That covers the time before
        // onViewCreated has created the adapter.
        SelfRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_tips_voice;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        tipsListRV = findViewById(R.id.rv_tips_list);
        recordVoiceBTN = findViewById(R.id.btn_record_voice);

        mActionbar.setStyle(getString(R.string.app_mine_tips_voice_title));

        (mAdapter = new BaseQuickAdapter<ToneBean, BaseViewHolder>(R.layout.app_item_room_tips_list_manager,
                SelfRepository.getInstance().getTones()) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ToneBean bean) {
                holder.setText(R.id.tv_tips_voice_name, bean.getName());

                // The remove button is hidden for the default tone and for the tone in use. The
                // use button and the in-use label are shown exclusively.
                if (bean.getIsDefault()) {
                    holder.setGone(R.id.btn_remove, true);
                } else {
                    holder.setGone(R.id.btn_remove, bean.getIsInUse());
                }

                holder.setVisible(R.id.btn_user, !bean.getIsInUse());
                holder.setVisible(R.id.tv_tips_state, bean.getIsInUse());
            }
        }).addChildClickViewIds(R.id.btn_user, R.id.btn_remove);
        // A tap on the row plays its tone. Taps on btn_user and btn_remove go to the child
        // listener instead.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ToneBean toneBean = ((ToneBean) adapter.getItem(position));
            voicePlay(toneBean.getUrl(), view.findViewById(R.id.iv_play));
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position1) -> {
            ToneBean toneBean = ((ToneBean) adapter.getItem(position1));
            switch (view.getId()) {

                //用录音
                case R.id.btn_user:
                    SelfRepository.getInstance()
                            .useTone(toneBean.getId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(result -> {
                                // Redraws every row, since the in-use state moves from one tone to
                                // another.
                                mAdapter.notifyDataSetChanged();
                            }, e -> CommonUtil.toastThrowable(this, e));
                    break;

                //删除录音
                case R.id.btn_remove:
                    SelfRepository.getInstance()
                            .removeTone(toneBean.getId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(result -> {
                                // The row goes only when the server reports true. A false result
                                // leaves the list unchanged, without a message.
                                if (result) {
                                    mAdapter.remove(toneBean);
                                }
                            }, e -> CommonUtil.toastThrowable(this, e));
                    break;
                default:
                    break;
            }
        });

        tipsListRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        tipsListRV.setAdapter(mAdapter);

        recordVoiceBTN.setOnClickListener((ThrottleClickListener) v -> showRecordTipsVoiceDialog());


    }

    private BaseQuickAdapter<ToneBean, BaseViewHolder> mAdapter;

    private String oldUrl;     //播放地址
    private View oldView;   //上一次的view
    private MediaPlayer mediaPlayer;//mediaPlayer播放音频

    private void voicePlay(String url, View view) {
        CommonRepository instance = CommonRepository.getInstance();
        // Throws if no API config is cached locally. The tone URL is joined onto the file server
        // URL.
        final String fileServerUrl = Objects.requireNonNull(instance.getApiConfigFromLocal()).getFileServerUrl();
        String buildUrl = com.evdarex.datacenter.utils.CommonUtil.buildUrl(fileServerUrl, url);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // Returning false makes MediaPlayer call the completion listener after an error, which
        // resets the icon to play.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            return false;
        });
        // Playback starts once preparation completes. The row shows the reset icon while playing
        // and the play icon again on completion.
        mediaPlayer.setOnPreparedListener(mp -> {
            //缓冲结束，开始播放
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mp.start();
                view.setBackgroundResource(R.mipmap.app_icon_record_reset);
            }

        });
        mediaPlayer.setOnCompletionListener(mp -> {
            view.setBackgroundResource(R.mipmap.app_icon_record_play);
        });
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(buildUrl);
            // prepareAsync() prepares in the background, so a slow source does not block the UI.
            mediaPlayer.prepareAsync();
            oldUrl = buildUrl;
            // Resets the previous row's icon, so only the latest row shows as playing. This is
            // skipped if preparation throws.
            if (oldView != null) {
                oldView.setBackgroundResource(R.mipmap.app_icon_record_play);
            }
            oldView = view;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void clearMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
        oldUrl = null;
        oldView = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // 停止语音播放
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();

        SelfRepository.getInstance().getEventBus().unregister(this);
        clearMediaPlayer();
    }

    private void showRecordTipsVoiceDialog() {
        // showNow commits at once, so a repeated tap finds the tag and opens no second dialog.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TIPS_VOICE) == null) {
            RecordTipsVoiceDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_TIPS_VOICE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToneAdded(ToneAddedEvent event) {
        // Appends a newly recorded tone to the end of the list.
        mAdapter.addData(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToneSetted(ToneSettedEvent event) {
        // The event can arrive after registration in onCreate but before onViewCreated has created
        // the adapter.
        if (mAdapter != null) {
            mAdapter.setList(event.getData());
        }
    }
}

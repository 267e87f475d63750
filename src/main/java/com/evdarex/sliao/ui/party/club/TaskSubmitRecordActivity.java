package com.evdarex.sliao.ui.party.club;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.TaskLogsBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.TaskImageLoader;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TaskSubmitRecordActivity extends BaseActivity {
    //extras
    private static final String EXT_CHAT_INFO = "chat_info";

    private static final int PAGE_SIZE = 100;

    private RecyclerView mRvDayTask;
    private SmartRefreshLayout mSrlRefresh;

    private boolean isFirstPage = true;
    private Long lastId = null;

    private List<TaskRecordBean> mRecords;
    private List<TaskRecordBean.MediaBean> mMedias;
    private BaseQuickAdapter<TaskRecordBean, BaseViewHolder> mRecordAdapter;
    private ChatInfo chatInfo;

    public static Bundle createBundle(ChatInfo chatInfo) {
        Bundle b = new Bundle();
        b.putSerializable(EXT_CHAT_INFO, chatInfo);
        return b;
    }

    private CustomActionBar mActionbar;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_task_submit_record;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Fails fast with a NullPointerException when the activity is started without extras; a
        // missing ChatInfo under the key is not checked here.
        chatInfo = (ChatInfo) Objects.requireNonNull(getIntent().getExtras()).getSerializable(EXT_CHAT_INFO);
        // The preview loader is set before any view exists, so it is ready by the time a thumbnail
        // can be tapped.
        ZoomMediaLoader.getInstance().init(new TaskImageLoader());
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvDayTask = findViewById(R.id.rv_day_task);
        mActionbar.setStyle(getString(R.string.app_club_task_submit_record));
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        // Load-more fires on its own when the list is scrolled to the bottom, so getClubTaskLogs
        // can run again while the user is still reading.
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getClubTaskLogs();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting both fields makes the next request start from the first page and
                // rebuild mRecords and mMedias from scratch instead of appending.
                isFirstPage = true;
                lastId = null;
                getClubTaskLogs();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvDayTask.setLayoutManager(manager);
        (mRecordAdapter = new BaseQuickAdapter<TaskRecordBean, BaseViewHolder>(R.layout.app_item_task_submit_record) {
            @Override
            protected void convert(BaseViewHolder holder, TaskRecordBean item) {
                holder.setText(R.id.tv_task_time, item.getDate());
                RecyclerView rvMemberTask = (RecyclerView) holder.getView(R.id.rv_member_task);
                // Each day shows its medias in a three-column grid inside the outer vertical list.
                rvMemberTask.setLayoutManager(new GridLayoutManager(TaskSubmitRecordActivity.this, 3));
                BaseQuickAdapter<TaskRecordBean.MediaBean, BaseViewHolder> adapter = new BaseQuickAdapter<TaskRecordBean.MediaBean, BaseViewHolder>(R.layout.app_item_task_membert) {
                    @Override
                    protected void convert(BaseViewHolder holder, TaskRecordBean.MediaBean item) {
                        // type 0: image, type 1: video
                        holder.setGone(R.id.btn_play, item.getTaskType() != 1);
                        ImageView ivImg = holder.getView(R.id.iv_image);
                        // Images are requested at 112dp for both width and height, giving square
                        // thumbnails.
                        int w = SizeUtils.dp2px(112.0F);
                        switch (item.getTaskType()) {
                            case 0:
                                ImageUtil.getInstance().loadImage(TaskSubmitRecordActivity.this, item.getUrl(), ivImg, 0, w, w, "fill");
                                break;
                            case 1:
                                ImageUtil.getInstance().loadVideoSnapshot(TaskSubmitRecordActivity.this, item.getUrl(), ivImg, 0);
                                break;
                            default:
                                // Any type other than 0 or 1 throws an Error, not an Exception, so
                                // it is not caught as an ordinary failure.
                                throw new Error("Wrong task content type: " + item.getTaskType());
                        }
                    }
                };
                adapter.setList(item.getMedias());
                rvMemberTask.setAdapter(adapter);
                //统计当前item之前所有item的媒体数量
                int previewIndex = 0;
                for (int i = 0; i < holder.getAdapterPosition(); ++i) {
                    previewIndex += mRecords.get(i).getMedias().size();
                }
                int startIndex = previewIndex;
                adapter.setOnItemClickListener((adapter1, view, position) -> {
                    Rect startBounds = new Rect();
                    view.findViewById(R.id.iv_image).getGlobalVisibleRect(startBounds);
                    // The preview is started fullscreen, so the rect is moved down by the status
                    // bar height; top and bottom shift together and the height is kept.
                    startBounds.top += ImmersionBar.getStatusBarHeight(TaskSubmitRecordActivity.this);
                    startBounds.bottom += ImmersionBar.getStatusBarHeight(TaskSubmitRecordActivity.this);
                    // Every entry of mMedias needs bounds before the preview opens, not only the
                    // tapped one.
                    computeBoundsBackward(manager.findFirstVisibleItemPosition(), manager, startBounds);
                    GPreviewBuilder.from(TaskSubmitRecordActivity.this)
                            .setData(mMedias)
                            .setUserFragment(ImageVideoFragment.class)
                            .setCurrentIndex(startIndex + position)
                            .setSingleFling(true)
                            .setFullscreen(true)
                            .setIsScale(false)
                            .start();
                });
            }
        }).setDiffCallback(new TaskRecordDiffCallback());
        mRvDayTask.setAdapter(mRecordAdapter);

        getClubTaskLogs();
    }

    /**
     * Pages are requested PAGE_SIZE logs at a time, with lastId as the cursor; a null lastId asks
     * for the first page.
     */
    private void getClubTaskLogs() {
        VoiceRepository.getInstance().getClubTaskLogs(chatInfo.getServerId(), null, lastId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(response -> {
                    if (response.getTaskLogs().length > 0) {
                        lastId = response.getTaskLogs()[0].getId();
                    } else {
                        // An empty page shows the empty layout; lastId is left unchanged.
                        mRecordAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                    if (isFirstPage) {
                        isFirstPage = false;
                        // The first page replaces both lists, so data from an earlier refresh
                        // never mixes with the new one.
                        mRecords = new ArrayList<>();
                        mMedias = new ArrayList<>();
                        resolveRecords(response, mRecords, mMedias);
                        mRecordAdapter.setDiffNewData(mRecords);
                        mSrlRefresh.finishRefresh(true);
                    } else {
                        // A new list instance is handed to the diff, so it compares against the
                        // previous list rather than the same, already changed, object. mMedias is
                        // appended to in place.
                        mRecords = new ArrayList<>(mRecords);
                        // The last day is copied, since resolveRecords may add medias to it.
                        if (!mRecords.isEmpty()) {
                            TaskRecordBean last = mRecords.get(mRecords.size() - 1);
                            TaskRecordBean copy = new TaskRecordBean();
                            copy.setDate(last.getDate());
                            copy.setMedias(new ArrayList<>(last.getMedias()));
                            mRecords.set(mRecords.size() - 1, copy);
                        }
                        resolveRecords(response, mRecords, mMedias);
                        mRecordAdapter.setDiffNewData(mRecords);
                    }
                    // Fewer logs than PAGE_SIZE means the last page: load-more is finished with no
                    // more data and stops firing.
                    if (response.getTaskLogs().length < PAGE_SIZE) {
                        mSrlRefresh.finishLoadMore(0, true, true);
                    } else {
                        mSrlRefresh.finishLoadMore(true);
                    }
                }, e -> {
                    // isFirstPage stays true after a failed first load, so the next attempt still
                    // rebuilds the lists.
                    if (isFirstPage) {
                        mSrlRefresh.finishRefresh(false);
                    } else {
                        mSrlRefresh.finishLoadMore(false);
                    }
                    CommonUtil.toastThrowable(this, e);
                });
    }

    /**
     * Groups logs into one TaskRecordBean per day and adds every media both to its day and to the
     * flat list, in the same order. The flat list is what the preview pages through.
     */
    private void resolveRecords(TaskLogsBean taskLogs, List<TaskRecordBean> records, List<TaskRecordBean.MediaBean> medias) {

        TaskRecordBean item;
        // Starting from the last existing day lets a page that begins on the same date as the
        // previous page ended add to that day instead of creating a second group with the same
        // date.
        if (records.size() > 0) {
            item = records.get(records.size() - 1);
        } else {
            item = null;
        }
        for (TaskLogsBean.TaskLogBean log : taskLogs.getTaskLogs()) {
            String date = TimeUtils.millis2String(log.getTime(), "yyyy-MM-dd");
            // A new group starts only when the date changes from the previous log, so the logs
            // must come ordered by time for each date to appear in a single group.
            if (item == null || !item.getDate().equals(date)) {
                item = new TaskRecordBean();
                item.setDate(date);
                item.setMedias(new ArrayList<>());
                records.add(item);
            }
            switch (log.getType()) {
                case 0:
                    // One log with several images becomes several MediaBeans that share the user,
                    // time and description.
                    for (String image : log.getImages()) {
                        TaskRecordBean.MediaBean bean = new TaskRecordBean.MediaBean();
                        bean.setUser(log.getUserInfo());
                        bean.setTime(log.getTime());
                        bean.setPath(image);
                        bean.setTaskType(log.getType());
                        bean.setTaskDesc(log.getDesc());
                        item.getMedias().add(bean);
                        medias.add(bean);
                    }
                    break;
                case 1:
                    for (String video : log.getVideos()) {
                        TaskRecordBean.MediaBean bean = new TaskRecordBean.MediaBean();
                        bean.setUser(log.getUserInfo());
                        bean.setTime(log.getTime());
                        bean.setPath(video);
                        bean.setTaskType(log.getType());
                        bean.setTaskDesc(log.getDesc());
                        item.getMedias().add(bean);
                        medias.add(bean);
                    }
                    break;
                default:
                    throw new Error("Wrong task content type: " + log.getType());
            }
        }
    }

    /**
     * Fills in bounds for every media. Visible cells get their own on-screen rect; medias of days
     * above the first visible row, of days not laid out, and of cells not laid out get a copy of
     * the tapped cell's rect.
     */
    private void computeBoundsBackward(int firstPos, LinearLayoutManager manager, Rect bounds) {
        int previewIndex = 0;
        for (int i = 0; i < firstPos; ++i) {
            previewIndex += mRecords.get(i).getMedias().size();
        }

        for (int i = 0; i < previewIndex; i++) {
            // Each media gets its own Rect copy so later changes to one rect do not move another.
            mMedias.get(i).setBounds(new Rect(bounds));
        }

        for (int i = firstPos, size = mRecords.size(); i < size; ++i) {
            TaskRecordBean item = mRecords.get(i);
            View itemView = manager.findViewByPosition(i);
            if (itemView == null) {
                // previewIndex is advanced inside this loop, so the running index stays aligned
                // with mMedias when a day has no view.
                for (int end = previewIndex + item.getMedias().size(); previewIndex < end; previewIndex++) {
                    mMedias.get(previewIndex).setBounds(new Rect(bounds));
                }
            } else {
                // The cast assumes the inner list always uses the GridLayoutManager set in
                // convert.
                GridLayoutManager layoutManager = (GridLayoutManager) ((RecyclerView) itemView.findViewById(R.id.rv_member_task)).getLayoutManager();
                for (int j = 0, size1 = item.getMedias().size(); j < size1; j++) {
                    View itemView1 = layoutManager.findViewByPosition(j);
                    if (itemView1 != null) {
                        Rect bound = new Rect();
                        ((ImageView) itemView1.findViewById(R.id.iv_image)).getGlobalVisibleRect(bound);
                        mMedias.get(previewIndex + j).setBounds(bound);
                    } else {
                        mMedias.get(previewIndex + j).setBounds(new Rect(bounds));
                    }
                }
                previewIndex += item.getMedias().size();
            }
        }
    }

    private static class TaskRecordDiffCallback extends DiffUtil.ItemCallback<TaskRecordBean> {

        @Override
        public boolean areItemsTheSame(@NonNull TaskRecordBean oldItem, @NonNull TaskRecordBean newItem) {
            // Days are matched by date string, which is unique only as long as resolveRecords
            // never creates two groups for one day.
            return oldItem.getDate().equals(newItem.getDate());
        }

        @Override
        public boolean areContentsTheSame(@NonNull TaskRecordBean oldItem, @NonNull TaskRecordBean newItem) {
            if (oldItem.getMedias().size() != newItem.getMedias().size())
                return false;
            for (int i = 0, size = oldItem.getMedias().size(); i < size; ++i) {
                TaskRecordBean.MediaBean oldMedia = oldItem.getMedias().get(i);
                TaskRecordBean.MediaBean newMedia = newItem.getMedias().get(i);
                // User ids, times and types are compared by value; path and description go through
                // isSameString, so two null values count as equal.
                if (oldMedia.getUser().getUserId() != newMedia.getUser().getUserId()
                        || oldMedia.getTime() != newMedia.getTime()
                        || !isSameString(oldMedia.getPath(),newMedia.getPath())
                        || !isSameString(oldMedia.getTaskDesc(),newMedia.getTaskDesc())
                        || oldMedia.getTaskType() != newMedia.getTaskType()) {
                    return false;
                }
            }
            return true;
        }

        private boolean isSameString(String str1,String str2){
            if(str1 == null){
                return  str2 == null;
            }else{
                return  str1.equals(str2);
            }
        }
    }

    public static class TaskRecordBean {
        private String date;
        private List<MediaBean> medias;

        public TaskRecordBean() {
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDate() {
            return date;
        }

        public void setMedias(List<MediaBean> medias) {
            this.medias = medias;
        }

        public List<MediaBean> getMedias() {
            return medias;
        }

        /**
         * A single image or video shown as a grid cell and as a preview page.
         */
        public static class MediaBean implements IThumbViewInfo {
            private TUser user;
            private long time;
            private String path;
            private String taskDesc;
            private int taskType;
            private Rect bounds;

            public MediaBean() {
            }

            public void setUser(TUser user) {
                this.user = user;
            }

            public TUser getUser() {
                return user;
            }

            public void setTime(long time) {
                this.time = time;
            }

            public long getTime() {
                return time;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getPath() {
                return path;
            }

            public void setTaskDesc(String taskDesc) {
                this.taskDesc = taskDesc;
            }

            public String getTaskDesc() {
                return taskDesc;
            }

            public void setTaskType(int taskType) {
                this.taskType = taskType;
            }

            public int getTaskType() {
                return taskType;
            }

            @Override
            public String getUrl() {
                // For a video the thumbnail URL is its snapshot; the playable address comes from
                // getVideoUrl.
                switch (taskType) {
                    case 0:
                        return ImageUtil.getInstance().buildImageFullUrl(path, 0, 0);
                    case 1:
                        return ImageUtil.getInstance().buildVideoSnapshotFullUrl(path);
                    default:
                        throw new Error("Wrong task content type: " + taskType);
                }
            }

            public void setBounds(Rect bounds) {
                this.bounds = bounds;
            }

            @Override
            public Rect getBounds() {
                return this.bounds;
            }

            @Override
            public String getVideoUrl() {
                // Images have no video URL and return null here.
                if (taskType == 1)
                    return ImageUtil.getInstance().buildVideoFullUrl(path);
                else
                    return null;
            }

            public static final Parcelable.Creator<MediaBean> CREATOR = new Parcelable.Creator<MediaBean>() {

                @Override
                public MediaBean createFromParcel(Parcel source) {
                    return new MediaBean(source);
                }

                @Override
                public MediaBean[] newArray(int size) {
                    return new MediaBean[size];
                }
            };

            /**
             * Fields are read in exactly the order writeToParcel writes them; changing one side
             * without the other shifts every value that follows.
             */
            private MediaBean(Parcel in) {
                user = in.readParcelable(TUser.class.getClassLoader());
                time = in.readLong();
                path = in.readString();
                taskDesc = in.readString();
                taskType = in.readInt();
                bounds = in.readParcelable(Rect.class.getClassLoader());
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeParcelable(user, flags);
                dest.writeLong(time);
                dest.writeString(path);
                dest.writeString(taskDesc);
                dest.writeInt(taskType);
                dest.writeParcelable(bounds, flags);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
}

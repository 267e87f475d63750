package com.evdarex.sliao.ui.room.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 房间主题
 */
public class RoomTopicDialog extends DialogFragment {
    private static final String ARG_TOPIC = "arg_topic";

    private RecyclerView mRvTopicOuter;
    private RoomTopicDialogListener mListener;
    private BaseQuickAdapter<ConfigBean.ColumnBean, BaseViewHolder> mTopicOuterAdapter;
    private TextView mOldTvSign;

    private String topic;
    private ConfigBean configBean;

    /**
     * Receives the chosen topic's id, while the argument passed in is a topic name.
     */
    public interface RoomTopicDialogListener {
        void roomTopicDialogListenerUpdate(long topic);
    }

    /**
     * arg_topic is the current topic's name, matched against topic names to highlight one; it must
     * be non-null or binding throws on equals.
     */
    public static RoomTopicDialog newInstance(String arg_topic) {
        RoomTopicDialog fragment = new RoomTopicDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TOPIC, arg_topic);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_room_topic, null);
        mRvTopicOuter = view.findViewById(R.id.rv_topic_outer);

        //获取当前的topic
        topic = getArguments().getString(ARG_TOPIC);

        //获取房间所有的topic
        VoiceRepository.getInstance().getRoomConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(configBean -> {
                    // The list is built only once the config arrives; until then, or after an
                    // error, the dialog shows an empty list.
                    this.configBean = configBean;
                    initRvOuter();
                }, throwable -> {
                    CommonUtil.toastThrowable(getContext(), throwable);
                });

        Dialog dialog = new AlertDialog.Builder(requireActivity()).setView(view).create();
        // Must run before the dialog is shown, since a window feature has to be requested before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Only the host activity is checked; a parent fragment implementing the interface is
            // not enough, and attach fails with this message.
            mListener = (RoomTopicDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RoomTopicDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        LayoutParams params = window.getAttributes();
        if (params != null) {
            // 540dp tall, full width, bottom-anchored, with a light 0.3 dim behind it.
            params.height = SizeUtils.dp2px(540);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            params.dimAmount = 0.3f;
            window.setAttributes(params);
        }
    }

    /**
     * One outer row per column, each holding its own four-column grid of topics; the inner adapter
     * is recreated on every bind.
     */
    private void initRvOuter() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        mRvTopicOuter.setLayoutManager(layoutManager);
        mTopicOuterAdapter = new BaseQuickAdapter<ConfigBean.ColumnBean, BaseViewHolder>(R.layout.app_item_room_topic_inner) {
            @Override
            protected void convert(BaseViewHolder helper, ConfigBean.ColumnBean item) {
                helper.setText(R.id.tv_topic, item.getName());
                RecyclerView rvTopicInner = helper.getView(R.id.rv_topic_inner);
                rvTopicInner.setLayoutManager(new GridLayoutManager(requireContext(), 4));
                BaseQuickAdapter<ConfigBean.ColumnBean.TopicBean, BaseViewHolder> topicInnerAdapter = new BaseQuickAdapter<ConfigBean.ColumnBean.TopicBean, BaseViewHolder>(R.layout.app_item_room_topic_selection_topic) {
                    @Override
                    protected void convert(BaseViewHolder helper, ConfigBean.ColumnBean.TopicBean item) {
                        TextView tvSign = helper.getView(R.id.tv_sign);
                        // Highlight is by name match; mOldTvSign remembers the highlighted view so
                        // a later tap can clear it.
                        if (topic.equals(item.getName())) {
                            tvSign.setSelected(true);
                            mOldTvSign = tvSign;
                        }
                        tvSign.setText(item.getName());
                    }
                };
                // getTopics() must be non-null; Arrays.asList keeps the array's order.
                topicInnerAdapter.setList(Arrays.asList(item.getTopics()));
                topicInnerAdapter.addChildClickViewIds(R.id.tv_sign);
                topicInnerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                    ConfigBean.ColumnBean.TopicBean topicBean = (ConfigBean.ColumnBean.TopicBean) adapter.getItem(position);
                    if (mOldTvSign != null) {
                        mOldTvSign.setSelected(false);
                    }
                    // One mOldTvSign spans all grids, so a tap clears the previous highlight in
                    // any column.
                    view.setSelected(true);
                    mOldTvSign = (TextView) view;
                    // The host is told the id and the dialog closes at once.
                    mListener.roomTopicDialogListenerUpdate(topicBean.getId());
                    dismiss();
                });
                rvTopicInner.setAdapter(topicInnerAdapter);
            }
        };
        // Columns keep the config's order; a null columns array would throw here.
        List<ConfigBean.ColumnBean> columnBeanList = Arrays.asList(configBean.getColumns());
        mTopicOuterAdapter.setList(columnBeanList);
        mRvTopicOuter.setAdapter(mTopicOuterAdapter);
    }
}

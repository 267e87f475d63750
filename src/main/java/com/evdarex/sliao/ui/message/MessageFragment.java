package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.event.FansNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.FocusNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.ResolvedFansNotifyAddedEvent;
import com.evdarex.datacenter.event.ResolvedSystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.beans.FansNotifyBean;
import com.evdarex.datacenter.repository.beans.SystemNotifyBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.home.widget.conversationlist.ConversationLayout;
import com.evdarex.sliao.ui.message.home.widget.conversationlist.ConversationManager;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment {

    private ImageView clearMessageIV;
    private ConstraintLayout noticeCL;
    private TextView noticeContentTV;
    private TextView fansContentTV;
    private ConstraintLayout fansCL;
    private View noticeUnreadVW;
    private View fansUnreadVW;
    private ConversationLayout conversationCL;
    private SmartRefreshLayout mSrlRefresh;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clearMessageIV = findViewById(R.id.iv_clear_message);
        noticeCL = findViewById(R.id.cl_notice);
        noticeContentTV = findViewById(R.id.tv_notice_content);
        fansContentTV = findViewById(R.id.tv_fans_content);
        noticeUnreadVW = noticeCL.findViewById(R.id.vw_notice_unread);
        fansCL = findViewById(R.id.cl_fans);
        fansUnreadVW = fansCL.findViewById(R.id.vw_fans_unread);

        mSrlRefresh = findViewById(R.id.srl_refresh);
        conversationCL = mSrlRefresh.findViewById(R.id.cl_conversation);
        conversationCL.addListener((info, position) -> {
            RouterUtil.getInstance().toPrivateChat(getActivity(), info.getId());
        });

        clearMessageIV.setOnClickListener((ThrottleClickListener) v -> clearAllMessage());
        noticeCL.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toMessageNotice(getActivity()));
        fansCL.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toMessageFans(getActivity()));

        mSrlRefresh.setNoMoreData(true);
        mSrlRefresh.setOnRefreshListener(layout -> {
            updateNotice();

            ConversationManager.getInstance().refreshConversationList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(r -> {
                        layout.finishRefreshWithNoMoreData();
                    }, err -> {
                        layout.finishRefresh(0, false, true);
                        CommonUtil.toastThrowable(getContext(), err);
                    });
        });

        updateNotice();

        NotifyRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        NotifyRepository.getInstance().getEventBus().unregister(this);
    }

    private void updateNotice() {
        updateSystemNoticeUnreadNum();
        updateFansNoticeUnreadNum();

        NotifyRepository.getInstance().getLastSystemNotice()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> {
                    if (r.isPresent()) {
                        updateLastSystemNotice(r.get());
                    }
                }, err -> CommonUtil.toastThrowable(requireContext(), err));

        NotifyRepository.getInstance().getLastFansNotice()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> {
                    if (r.isPresent()) {
                        updateLastFansNotice(r.get());
                    }
                }, err -> CommonUtil.toastThrowable(requireContext(), err));
    }

    private void clearAllMessage() {
        // 系统通知标记已读
        NotifyRepository.getInstance().markSystemNoticeReaded()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity())))
                .subscribe(Functions.emptyConsumer(), err -> CommonUtil.toastThrowable(getActivity(), err));
        // 粉丝提醒标记已读
        NotifyRepository.getInstance().markFansNoticeReaded()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity())))
                .subscribe(Functions.emptyConsumer(), err -> CommonUtil.toastThrowable(getActivity(), err));
        // 会话全部标记已读
        ConversationManager.getInstance().markAllReaded();
    }

    private void updateSystemNoticeUnreadNum() {
        NotifyRepository.getInstance().getSystemNoticeUnreadNum()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> {
                    if (r > 0 && NotifyRepository.getInstance().isSystemNotifyOpen()) {
                        noticeUnreadVW.setVisibility(View.VISIBLE);
                        noticeContentTV.setText(R.string.app_message_notice_content2);
                    } else {
                        noticeUnreadVW.setVisibility(View.GONE);
                        noticeContentTV.setText(R.string.app_message_notice_content);
                    }
                }, err -> CommonUtil.toastThrowable(requireContext(), err));
    }


    private void updateFansNoticeUnreadNum() {
        NotifyRepository.getInstance().getFansNoticeUnreadNum()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> {
                    if (r > 0 && NotifyRepository.getInstance().isFocusNotifyOpen()) {
                        fansUnreadVW.setVisibility(View.VISIBLE);
                    } else {
                        fansUnreadVW.setVisibility(View.GONE);
                        fansContentTV.setText(R.string.app_message_fans_content);
                    }
                }, err -> CommonUtil.toastThrowable(requireContext(), err));
    }

    private void updateLastSystemNotice(SystemNotifyBean data) {

    }

    private void updateLastFansNotice(FansNotifyBean data) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadNumChangedEvent e) {
        updateSystemNoticeUnreadNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFansNotifyUnreadNumChanged(FansNotifyUnreadNumChangedEvent e) {
        updateFansNoticeUnreadNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusNotifyOpenChanged(FocusNotifyOpenChangedEvent e) {
        updateFansNoticeUnreadNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotifyOpenChanged(SystemNotifyOpenChangedEvent e) {
        updateSystemNoticeUnreadNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResolvedSystemNotifyAdded(ResolvedSystemNotifyAddedEvent e) {
        updateLastSystemNotice(e.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResolvedFansNotifyAdded(ResolvedFansNotifyAddedEvent e) {
        updateLastFansNotice(e.getData());
    }

}

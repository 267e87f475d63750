package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoMatchDetailChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

import io.reactivex.Single;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state for the matching page. mType is sent with start and decides which call room opens
 * on success.
 */
public class CallMatchViewModel extends LifecycleToastViewModel {
    private final int mType;
    private final DiffMutableLiveData<Boolean> isShowBack = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<String> avatar = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isShowMatchAnimation = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isShowStart = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isShowCancel = new DiffMutableLiveData<>();

    /**
     * Initial values are posted before registering, so later events only overwrite them.
     */
    public CallMatchViewModel(int type) {
        mType = type;
        // 初始化数据
        avatar.postDiffValue(SelfRepository.getInstance().getSelfUserInfoFromLocal().getPortrait());
        MoLiaoMatchDetailBean detail = MoLiaoMatchRepository.getInstance().getDetail();
        updateDetail(detail);
        // 注册事件
        SelfRepository.getInstance().getEventBus().register(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Both buses hold this subscriber until it is unregistered, so both must be released here.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        // 去注册事件
        SelfRepository.getInstance().getEventBus().unregister(this);
        MoLiaoMatchRepository.getInstance().getEventBus().unregister(this);
    }

    public DiffMutableLiveData<Boolean> getIsShowBack() {
        return isShowBack;
    }

    public DiffMutableLiveData<String> getAvatar() {
        return avatar;
    }

    public DiffMutableLiveData<Boolean> getIsShowMatchAnimation() {
        return isShowMatchAnimation;
    }

    public DiffMutableLiveData<Boolean> getIsShowStart() {
        return isShowStart;
    }

    public DiffMutableLiveData<Boolean> getIsShowCancel() {
        return isShowCancel;
    }

    public Single<Boolean> start() {
        return MoLiaoMatchRepository.getInstance().start(mType);
    }

    public Single<Boolean> cancel() {
        return MoLiaoMatchRepository.getInstance().cancel();
    }

    /**
     * A non-null detail means a match is running: the animation and cancel show, and back and
     * start are hidden. Null restores the idle layout.
     */
    private void updateDetail(MoLiaoMatchDetailBean bean) {
        if (bean != null) {
            isShowBack.postDiffValue(false);
            isShowMatchAnimation.postDiffValue(true);
            isShowStart.postDiffValue(false);
            isShowCancel.postDiffValue(true);
        } else {
            isShowBack.postDiffValue(true);
            isShowMatchAnimation.postDiffValue(false);
            isShowStart.postDiffValue(true);
            isShowCancel.postDiffValue(false);
        }
    }

    /**
     * A null user clears the avatar instead of keeping the old one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        TUser user = event.getData();
        if (user != null) {
            avatar.postDiffValue(user.getPortrait());
        } else {
            avatar.postDiffValue(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchDetailChanged(MoLiaoMatchDetailChangedEvent event) {
        updateDetail(event.getData());
    }

    /**
     * Type 1 opens the voice room and type 2 the video room, both for the matched user. Any other
     * type is only reported, and nothing opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallSuccess(MoLiaoCallSuccessNotify notify) {
        switch (mType) {
            case 1:
                RouterUtil.getInstance().toCallVoiceRoom(ActivityUtils.getTopActivity(), notify.getData().getUser(), 0, 0);
                break;
            case 2:
                RouterUtil.getInstance().toCallVideoRoom(ActivityUtils.getTopActivity(), notify.getData().getUser(), 0, 0);
                break;
            default:
                CommonUtil.debugThrow("Wrong type: " + mType);
        }
    }
}

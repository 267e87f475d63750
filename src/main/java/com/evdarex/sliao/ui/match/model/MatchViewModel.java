package com.evdarex.sliao.ui.match.model;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceMatchStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.StartBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.ToastViewModel;

import io.reactivex.Single;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Exposes the voice-match state, the local user and the matched user. It listens on the
 * repository's event bus from construction until onCleared.
 */
public class MatchViewModel extends ToastViewModel {
    private final DiffMutableLiveData<Integer> mState;
    private final DiffMutableLiveData<TUser> mSelf;
    private final DiffMutableLiveData<TUser> mOther;

    public MatchViewModel(){
        // Starts at 0 and then takes the repository's current state, so observers see a value
        // before any event arrives.
        mState = new DiffMutableLiveData<>(0);
        mSelf = new DiffMutableLiveData<>();
        mOther = new DiffMutableLiveData<>();
        mState.postDiffValue(VoiceMatchRepository.getInstance().getMatchState());
        mSelf.postDiffValue(SelfRepository.getInstance().getSelfUserInfoFromLocal());
        // Registration is undone in onCleared. Without that, the bus would keep calling this
        // instance after it is cleared.
        VoiceMatchRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onCleared() {
        VoiceMatchRepository.getInstance().getEventBus().unregister(this);
    }

    public DiffMutableLiveData<Integer> getState() {
        return mState;
    }

    public DiffMutableLiveData<TUser> getSelf() {
        return mSelf;
    }

    public DiffMutableLiveData<TUser> getOther() {
        return mOther;
    }

    public Single<Optional<StartBean>> matchStart() {
        return VoiceMatchRepository.getInstance().matchStart();
    }

    public Single<Optional<CancelBean>> matchCancel() {
        return VoiceMatchRepository.getInstance().matchCancel();
    }
    public Single<Boolean> joinRoom() {
        return VoiceMatchRepository.getInstance().joinRoom(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceMatchStateChanged(VoiceMatchStateChangedEvent event) {
        mState.postDiffValue(event.getState());
        switch (event.getState()) {
            case 0:
            case 1:
                break;
            case 2:
                mOther.postDiffValue(event.getData().getUser());
                break;
            default:
                // Any state outside 0, 1 and 2 throws an Error on the main thread.
                throw new Error("Wrong match state: " + event.getState());
        }
    }
}

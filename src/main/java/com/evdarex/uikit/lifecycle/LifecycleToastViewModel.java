package com.evdarex.uikit.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * ToastViewModel that follows the life cycle of its screen: LifecycleToastViewModelActivity
 * registers it, and it gets onResume and onPause with the screen.
 */
public class LifecycleToastViewModel extends ToastViewModel implements LifecycleEventObserver {

    protected Lifecycle.State mState = Lifecycle.State.INITIALIZED;

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        mState = source.getLifecycle().getCurrentState();
        switch (event) {
            case ON_RESUME:
                onResume();
                break;
            case ON_PAUSE:
                onPause();
                break;
            case ON_DESTROY:
                source.getLifecycle().removeObserver(this);
                break;
            default:
                break;
        }
    }

    protected void onResume() {

    }

    protected void onPause() {

    }
}

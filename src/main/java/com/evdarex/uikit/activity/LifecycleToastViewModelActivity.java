package com.evdarex.uikit.activity;

import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

/**
 * Screen whose view model follows its life cycle (resume and pause) as well as showing toasts.
 */
public abstract class LifecycleToastViewModelActivity<T extends LifecycleToastViewModel> extends ToastViewModelActivity<T> {

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        getLifecycle().addObserver(getViewModel());
    }
}

/*
 * Shows a ToastViewModel's texts with Toasty and passes its throwables to
 * CommonUtil.toastThrowable, observed while this activity is started.
 */
package com.evdarex.uikit.activity;

import com.evdarex.uikit.lifecycle.ToastViewModel;
import com.evdarex.uikit.util.CommonUtil;

import es.dmoral.toasty.Toasty;

/**
 * Screen that shows the toasts its ToastViewModel asks for.
 */
public abstract class ToastViewModelActivity<T extends ToastViewModel> extends ViewModelActivity<T> {

    @Override
    protected void onViewModelCreate() {
        // The super call creates the view model first, so getViewModel below returns that same
        // instance.
        super.onViewModelCreate();
        T viewModel = getViewModel();
        viewModel.getToastText().observe(this, text -> Toasty.normal(this, text).show());
        viewModel.getToastThrowable().observe(this, throwable -> CommonUtil.toastThrowable(this, throwable));
    }
}

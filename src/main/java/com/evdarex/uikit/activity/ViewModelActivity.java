package com.evdarex.uikit.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Screen with a view model of class getViewModelClass, made by the activity's default factory.
 * onViewModelCreate runs after onViewCreated, so the views are there to bind.
 */
public abstract class ViewModelActivity<T extends ViewModel> extends BaseActivity {

    private T mViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            onViewModelCreate();
        }
    }

    protected abstract Class<T> getViewModelClass();

    protected void onViewModelCreate() {
        getViewModel();
    }

    public T getViewModel() {
        if (mViewModel == null) {
            mViewModel = new ViewModelProvider(this).get(getViewModelClass());
        }
        return mViewModel;
    }
}

package com.evdarex.sliao.ui.call.view;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.ui.call.model.CallMatchViewModel;
import com.evdarex.uikit.activity.LifecycleToastViewModelActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.CircleWave;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

public abstract class CallMatchActivity extends LifecycleToastViewModelActivity<CallMatchViewModel> implements HasDefaultViewModelProviderFactory {
    private static final String ARG_TYPE = "arg_type";

    protected ImageView returnIV;
    protected CircleWave matchCW;
    protected Button matchStartBTN;
    protected Button matchCancelBTN;
    protected ImageView avatarIV;

    private int mType;

    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Needs the launch intent's extras, so start this screen with createBundle(type). With no
        // extras this throws, and a missing key reads as 0. mType must be set here, before the
        // view model is requested through getDefaultViewModelProviderFactory.
        mType = getIntent().getExtras().getInt(ARG_TYPE);
    }

    @Override
    protected Class<CallMatchViewModel> getViewModelClass() {
        return CallMatchViewModel.class;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        //常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The screen closes only after cancel succeeds. On error a toast shows and the screen
        // stays open.
        returnIV.setOnClickListener((ThrottleClickListener) v -> getViewModel().cancel()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(canceled -> finish(), throwable -> CommonUtil.toastThrowable(this,throwable)));
        // The start and cancel results are ignored because the view-model observers below drive
        // the buttons and the animation.
        matchStartBTN.setOnClickListener((ThrottleClickListener) v -> getViewModel().start()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this,throwable)));
        matchCancelBTN.setOnClickListener((ThrottleClickListener) v -> getViewModel().cancel()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this,throwable)));
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        CallMatchViewModel viewModel = getViewModel();
        viewModel.getIsShowBack().observe(this, isShow -> returnIV.setVisibility(isShow?View.VISIBLE:View.GONE));
        viewModel.getAvatar().observe(this, avatar -> ImageUtil.getInstance().loadAvatar(CallMatchActivity.this, avatar, avatarIV));
        // The wave animation is stopped whenever it is hidden, so it never runs off screen.
        viewModel.getIsShowMatchAnimation().observe(this, isShow -> {
            if (isShow){
                matchCW.setVisibility(View.VISIBLE);
                matchCW.restart();
            }else{
                matchCW.setVisibility(View.GONE);
                matchCW.stop();
            }
        });
        viewModel.getIsShowStart().observe(this, isShow -> matchStartBTN.setVisibility(isShow?View.VISIBLE:View.GONE));
        viewModel.getIsShowCancel().observe(this, isShow -> matchCancelBTN.setVisibility(isShow?View.VISIBLE:View.GONE));
    }

    @Override
    public void onBackPressed() {
        // Back is disabled; leaving goes through the return button
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The default factory cannot pass the match type to the view model's constructor, so this
        // one supplies mType.
        return new CallMatchViewModelFactory(mType);
    }

    private static class CallMatchViewModelFactory implements ViewModelProvider.Factory {
        private final int mType;

        public CallMatchViewModelFactory(int type) {
            mType = type;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Every requested class gets a CallMatchViewModel, and the cast throws for any other
            // class.
            return modelClass.cast(new CallMatchViewModel(mType));
        }
    }
}

package com.evdarex.sliao.ui.user;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.uikit.Fragment.BaseFragment;

/**
 * 用户动态
 */
public class UserDynamicFragment extends BaseFragment {

    /**
     * This fragment takes no arguments and loads no data, so it needs no bundle.
     */
    public static UserDynamicFragment newInstance() {
        return new UserDynamicFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_user_dyamic;
    }

    @Override
    protected View getStatusBar() {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}

package com.evdarex.sliao.ui.user.helper;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.CommonUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;

/**
 * Opens a user's home page only after checking the user's ban state on the server.
 */
public class ToUserHomeHelper {
    public static void toUserHome(Activity activity, Context context, LifecycleOwner owner, long uid){
        LoadingManager.getInstance().showLoading();
        MoLiaoRepository.getInstance().banState(Collections.singletonList(uid))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()->{
                    // Runs on success, error or disposal, so the loading indicator never stays up.
                    LoadingManager.getInstance().hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(data->{
                    // Only one uid was requested, so the first entry of the result is that user's
                    // ban state.
                    BanStateBean.UsersBean bean = data.getUsers()[0];
                    // A banned user only gets a toast and the home page is not opened.
                    if(bean.getBanned()){ //被封禁时只提示，不跳转
                        Toasty.normal(context,"用户已被封禁").show();
                        return;
                    }
                    RouterUtil.getInstance().toUserHomeActivity(activity, uid);
                },e-> {
                    CommonUtil.toastThrowable(context, e);
                });
    }
}

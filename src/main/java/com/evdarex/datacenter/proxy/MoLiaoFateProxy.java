package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.http.modules.base.online.common.Api;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.FateBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoExtendUserBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserExtendInfoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.datacenter.utils.MMKVUtil;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decides whether the daily fate user list is shown and fetches it. The last successful fetch time
 * is kept across restarts.
 */
public class MoLiaoFateProxy extends BaseProxy{

    private static volatile MoLiaoFateProxy sInstance;

    private long mLastFateTime;
    private final Object mDataLock = new Object();

    private MoLiaoFateProxy(){
        restore();
    }

    public static MoLiaoFateProxy getInstance(){
        if (sInstance == null) {
            synchronized (MoLiaoFateProxy.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoFateProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Users with gender 0 never see the list. Otherwise this returns true when the stored time
     * falls on a different local calendar day than now. A stored 0 (never fetched) always counts
     * as a different day. Year is compared too, because day 100 of two different years must not
     * match.
     */
    public boolean shouldShowFateUsers(){
        if (SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender() == 0) {
            return false;
        }
        // 每天只展示一次
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(getLastFateTime());
        return year != calendar.get(Calendar.YEAR) || dayOfYear != calendar.get(Calendar.DAY_OF_YEAR);
    }

    public Single<List<MoLiaoExtendUserBean>> getFateUsers(){
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.fate()
                .flatMap(fateBean -> {
                    // An empty result returns at once and skips the state and extend requests. It
                    // leaves the last fetch time unchanged, so the list may be offered again the
                    // same day.
                    if (fateBean.getUsers().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> userIds = new ArrayList<>(fateBean.getUsers().length);
                    for (FateBean.UserBean userBean : fateBean.getUsers()) {
                        userIds.add(userBean.getUser().getUserId());
                    }
                    Single<StateBean> stateBeanSingle = Api.getState(userIds);
                    Single<List<MoLiaoUserExtendInfoBean>> extensionInfoListBeanSingle = MoLiaoRepository
                            .getInstance()
                            .getUserExtend(userIds);
                    // Both requests are subscribed together. If either fails, the whole Single
                    // fails and the day is not marked.
                    return Single
                            .zip(stateBeanSingle, extensionInfoListBeanSingle, (stateBean, extensionInfoBeans) -> {
                                Map<Long, Boolean> online = new HashMap<>(userIds.size());
                                for (StateBean.OnlineBean item : stateBean.getOnlines()) {
                                    // A code of 1 for a user means offline, whatever the online
                                    // flag says.
                                    if(item.getCode() == 1){
                                        online.put(item.getUserId(), false);
                                    }else {
                                        online.put(item.getUserId(), item.getOnline());
                                    }
                                }
                                List<MoLiaoExtendUserBean> ret = new ArrayList<>(fateBean.getUsers().length);
                                for (int i=0;i<fateBean.getUsers().length;i++) {
                                    FateBean.UserBean userBean = fateBean.getUsers()[i];
                                    MoLiaoExtendUserBean item = new MoLiaoExtendUserBean();
                                    item.setUser(userBean.getUser());
                                    item.setDistance(userBean.getDistance());
                                    item.setIsFocus(userBean.getIsFocus());
                                    // Relies on the extend list having the same length and order
                                    // as userIds.
                                    item.setExtend(extensionInfoBeans.get(i));
                                    item.setImId(IDConverterUtil.getIMIdByServerId(userBean.getUser().getUserId()));
                                    // Users missing from the state reply get null from the map.
                                    item.setIsOnline(online.get(userBean.getUser().getUserId()));
                                    ret.add(item);
                                }
                                // The day is marked only after the full list is built
                                // successfully.
                                setLastFateTime(System.currentTimeMillis());
                                return ret;
                            });
                });
    }

    private void setLastFateTime(long fateTime){
        synchronized (mDataLock) {
            if (mLastFateTime == fateTime) {
                return;
            }
            mLastFateTime = fateTime;
            save();
        }
    }

    private long getLastFateTime(){
        synchronized (mDataLock) {
            return mLastFateTime;
        }
    }

    private void restore(){
        // Defaults to 0, so a first run always counts as a new day.
        mLastFateTime = MMKVUtil.getMMKV().decodeLong("data_center_mo_liao_last_fate_time", 0);
    }

    private void save(){
        MMKVUtil.getMMKV().encode("data_center_mo_liao_last_fate_time", mLastFateTime);
    }
}

package com.evdarex.datacenter.http.modules.business.im.groupinfo;

import android.text.TextUtils;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DismissBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.GroupsBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfoByImIdBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ModifyBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.utils.CommonUtil;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public final class Api
{
    private static final String PATH_GROUPS = "/api/chat/group/groups";
    private static final String PATH_INFO_BY_IM_ID = "/api/chat/group/infoByImId";
    private static final String PATH_INFOS = "/api/chat/group/infos";
    private static final String PATH_DETAIL = "/api/chat/group/detail";
    private static final String PATH_CREATE = "/api/chat/group/create";
    private static final String PATH_MODIFY = "/api/chat/group/modify";
    private static final String PATH_EXIT = "/api/chat/group/exit";
    private static final String PATH_DISMISS = "/api/chat/group/dismiss";
    private static final String PATH_SIMPLE_INFOS = "/api/chat/group/simple_infos";

    /**
     * This takes no parameters, so params() is never called on the builder.
     */
    public static Single<GroupsBean> groups()
    {
        return HttpBuilder.newInstance()
                .url(PATH_GROUPS)
                .build(GroupsBean.class);
    }

    /**
     * Null or empty imIds leaves the key out entirely. Otherwise the list is sent as a JSON string
     * array, unlike groupIds elsewhere, which is put in as a raw List.
     */
    public static Single<InfoByImIdBean> infoByImId(List<String> imIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        if (imIds != null && imIds.size() > 0) {
            params.put("imIds", CommonUtil.stringArray2JsonString(imIds));
        }
        return HttpBuilder.newInstance()
                .url(PATH_INFO_BY_IM_ID)
                .params(params)
                .build(InfoByImIdBean.class);
    }

    /**
     * groupIds is put in as given, with no empty check or JSON encoding, so null or an empty list
     * is passed on unchanged.
     */
    public static Single<InfosBean> infos(List<Long> groupIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupIds", groupIds);
        return HttpBuilder.newInstance()
                .url(PATH_INFOS)
                .params(params)
                .build(InfosBean.class);
    }

    public static Single<DetailBean> detail(long groupId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class);
    }

    public static Single<CreateBean> create(List<Long> userIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class);
    }

    /**
     * Only groupId is always sent. Each other field is sent only when given, so a call changes
     * just the fields supplied.
     */
    public static Single<Optional<ModifyBean>> modify(long groupId,
                                                      String groupName,
                                                      String groupPic,
                                                      String groupNotice,
                                                      Boolean quietAll,
                                                      Boolean privilegeOpen,
                                                      Boolean privateMode,
                                                      String desc)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);

        // Null and empty strings are both skipped for name, pic and notice, so an empty string
        // cannot be used to clear these.
        if (!TextUtils.isEmpty(groupName)) {
            params.put("groupName", groupName);
        }
        if (!TextUtils.isEmpty(groupPic)) {
            params.put("groupPic", groupPic);
        }
        if (!TextUtils.isEmpty(groupNotice)) {
            params.put("groupNotice", groupNotice);
        }
        // The Boolean flags are three-state: null leaves the setting out, while true or false
        // sends it.
        if (quietAll != null) {
            params.put("quietAll", quietAll);
        }
        if (privilegeOpen != null) {
            params.put("privilegeOpen", privilegeOpen);
        }
        if (privateMode != null) {
            params.put("privateMode", privateMode);
        }
        // desc is skipped only when null, unlike the other strings, so an empty desc is sent.
        if (desc != null) {
            params.put("desc", desc);
        }

        // modify, exit and dismiss use buildOptional and yield an Optional-wrapped bean, while the
        // lookup calls use build.
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY)
                .params(params)
                .buildOptional(ModifyBean.class);
    }

    public static Single<Optional<ExitBean>> exit(long groupId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_EXIT)
                .params(params)
                .buildOptional(ExitBean.class);
    }

    public static Single<Optional<DismissBean>> dismiss(long groupId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_DISMISS)
                .params(params)
                .buildOptional(DismissBean.class);
    }

    /**
     * Same as infos: groupIds is passed as a raw List with no null or empty check.
     */
    public static Single<SimpleInfosBean> simpleInfos(List<Long> groupIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupIds", groupIds);
        return HttpBuilder.newInstance()
                .url(PATH_SIMPLE_INFOS)
                .params(params)
                .build(SimpleInfosBean.class);
    }

}

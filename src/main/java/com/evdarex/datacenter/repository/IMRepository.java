package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.Api;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DismissBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.GroupsBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ModifyBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.AddMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.DeleteMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.ManagersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.MembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.SetManagersBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NextTaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RedPacketDetailBean;
import com.evdarex.datacenter.repository.beans.GroupDetailBean;
import com.evdarex.datacenter.repository.beans.GroupInfoBean;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Group data for the IM layer, built from group and member HTTP calls plus user, voice and config
 * repositories. All results are lazy Singles.
 */
public class IMRepository extends BaseRepository {

    private IMRepository(){

    }

    /**
     * volatile makes the double-checked lock in getInstance sound, so no thread sees a half-built
     * instance.
     */
    private static volatile IMRepository sInstance;
    public static IMRepository getInstance() {
        if (sInstance == null) {
            synchronized (IMRepository.class) {
                if (sInstance == null) {
                    sInstance = new IMRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取自己群组列表
     *
     * @return
     */
    public Single<List<GroupInfoBean>> getSelfGroupList() {
        // First fetches the IDs of owned and other groups, then their basic infos in one batch
        // call.
        return Api.groups()
                .flatMap((Function<GroupsBean, Single<List<GroupInfoBean>>>) groupsBean -> {
                    //所有群IDs
                    final List<Long> ownGroups = new ArrayList<>();
                    // Owned IDs come first, then the others. An ID present in both arrays is
                    // requested twice.
                    final List<Long> allGroups = new ArrayList<>();
                    for (long groupId : groupsBean.getOwnGroups()) {
                        ownGroups.add(groupId);
                        allGroups.add(groupId);
                    }
                    for (long groupId : groupsBean.getOtherGroups()) {
                        allGroups.add(groupId);
                    }
                    // With no groups at all, the infos request is skipped and an empty list is
                    // emitted.
                    if (allGroups.isEmpty()) {
                        return Single.just(new ArrayList<>());
                    }
                    return Api.infos(allGroups)
                            .map(infosBean ->{
                                final List<GroupInfoBean> result = new ArrayList<>();
                                for (InfosBean.GroupBean group : infosBean.getGroups()) {
                                    // A single group reporting code 1 fails the whole list rather
                                    // than being skipped.
                                    if (group.getCode() == 1) {
                                        throw new ApiException(1, "获取群组基本信息失败");
                                    }
                                    GroupInfoBean bean = new GroupInfoBean();
                                    bean.setId(group.getGroupId());
                                    bean.setImId(group.getHxGroupId());
                                    bean.setName(group.getGroupName());
                                    bean.setPortrait(group.getGroupPic());
                                    // Marks a group as mine only when its ID appears among the
                                    // owned IDs from the first call.
                                    bean.setMine(-1 != ownGroups.indexOf(bean.getId()));
                                    result.add(bean);
                                }
                                return result;
                            });
                });
    }

    /**
     * 设置群组管理员
     * @param groupId
     * @param type
     * @param userIds
     * @return
     */
    public Single<Optional<SetManagersBean>> setGroupManagers(long groupId, int type, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.setManagers(groupId, type, userIds);
    }

    /**
     * 获取群管理员列表
     *
     * @param groupId 群组ID
     * @return
     */
    public Single<List<TUser>> getGroupManagers(long groupId) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.managers(groupId)
                .flatMap((Function<ManagersBean, Single<List<TUser>>>) managersBean -> {
                    // An empty manager list short-circuits to an empty result without a user info
                    // request.
                    if (managersBean.getUserIds().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    final List<Long> userIds = new ArrayList<>();
                    for (long userId : managersBean.getUserIds()) {
                        userIds.add(userId);
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .map(users -> {
                                // Any user that cannot be resolved fails the whole result instead
                                // of leaving a null in the list.
                                if (users.contains(null)) {
                                    throw new Error("获取用户基本信息失败");
                                }
                                return users;
                            });
                });
    }

    /**
     * 获取群成员列表
     *
     * @param groupId
     * @return
     */
    public Single<List<TUser>> getGroupMembers(long groupId) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId)
                .flatMap((Function<MembersBean, Single<List<TUser>>>) membersBean -> {
                    // Same rules as getGroupManagers: empty IDs give an empty list, and any
                    // unresolved user fails the result.
                    if (membersBean.getUserIds().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    final List<Long> userIds = new ArrayList<>();
                    for (long userId : membersBean.getUserIds()) {
                        userIds.add(userId);
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .map(users -> {
                                if (users.contains(null)) {
                                    throw new Error("获取用户基本信息失败");
                                }
                                return users;
                            });
                });
    }

    /**
     * 添加群成员
     *
     * @param groupId
     * @param userIds
     * @return
     */
    public Single<Optional<AddMembersBean>> addGroupMembers(long groupId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.addMembers(groupId, userIds);
    }

    /**
     * 移出群成员
     *
     * @param groupId
     * @param userIds
     * @return
     */
    public Single<Optional<DeleteMembersBean>> deleteGroupMembers(long groupId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.deleteMembers(groupId, userIds);
    }

    /**
     * 获取群组详情
     *
     * @param groupId 群ID
     * @return
     */
    public Single<GroupDetailBean> getGroupDetail(long groupId) {
        // All three requests must succeed; one failure fails the whole detail.
        return Single.zip(
                GroupInfoRepository.getInstance().getGroupDetailByGroupId(groupId),
                com.evdarex.datacenter.http.modules.business.voice.im.club.Api.redPacketDetail(groupId),
                VoiceRepository.getInstance().getClubNextTaskInfo(groupId),
                (detail, redPacket, nextTask) -> new Object[]{detail, redPacket, nextTask})
                .flatMap((Function<Object[], Single<GroupDetailBean>>) os -> {
                    final DetailBean detailBean = (DetailBean) os[0];
                    final RedPacketDetailBean redPacketDetailBean = (RedPacketDetailBean) os[1];
                    final NextTaskInfoBean nextTaskInfoBean = (NextTaskInfoBean) os[2];

                    // The order of userIds matters: members, then the optional notice user, then
                    // the owner last. The users are later taken back off the end of the list in
                    // reverse order.
                    final boolean hasMember = detailBean.getMemberIds().length > 0;
                    final boolean hasNoticeUser = detailBean.getNoticeUserId() != null;
                    final List<Long> userIds = new ArrayList<>();
                    if (hasMember) {
                        for (long userId : detailBean.getMemberIds()) {
                            userIds.add(userId);
                        }
                    }
                    if (hasNoticeUser) {
                        userIds.add(detailBean.getNoticeUserId());
                    }
                    // Example: members [5, 6], notice user 9 and owner 3 give [5, 6, 9, 3].
                    // Removing from the end yields owner 3, then notice user 9, leaving members
                    // [5, 6].
                    userIds.add(detailBean.getOwnerId());

                    return Single.zip(
                            VoiceRepository.getInstance().getConfigPreferLocal(),
                            UserRepository.getInstance().getUserInfosPreferLocal(userIds),
                            (ConfigBean config, List<TUser> users) -> new Object[]{config, users})
                            .map(os1 -> {
                                final ConfigBean configBean = (ConfigBean) os1[0];
                                final List<TUser> userBeans = (List<TUser>) os1[1];

                                final GroupDetailBean result = new GroupDetailBean();
                                result.setGroupId(detailBean.getGroupId());
                                result.setImId(detailBean.getHxGroupId());
                                result.setGroupName(detailBean.getGroupName());
                                result.setGroupPic(detailBean.getGroupPic());
                                result.setMemberNum(detailBean.getMemberNum());
                                result.setManagerIds(detailBean.getManagerIds());
                                result.setGroupNotice(detailBean.getGroupNotice());
                                result.setNoticeTime(detailBean.getNoticeTime());
                                result.setQuietAll(detailBean.getQuietAll());
                                result.setPrivilegeOpen(detailBean.getPrivilegeOpen());
                                result.setPrivateMode(detailBean.getPrivateMode());
                                result.setDesc(detailBean.getDesc());
                                // This assumes the returned users keep the order of userIds. The
                                // owner is always the last entry because it is always added last.
                                result.setOwner(userBeans.remove(userBeans.size() - 1));
                                if (hasNoticeUser) {
                                    // Removed only when a notice user was requested, so the owner
                                    // removal above must happen first.
                                    result.setNoticeUser(userBeans.remove(userBeans.size() - 1));
                                } else {
                                    result.setNoticeUser(null);
                                }
                                if (hasMember) {
                                    // What remains after the two removals is the member list. It
                                    // is used directly rather than copied.
                                    result.setMembers(userBeans);
                                } else {
                                    result.setMembers(new ArrayList<>());
                                }

                                final GroupDetailBean.RedPacketDetailBean packet =
                                        new GroupDetailBean.RedPacketDetailBean();
                                final ConfigBean.GiftBean gift =
                                        configBean.getGiftById(redPacketDetailBean.getGiftId());
                                // The red packet gift must exist in the voice config, otherwise
                                // the whole detail fails.
                                if (gift == null) {
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                }
                                packet.setGiftId(gift.getGiftId());
                                packet.setGiftName(gift.getName());
                                packet.setGiftIcon(gift.getIcon());
                                packet.setGiftEffect(gift.getEffect());
                                packet.setGiftNum(redPacketDetailBean.getGiftNum());
                                packet.setNum(redPacketDetailBean.getNum());
                                packet.setSendTime(redPacketDetailBean.getSendTime());
                                packet.setReward(redPacketDetailBean.getReward());
                                packet.setDesc(redPacketDetailBean.getDesc());
                                result.setPacket(packet);

                                final GroupDetailBean.TaskInfoBean task =
                                        new GroupDetailBean.TaskInfoBean();
                                task.setArrangeType(nextTaskInfoBean.getArrangeType());
                                task.setType(nextTaskInfoBean.getType());
                                task.setContent(nextTaskInfoBean.getContent());
                                result.setTask(task);

                                return result;
                            });
                });
    }

    /**
     * 修改群组信息
     *
     * @param groupId
     * @param groupName
     * @param fileInfo
     * @param quietAll
     * @param privilegeOpen
     * @param privateMode
     * @param desc
     * @return
     */
    public Single<Optional<ModifyBean>> modifyGroupInfo(long groupId,
                                                        String groupName,
                                                        UploadFileInfoBean fileInfo,
                                                        Boolean quietAll,
                                                        Boolean privilegeOpen,
                                                        Boolean privateMode,
                                                        String desc) {
        // Without a new picture, nothing is uploaded and the picture arguments are sent as null.
        if (fileInfo == null) {
            return Api.modify(groupId, groupName, null, null, quietAll, privilegeOpen, privateMode, desc);
        } else {
            // Requests an upload URL, uploads the data there, then modifies the group with the
            // returned path. If the upload fails, modify is never called. The caller's fileInfo
            // gets its path set only after modify succeeds.
            return com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(
                    fileInfo.getFileName(),
                    fileInfo.getContentType()
            )
                    .flatMap((Function<UploadUrlBean, Single<Optional<ModifyBean>>>) uploadUrl ->
                            com.evdarex.datacenter.http.modules.Api.upload(
                                    uploadUrl.getUrl(),
                                    fileInfo.getContentType(),
                                    fileInfo.getData(),
                                    null)
                                    .flatMap((Function<ResponseBody, Single<Optional<ModifyBean>>>) responseBody ->
                                            Api.modify(groupId, groupName, uploadUrl.getPath(), null, quietAll, privilegeOpen, privateMode, desc)
                                                    .map(resultData -> {
                                                        //设置至 fileInfo
                                                        fileInfo.setPath(uploadUrl.getPath());
                                                        //传递数据
                                                        return resultData;
                                                    })
                                    )
                    );
        }
    }

    /**
     * 退出群组
     * @param groupId
     * @return
     */
    public Single<Optional<ExitBean>> exitGroup(long groupId) {
        return Api.exit(groupId);
    }

    /**
     * 解散群组
     * @param groupId
     * @return
     */
    public Single<Optional<DismissBean>> dismissGroup(long groupId) {
        return Api.dismiss(groupId);
    }

    /**
     * 是否在群里面
     * @param groupId
     * @return
     */
    public Single<Boolean> isInGroup(long groupId) {
        // Scans owned groups, then other groups. This costs a groups request on every call.
        return Api.groups()
                .map(groups -> {
                    for (long group : groups.getOwnGroups()) {
                        if (group == groupId) {
                            return true;
                        }
                    }
                    for (long group : groups.getOtherGroups()) {
                        if (group == groupId) {
                            return true;
                        }
                    }
                    return false;
                });
    }

    /**
     * 获取群组简要信息
     * @param groupId
     * @return
     */
    public Single<SimpleInfosBean> getGroupSimpleInfos(List<Long> groupId) {
        return Api.simpleInfos(groupId);
    }
}

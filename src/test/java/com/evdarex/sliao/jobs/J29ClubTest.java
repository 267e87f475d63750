/*
 * A Robolectric end-to-end test of clubs. From the party tab's empty club panel the host fills in
 * the club form. The cover is supplied straight to PictureSelectionConfig's static listener. The
 * name and description each come back from their edit screens through returnResult, and the red
 * packet comes from its settings screen. After the club is created, the test checks it by
 * searching for it and in the IM SDK, where turning on do-not-disturb must change the group's
 * receive option. A member added through IMRepository is then shown in the member list and made a
 * secretary. Finally two applications from new accounts are handled on the club message screen,
 * across a refresh.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NoticesBean;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.SearchClubItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.party.club.AddSecretaryActivity;
import com.evdarex.sliao.ui.party.club.ClubChatActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.party.club.ClubInfoActivity;
import com.evdarex.sliao.ui.party.club.ClubMessageActivity;
import com.evdarex.sliao.ui.party.club.ClubMembersActivity;
import com.evdarex.sliao.ui.party.club.ClubRedSetttingActivity;
import com.evdarex.sliao.ui.party.club.CreateClubActivity;
import com.evdarex.sliao.ui.party.club.ModifyClubDescActivity;
import com.evdarex.sliao.ui.party.club.ModifyClubNameActivity;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class J29ClubTest {
    @Test
    @SuppressWarnings("unchecked")
    public void createsClubFromThePartyTabsClubPageAndMutesIt() throws Exception {
        MainActivity host = launchLoggedIn(newPhone(), 1);
        host.findViewById(R.id.cl_party).performClick();
        waitUntil("party tab", () -> host.findViewById(R.id.cl_club) != null);
        host.findViewById(R.id.cl_club).performClick();
        // The no-club panel must be both present and shown before the create button is used.
        waitUntil("no club panel", () -> host.findViewById(R.id.cl_has_no_club) != null && host.findViewById(R.id.cl_has_no_club).isShown());
        host.findViewById(R.id.btn_create_club).performClick();
        CreateClubActivity create = follow(host, CreateClubActivity.class);

        create.findViewById(R.id.ll_portrait).performClick();
        // The selector sets PictureSelectionConfig.listener once it opens. The test calls onResult
        // on it directly with a single item.
        waitUntil("picture selector", () -> PictureSelectionConfig.listener != null);
        File cover = File.createTempFile("cover", ".png");
        // A small temporary file gives the cut path some real content to upload.
        Files.write(cover.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setCutPath(cover.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));

        String name = "俱乐部" + System.nanoTime() % 100000;
        create.findViewById(R.id.ll_club_name).performClick();
        ModifyClubNameActivity nameScreen = follow(create, ModifyClubNameActivity.class);
        ((EditText) nameScreen.findViewById(R.id.et_modify_name)).setText(name);
        nameScreen.findViewById(R.id.tv_header_menu).performClick();
        // returnResult hands the finished edit screen's result back to the create screen. The same
        // pattern repeats for the description and the red packet.
        returnResult(create, nameScreen);

        create.findViewById(R.id.ll_club_desc).performClick();
        ModifyClubDescActivity descScreen = follow(create, ModifyClubDescActivity.class);
        ((EditText) descScreen.findViewById(R.id.et_modify_club_desc)).setText("一起玩");
        descScreen.findViewById(R.id.tv_header_menu).performClick();
        returnResult(create, descScreen);

        create.findViewById(R.id.ll_red_packet_send_time).performClick();
        // The time picker dialog is confirmed by its button text without changing the preset
        // value.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        create.findViewById(R.id.ll_red_packet_gift_num).performClick();
        ClubRedSetttingActivity red = follow(create, ClubRedSetttingActivity.class);
        ((EditText) red.findViewById(R.id.et_input_coin)).setText("120");
        ((EditText) red.findViewById(R.id.et_input_num)).setText("10");
        // The gift price only appears after the entered amounts have been processed, so the form
        // is not submitted early.
        waitUntil("packet gift", () -> red.findViewById(R.id.tv_gift_price).getVisibility() == View.VISIBLE);
        red.findViewById(R.id.btn_play).performClick();
        returnResult(create, red);

        create.findViewById(R.id.btn_create_club).performClick();
        ClubChatActivity chat = follow(create, ClubChatActivity.class);
        // Creating the club opens the club chat and finishes the create screen.
        assertTrue(create.isFinishing());
        List<SearchClubItemBean> found = await(VoiceRepository.getInstance().searchClub(name, 1, 20));
        // The unique name must match exactly one club.
        assertEquals(1, found.size());
        // The red packet num read back must equal the 120 typed into the coin field.
        assertEquals(120, found.get(0).getRedPacketInfo().getNum());
        waitUntil("club in the list", () -> host.findViewById(R.id.cl_club_list).getVisibility() == View.VISIBLE);

        ((ChatLayout) chat.findViewById(R.id.cl_chat)).getTitleBar().getRightIcon().performClick();
        ClubInfoActivity info = follow(chat, ClubInfoActivity.class);
        waitUntil("club info", () -> name.contentEquals(((TextView) info.findViewById(R.id.tv_club_name)).getText()));
        IosLikeToggleButton notDisturb = info.findViewById(R.id.toggle_btn_not_disturb);
        // Do-not-disturb must start off, so the click turns it on.
        assertFalse(notDisturb.isToggleOn());
        notDisturb.performClick();
        // The one-element array lets the anonymous callback write a result. The -1 stays if
        // onError runs or if onSuccess has not run before the assertion.
        int[] opt = {-1};
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(await(IMRepository.getInstance().getGroupDetail(found.get(0).getId())).getImId()), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> results) {
                opt[0] = results.get(0).getGroupInfo().getRecvOpt();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // After muting, the group's receive option must read 2.
        assertEquals(2, opt[0]);

        JsonObject other = apiPost(apiLogin(newPhone()), "/api/user/mine/userInfo");
        String otherName = other.get("nickName").getAsString();
        // The other account is added through IMRepository, not by invitation, so it is already a
        // member when the list is opened.
        await(IMRepository.getInstance().addGroupMembers(found.get(0).getId(), Collections.singletonList(other.get("userId").getAsLong())));
        info.findViewById(R.id.ll_more_members).performClick();
        // rowWithText is used here as the check that the new member is listed.
        rowWithText(follow(info, ClubMembersActivity.class).findViewById(R.id.rv_family_members), otherName);
        info.findViewById(R.id.ll_secretary).performClick();
        ClubMembersActivity secretaries = follow(info, ClubMembersActivity.class);
        secretaries.findViewById(R.id.iv_header_menu).performClick();
        AddSecretaryActivity add = follow(secretaries, AddSecretaryActivity.class);
        // Choosing the member and tapping invite must finish AddSecretaryActivity.
        rowWithText(add.findViewById(R.id.rv_family_members), otherName).findViewById(R.id.ll_item_choose).performClick();
        add.findViewById(R.id.btn_invite).performClick();
        waitUntil("secretary added", add::isFinishing);
        // The secretary row is tapped again, and the reopened list must now show the new
        // secretary.
        tapAgain(info.findViewById(R.id.ll_secretary));
        rowWithText(follow(info, ClubMembersActivity.class).findViewById(R.id.rv_family_members), otherName);

        // An accepted application stays accepted, and a row bound again after a refresh can be accepted.
        apiPost(apiLogin(newPhone()), "/api/chat/club/apply", "groupId", found.get(0).getId());
        host.findViewById(R.id.iv_club_message).performClick();
        ClubMessageActivity notices = follow(host, ClubMessageActivity.class);
        RecyclerView rows = notices.findViewById(R.id.rv_club_notice);
        BaseQuickAdapter<NoticesBean.NoticeBean, ?> adapter = (BaseQuickAdapter<NoticesBean.NoticeBean, ?>) rows.getAdapter();
        // Exactly one row must be bound before its state button is clicked.
        waitUntil("application", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.tv_state).performClick();
        // Clicking the state button must move the first notice to state 1.
        waitUntil("accepted", () -> adapter.getData().get(0).getState() == 1);
        apiPost(apiLogin(newPhone()), "/api/chat/club/apply", "groupId", found.get(0).getId());
        ((RefreshLayout) notices.findViewById(R.id.srl_refresh)).autoRefresh();
        waitUntil("new application", () -> adapter.getData().size() == 2 && rows.getChildCount() == 2);
        // After the refresh the newer application is at position 0 with state 0, which means it
        // has not been handled yet.
        assertEquals(0, adapter.getData().get(0).getState());
        // The holder at position 0 was bound again after the refresh, and its button must show the
        // accept label and stay clickable.
        TextView open = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_state);
        assertEquals("同意", open.getText().toString());
        assertTrue(open.isClickable());
    }
}

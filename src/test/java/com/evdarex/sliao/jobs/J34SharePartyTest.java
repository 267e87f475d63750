package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.CommonShareFriendsActivity;
import com.evdarex.sliao.ui.find.activeAndParty.ActiveDetailActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class J34SharePartyTest {
    @Test
    public void sharesPartyFromDetailToAFollowedFriend() {
        String name = "分享聚会" + System.nanoTime() % 100000;
        OtherUser organizer = new OtherUser(newPhone());
        long partyId = organizer.call("/api/hall/activity/create", "name=" + name + "&description=" + "abc"
                + "&centerId=" + (System.currentTimeMillis() + 86400000L) + "&isPublic=5&maxNum=0").getAsJsonObject("data").get("id").getAsLong();
        OtherUser friend = new OtherUser(newPhone());
        loginLogged(newPhone(), 1);
        await(SelfRepository.getInstance().focus(friend.userId, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailActivity.class).putExtras(ActiveDetailActivity.createBundle(partyId));
        ActiveDetailActivity detail = Robolectric.buildActivity(ActiveDetailActivity.class, intent).setup().get();
        waitUntil("detail", () -> name.contentEquals(((TextView) detail.findViewById(R.id.tv_party_name)).getText()));
        detail.findViewById(R.id.iv_share).performClick();
        waitUntil("share dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_guanzu).performClick();

        CommonShareFriendsActivity friends = follow(detail, CommonShareFriendsActivity.class);
        RecyclerView rv = friends.findViewById(R.id.rv_people);
        waitUntil("friend listed", () -> rv.getChildCount() > 0);
        rv.getChildAt(0).findViewById(R.id.ll_select).performClick();
        friends.findViewById(R.id.tv_my_party).performClick();
        waitUntil("shared", friends::isFinishing);

        List<V2TIMMessage> messages = new ArrayList<>();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(IDConverterUtil.getIMIdByServerId(friend.userId), 10, null,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> list) {
                        messages.addAll(list);
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
        waitUntil("message kept", () -> !messages.isEmpty());
        assertEquals(1, messages.size());
        assertTrue(new String(messages.get(0).getCustomElem().getData(), StandardCharsets.UTF_8).contains(String.valueOf(partyId)));
    }
}

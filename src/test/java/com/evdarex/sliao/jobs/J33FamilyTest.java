package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.FamilyDetailsActivity;
import com.evdarex.sliao.ui.mine.FamilyMembersActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class J33FamilyTest {
    @Test
    public void appliesToFamilyAndSeesMembers() {
        login(newPhone(), 1);
        long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        OtherUser master = new OtherUser(newPhone());
        long guild = await(VoiceRepository.getInstance().getGuildDetail(1L)).getMembers().length == 0 ? 1 : 2;
        master.call("/api/guild/apply", "guildId=" + guild);

        Intent intent = new Intent().putExtras(FamilyDetailsActivity.createBundle(guild, self));
        ActivityController<FamilyDetailsActivity> controller = Robolectric.buildActivity(FamilyDetailsActivity.class, intent).setup();
        FamilyDetailsActivity details = controller.get();
        waitUntil("apply button", () -> details.findViewById(R.id.btn_apply).getVisibility() == View.VISIBLE
                && ((RecyclerView) details.findViewById(R.id.rv_member)).getAdapter().getItemCount() == 1);
        details.findViewById(R.id.btn_apply).performClick();

        JsonObject[] apply = new JsonObject[1];
        waitUntil("application", () -> {
            apply[0] = null;
            master.call("/api/guild/apply/list", "guildId=" + guild + "&pageNum=20").getAsJsonObject("data")
                    .getAsJsonArray("applies").forEach(a -> apply[0] = apply[0] != null ? apply[0] : a.getAsJsonObject());
            return apply[0] != null && apply[0].getAsJsonObject("userInfo").get("userId").getAsLong() == self;
        });
        master.call("/api/guild/apply/operate", "applyId=" + apply[0].get("id").getAsLong() + "&opId=0");

        controller.pause().resume();
        waitUntil("member view", () -> details.findViewById(R.id.btn_apply).getVisibility() == View.GONE);
        details.findViewById(R.id.ll_notification).performClick();
        FamilyMembersActivity members = follow(details, FamilyMembersActivity.class);
        waitUntil("two members", () -> ((RecyclerView) members.findViewById(R.id.rv_family_members)).getAdapter().getItemCount() == 2);

        assertEquals(2, await(VoiceRepository.getInstance().getGuildDetail(guild)).getMembers().length);
        await(VoiceRepository.getInstance().exitGuild(guild));
        master.call("/api/guild/exit", "guildId=" + guild);
        assertEquals(0, await(VoiceRepository.getInstance().getGuildDetail(guild)).getMembers().length);
    }
}

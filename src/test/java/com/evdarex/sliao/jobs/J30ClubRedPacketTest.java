/*
 * Drives one member's path through a club chat under Robolectric. An owner account made through
 * the API creates a club, adds the app's logged-in user and sends a red packet. The app then opens
 * that packet, views its receivers, sends a packet back and submits the club task. After UI steps
 * the test checks server state through the owner's token. The club and membership must exist
 * before the chat opens, and the task panel is awaited only after the member's own packet is in
 * the chat.
 */
package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.party.club.ClubChatActivity;
import com.evdarex.sliao.ui.party.club.RedPacketDetailActivity;
import com.evdarex.sliao.ui.party.club.SendRedActivity;
import com.evdarex.sliao.ui.party.club.TaskSubmitRecordActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J30ClubRedPacketTest {
    @Test
    public void aMemberReceivesTheOwnersRedPacketInClubChatSendsOneBackAndSubmitsTheClubTask() throws Exception {
        MainActivity main = launchLoggedIn(newPhone(), 1);
        long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        String owner = apiLogin(newPhone());
        // The nanoTime remainder adds a suffix from 0 to 99999, so a run on a reused server rarely
        // repeats an earlier club name; the same name is what openClubChat is given below.
        String name = "红包群" + System.nanoTime() % 100000;
        long club = apiPost(owner, "/api/chat/club/create", "name", name, "type", 10, "reward", 5).get("id").getAsLong();
        // userIds is sent as a bracketed list string, e.g. "[12345]" for the single id of the
        // app's user.
        apiPost(owner, "/api/chat/group/addMembers", "groupId", club, "userIds", "[" + self + "]");
        long packet = apiPost(owner, "/api/chat/club/red_packet/send", "groupId", club, "num", 20, "reward", 4, "desc", "群主红包").get("id").getAsLong();

        ClubChatActivity chat = openClubChat(main, name);
        View screen = chat.getWindow().getDecorView();
        waitUntil("owner's packet in the history", () -> showsText(screen, "群主红包"));

        clickText(screen, "群主红包");
        waitUntil("packet dialog", () -> chat.getSupportFragmentManager().findFragmentByTag("redDialog") != null);
        // The cast assumes the fragment tagged "redDialog" is a DialogFragment; its Dialog holds
        // the open button and the grabbed view used next.
        Dialog open = ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("redDialog")).getDialog();
        open.findViewById(R.id.ll_open).performClick();
        waitUntil("received", () -> open.findViewById(R.id.ll_red_grabbed).getVisibility() == View.VISIBLE);
        open.findViewById(R.id.tv_look_detail).performClick();
        RedPacketDetailActivity detail = follow(chat, RedPacketDetailActivity.class);
        RecyclerView receivers = detail.findViewById(R.id.rv_receive);
        waitUntil("receiver listed", () -> receivers.getAdapter().getItemCount() == 1);
        // Cross-checks on the server that the packet's receive record names this user, which
        // matches the single row awaited in the detail list.
        assertTrue(apiPost(owner, "/api/chat/club/packet/receive_info", "packetId", packet).toString().contains("\"userId\":" + self));

        // The balance is read just before sending, so the later assertion measures only this
        // packet's cost.
        long before = await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum();
        clickText(((ChatLayout) chat.findViewById(R.id.cl_chat)).getInputLayout(), chat.getString(R.string.tuikit_input_action_red));
        SendRedActivity red = follow(chat, SendRedActivity.class);
        // No view change is awaited for the gift data, so the test lets a fixed 1.5 seconds pass
        // before filling in the form.
        long loaded = System.currentTimeMillis() + 1500;
        waitUntil("packet gift", () -> System.currentTimeMillis() > loaded);
        ((EditText) red.findViewById(R.id.et_input_coin)).setText("100");
        ((EditText) red.findViewById(R.id.et_input_num)).setText("10");
        ((EditText) red.findViewById(R.id.et_red_content)).setText("回个红包");
        red.findViewById(R.id.btn_play).performClick();
        waitUntil("own packet in the chat", () -> red.isFinishing() && showsText(screen, "回个红包"));
        // Typing 100 coins must lower the balance by a hundred times that: with 50000 before,
        // 40000 must remain.
        assertEquals(before - 100 * 100, (long) await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum());

        ChatLayout layout = chat.findViewById(R.id.cl_chat);
        waitUntil("club task", () -> layout.getTaskLL().getVisibility() == View.VISIBLE);
        layout.getTaskLL().findViewById(R.id.btn_submit).performClick();
        // The static listener is non-null once the task button has opened the picker; calling its
        // onResult below delivers the temp file as the chosen image.
        waitUntil("picture selector", () -> PictureSelectionConfig.listener != null);
        File photo = File.createTempFile("task", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setRealPath(photo.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // Success is judged by the owner's task log list holding exactly one entry.
        waitUntil("task submitted", () -> apiPost(owner, "/api/chat/club/task/logs", "groupId", club).getAsJsonArray("taskLogs").size() == 1);
        layout.getTitleBar().getRight2Icon().performClick();
        TaskSubmitRecordActivity records = follow(chat, TaskSubmitRecordActivity.class);
        // rowWithText is given today's date in yyyy-MM-dd form, so the record list must show a row
        // for the submission made above.
        rowWithText(records.findViewById(R.id.rv_day_task), TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd"));
    }
}

package com.evdarex.sliao.jobs;

import static com.evdarex.sliao.AppTestSupport.await;
import static com.evdarex.sliao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.MyTipsVoiceActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J24EntryTonesTest {
    @Test
    public void recordUseAndRemoveAnEntryTone() {
        AppTestSupport.login(AppTestSupport.newPhone(), 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyTipsVoiceActivity tips = Robolectric.buildActivity(MyTipsVoiceActivity.class).setup().get();
        RecyclerView list = tips.findViewById(R.id.rv_tips_list);
        waitUntil("default tone listed", () -> list.getChildCount() == 1);

        tips.findViewById(R.id.btn_record_voice).performClick();
        Dialog dialog = ((DialogFragment) tips.getSupportFragmentManager().findFragmentByTag("record_voice")).getDialog();
        View record = dialog.findViewById(R.id.iv_start_record);
        record.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitUntil("recorded", () -> dialog.findViewById(R.id.ll_submit_voice).getVisibility() == View.VISIBLE);
        ((EditText) dialog.findViewById(R.id.et_input_name)).setText("我的进场音");
        dialog.findViewById(R.id.ll_record_submit).performClick();
        waitUntil("uploaded and listed", () -> !dialog.isShowing() && list.getChildCount() == 2);
        assertTrue(AppTestSupport.showsText(list.getChildAt(1), "我的进场音"));

        list.getChildAt(1).findViewById(R.id.btn_user).performClick();
        waitUntil("in use", () -> list.getChildAt(1).findViewById(R.id.tv_tips_state).getVisibility() == View.VISIBLE);
        List<ToneBean> server = await(SelfRepository.getInstance().refreshToneList());
        assertEquals("我的进场音", server.get(1).getName());
        assertTrue(server.get(1).getIsInUse() && !server.get(0).getIsInUse());

        waitUntil("list refreshed", () -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.btn_user).performClick();
        waitUntil("remove offered", () -> list.getChildAt(1).findViewById(R.id.btn_remove).getVisibility() == View.VISIBLE);
        list.getChildAt(1).findViewById(R.id.btn_remove).performClick();
        waitUntil("removed", () -> list.getChildCount() == 1);
        assertEquals(1, await(SelfRepository.getInstance().refreshToneList()).size());
    }
}

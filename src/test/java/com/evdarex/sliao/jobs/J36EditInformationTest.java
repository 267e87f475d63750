package com.evdarex.sliao.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoUserExtendInfoBean;
import com.evdarex.sliao.AppTestSupport;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.EditInformationActivity;
import com.evdarex.sliao.ui.mine.ModifyNicknameActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class J36EditInformationTest {
    @Test
    public void editNicknameAndHeight() {
        String phone = AppTestSupport.newPhone();
        AppTestSupport.loginLogged(phone, 1);
        ActivityController<EditInformationActivity> controller = Robolectric.buildActivity(EditInformationActivity.class).setup();
        EditInformationActivity edit = controller.get();
        TextView nickname = edit.findViewById(R.id.tv_nickname);
        AppTestSupport.waitUntil("nickname shown", () -> nickname.getText().toString().equals("用户" + phone.substring(7)));

        edit.findViewById(R.id.ll_nickname).performClick();
        ModifyNicknameActivity modify = AppTestSupport.follow(edit, ModifyNicknameActivity.class);
        EditText input = modify.findViewById(R.id.et_modify_name);
        AppTestSupport.waitUntil("nickname loaded", () -> input.getText().length() > 0);
        input.setText("新昵称" + phone.substring(9));
        modify.findViewById(R.id.tv_header_menu).performClick();
        AppTestSupport.waitUntil("saved and closed", modify::isFinishing);
        controller.pause().resume();
        AppTestSupport.waitUntil("new nickname shown", () -> nickname.getText().toString().equals("新昵称" + phone.substring(9)));
        assertEquals("新昵称" + phone.substring(9), AppTestSupport.await(SelfRepository.getInstance().getSelfUserInfoFromServer()).getNickName());

        edit.findViewById(R.id.ll_height).performClick();
        DialogFragment dialog = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("user_base_info");
        RecyclerView list = dialog.getDialog().findViewById(R.id.rv_list);
        AppTestSupport.waitUntil("heights listed", () -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1);
        TextView second = list.getChildAt(1).findViewById(R.id.btn_context);
        String height = second.getText().toString();
        list.getChildAt(1).performClick();
        TextView shown = edit.findViewById(R.id.tv_height);
        AppTestSupport.waitUntil("height shown", () -> shown.getText().toString().equals(height));
        long self = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
        MoLiaoUserExtendInfoBean extend = AppTestSupport.await(MoLiaoRepository.getInstance().getUserExtend(Collections.singletonList(self))).get(0);
        assertEquals(height, extend.getHeight().getName());
    }
}

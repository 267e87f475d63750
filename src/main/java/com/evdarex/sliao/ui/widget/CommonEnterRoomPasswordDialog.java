package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.RouterUtil;

import es.dmoral.toasty.Toasty;

import java.util.Objects;

/*进房间密码弹窗*/
public class CommonEnterRoomPasswordDialog extends DialogFragment {
    /**
     * Read back in onCreate, so the id survives when the fragment is recreated from its arguments.
     */
    private static final String ARG_ROOM_ID = "room_id"; // 房间id
    private long roomId;
    private EditText passwordInputET; //输入密码
    private ImageView passwordVisibleIV; //密码显示按钮
    private Button cancelBTN; //取消按钮
    private Button confirmBTN; //确定按钮
    private boolean isShowPassword = false; // 是否显示密码标志


    public static CommonEnterRoomPasswordDialog newInstance(long roomId) {
        CommonEnterRoomPasswordDialog dialog = new CommonEnterRoomPasswordDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_ROOM_ID, roomId);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back press and outside taps cannot close it; only the cancel and
        // confirm buttons do, which keeps the cancel-side room check from being skipped.
        roomId = requireArguments().getLong(ARG_ROOM_ID);
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_common_enter_room_password, null);
        passwordInputET = view.findViewById(R.id.et_password_input);
        passwordVisibleIV = view.findViewById(R.id.iv_password_visible);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        // Each tap swaps the icon and the transformation method, then flips the flag, so the two
        // branches alternate.
        passwordVisibleIV.setOnClickListener(v ->{
            if (!isShowPassword) {
                passwordVisibleIV.setBackgroundResource(R.mipmap.app_login_ic_password_visible);
                passwordInputET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordVisibleIV.setBackgroundResource(R.mipmap.app_login_ic_password_invisible);
                passwordInputET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isShowPassword = !isShowPassword;
            // Puts the caret back at the end of the text after the transformation method changes.
            Spannable spanText = passwordInputET.getText();
            if (spanText != null) {
                Selection.setSelection(spanText, spanText.length());
            }
        });
        cancelBTN.setOnClickListener(v ->{
            dismiss();
            // If no current room exists once the dialog closes, the room screen and the screens
            // above it are finished so the user is not left there.
            if(VoiceRoomRepository.getInstance().getCurrentRoom() == null){
                RouterUtil.getInstance().finishRoomAndTops(requireActivity());
            }
        });
        confirmBTN.setOnClickListener(v ->{
            // More than 10 characters is rejected with a toast. An empty password is not blocked
            // here and is passed on as "".
            if (passwordInputET.getText().toString().length() > 10){
                Toasty.normal(requireContext(),R.string.app_room_dialog_input_password).show();
                return;
            }
            enterRoom(roomId,passwordInputET.getText().toString());
        });
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    /**
     * 密码方式进房间
     * @param roomId 房间id
     * @param password 密码
     */
    private void enterRoom(long roomId, String password) {
        // The keyboard is hidden before dismiss, while the input view is still in the dialog
        // window.
        KeyboardUtils.hideSoftInput(passwordInputET);
        dismiss();
        EnterRoomHelper.getInstance().enterRoom(roomId,password,requireActivity());
    }
}

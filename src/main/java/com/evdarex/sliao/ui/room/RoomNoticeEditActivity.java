package com.evdarex.sliao.ui.room;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.SizeUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

/**
 * Edits a room's notice, starting from the text passed in through createBundle. Saving sends a
 * room update that carries only the notice.
 */
public class RoomNoticeEditActivity extends BaseActivity {

    private static final String ACTIVITY_CONTEXT = "context";

    /**
     * Builds the extras this screen requires. The text may be null, and the counter then starts at
     * 0.
     */
    public static Bundle createBundle(String context) {
        Bundle bundle = new Bundle();
        bundle.putString(ACTIVITY_CONTEXT, context);
        return bundle;
    }

    private String context;

    private ImageView returnIV;

    private EditText modifyContextET;

    private TextView saveTV;

    private TextView titleTV;

    private TextView txtNumTV;

    private LinearLayout inputContextLL;

    //最大字数限制
    private int maxNum = 600;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_find_party_modify;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Throws if the activity was started without extras, so callers must pass a bundle from
        // createBundle.
        context = Objects.requireNonNull(getIntent().getExtras()).getString(ACTIVITY_CONTEXT);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        modifyContextET = findViewById(R.id.et_modify_context);
        saveTV = findViewById(R.id.tv_save);
        titleTV = findViewById(R.id.tv_title);
        txtNumTV = findViewById(R.id.tv_txt_num);
        inputContextLL = findViewById(R.id.ll_input_context);

        titleTV.setText(R.string.app_room_notice_edit);

        modifyContextET.setText(context);

        // The counter shows the current length against the limit, for example 12 of 600. A null
        // starting text counts as 0.
        txtNumTV.setText(String.format(Locale.getDefault(),getString(R.string.app_room_notice_text_num),context == null ? 0 : context.length(),maxNum));
        // Filters act on later edits only, so starting text longer than 600 characters is shown in
        // full. Typed and pasted input is capped at 600.
        modifyContextET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});

        // Fixes the input area at 300dp. The cast requires the parent layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputContextLL.getLayoutParams();
        params.height = SizeUtils.dp2px(300);
        params.weight = -1;
        inputContextLL.setLayoutParams(params);

        saveTV.setOnClickListener(view -> {
            //保存房间公告
            setRoom(modifyContextET.getText().toString());
        });
        modifyContextET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is recomputed from the full text after every edit.
                txtNumTV.setText(String.format(Locale.getDefault(),getString(R.string.app_room_notice_text_num),s.toString().length(),maxNum));
            }
        });

        returnIV.setOnClickListener(view -> finish());
    }

    private void setRoom(String notice) {
        // The notice is the only non-null argument. The screen closes only after a successful
        // update; on error it stays open with the text kept.
        VoiceRoomRepository.getInstance().updateRoom(null,null,null,notice,null,null,null,
                null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    Toasty.normal(this,com.evdarex.sliao.R.string.app_room_dialog_setting_successful).show();
                    finish();
                }, throwable -> CommonUtil.toastThrowable(this,throwable));
    }
}

package com.evdarex.sliao.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

/**
 * Single edit screen reused for seven fields, chosen by the REQ_CODE extra. Cases 1 and 3 edit one
 * line in modifyNameET. Cases 2 and 4 edit longer text in modifyContextET with a character
 * counter. Cases 5 to 7 edit a chat price that is saved to the server before the screen returns.
 */
public class CommonModifyActivity extends BaseActivity {
    private static final String REQ_CODE = "reqcode";
    private static final String ACTIVITY_TITLE = "title";
    private static final String ACTIVITY_CONTEXT ="context";
    private static final String ACTIVITY_DATA ="data";

    private ImageView returnIV;
    private ImageView modifyClearIV;
    private TextView saveTV;
    private EditText modifyNameET;
    private EditText modifyContextET;
    private LinearLayout activeTitleLL;
    private LinearLayout inputContextLL;
    private TextView txtNumTV;
    private TextView titleTV;
    private TextView inputExplainTV;

    /**
     * Upper bound shown in the counter. It is only set for case 2 (150) and case 4 (30), and stays
     * 0 in the other modes, where the counter's layout is hidden.
     */
    private int maxNum;

    /**
     * Price limits from the server. This is null until getChatSettingInfo's result arrives, and
     * while it is null the save methods skip their range check.
     */
    private InfoBean infoBean;

    /**
     * type selects the mode (1 to 7) and data prefills the field. In cases 3 to 7, title also
     * becomes the key of the returned extra.
     */
    public static Bundle createBundle(int type, String title,String context,String data) {
        Bundle bundle = new Bundle();
        bundle.putInt(REQ_CODE, type);
        bundle.putString(ACTIVITY_TITLE,title);
        bundle.putString(ACTIVITY_CONTEXT,context);
        bundle.putString(ACTIVITY_DATA,data);
        return bundle;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        modifyNameET = findViewById(R.id.et_modify_name);
        modifyClearIV = findViewById(R.id.iv_modify_clear);
        modifyContextET = findViewById(R.id.et_modify_context);
        activeTitleLL = findViewById(R.id.ll_active_title);
        inputContextLL = findViewById(R.id.ll_input_context);
        titleTV =findViewById(R.id.tv_title);
        saveTV = findViewById(R.id.tv_save);
        txtNumTV = findViewById(R.id.tv_txt_num);
        inputExplainTV = findViewById(R.id.tv_input_explain);

        // The extras from createBundle must be present, because they are read without a null check
        // here and in the save handler.
        switch (getIntent().getExtras().getInt(REQ_CODE)) {
            // party title
            case 1:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                titleTV.setText(R.string.app_find_party_title);
                // The filter is set before setText, so prefilled text longer than 15 characters is
                // cut to 15.
                modifyNameET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                if(getIntent().getExtras().getString(ACTIVITY_DATA)!=null){
                    modifyNameET.setText(getIntent().getExtras().getString(ACTIVITY_DATA));
                    // The name watcher is attached further down, so this setText does not fire it
                    // and the clear icon has to be shown by hand.
                    modifyClearIV.setVisibility(View.VISIBLE);
                }

                break;
            // party content
            case 2:
                modifyContextET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
                maxNum =150;
                activeTitleLL.setVisibility(View.GONE);
                inputContextLL.setVisibility(View.VISIBLE);
                titleTV.setText(R.string.app_find_party_context);
                if(getIntent().getExtras().getString(ACTIVITY_DATA)!=null){
                    modifyContextET.setText(getIntent().getExtras().getString(ACTIVITY_DATA));
                    // For the same reason the content watcher has not fired yet, so the counter is
                    // filled here. For example, a 42-character text shows "42/150".
                    txtNumTV.setText(String.format(Locale.getDefault(),"%d/%d",modifyContextET.getText().length(),maxNum));
                }
                break;
            // room slogan
            case 3:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                titleTV.setText(R.string.app_room_setting_slogan);
                modifyNameET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                if(getIntent().getExtras().getString(ACTIVITY_DATA)!=null){
                    modifyNameET.setText(getIntent().getExtras().getString(ACTIVITY_DATA));
                    modifyClearIV.setVisibility(View.VISIBLE);
                }
                break;
            // room content
            case 4:
                modifyContextET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                maxNum =30;
                activeTitleLL.setVisibility(View.GONE);
                inputContextLL.setVisibility(View.VISIBLE);
                titleTV.setText(R.string.app_room_setting_context);
                if(getIntent().getExtras().getString(ACTIVITY_DATA)!=null){
                    modifyContextET.setText(getIntent().getExtras().getString(ACTIVITY_DATA));
                    txtNumTV.setText(String.format(Locale.getDefault(),"%d/%d",modifyContextET.getText().length(),maxNum));
                }
                break;

            // letter price
            case 5:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                inputExplainTV.setVisibility(View.VISIBLE);
                // The request runs in the background. Its result later fills inputExplainTV with
                // the allowed range and sets infoBean on the main thread.
                getChatSettingInfo();
                // With digits only and a 16-character cap, the largest value is 9999999999999999,
                // which still fits the long that the save methods parse.
                modifyNameET.setInputType(InputType.TYPE_CLASS_NUMBER);
                titleTV.setText(R.string.app_activity_recharge_setting_letter_price_title);
                modifyNameET.setHint(R.string.app_activity_recharge_setting_please_input_price);
                modifyNameET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                if(getIntent().getExtras().getString(ACTIVITY_DATA)!=null){
                    modifyNameET.setText(getIntent().getExtras().getString(ACTIVITY_DATA));
                    modifyClearIV.setVisibility(View.VISIBLE);
                }
                break;
            // voice price
            case 6:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                inputExplainTV.setVisibility(View.VISIBLE);
                getChatSettingInfo();
                modifyNameET.setInputType(InputType.TYPE_CLASS_NUMBER);
                titleTV.setText(R.string.app_activity_recharge_setting_voice_price_title);
                modifyNameET.setHint(R.string.app_activity_recharge_setting_please_input_price);
                modifyNameET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                if(getIntent().getExtras().getString(ACTIVITY_DATA)!=null){
                    modifyNameET.setText(getIntent().getExtras().getString(ACTIVITY_DATA));
                    modifyClearIV.setVisibility(View.VISIBLE);
                }
                break;
            // video price
            case 7:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                inputExplainTV.setVisibility(View.VISIBLE);
                getChatSettingInfo();
                modifyNameET.setInputType(InputType.TYPE_CLASS_NUMBER);
                titleTV.setText(R.string.app_activity_recharge_setting_video_price_title);
                modifyNameET.setHint(R.string.app_activity_recharge_setting_please_input_price);
                modifyNameET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                if(getIntent().getExtras().getString(ACTIVITY_DATA)!=null){
                    modifyNameET.setText(getIntent().getExtras().getString(ACTIVITY_DATA));
                    modifyClearIV.setVisibility(View.VISIBLE);
                }
                break;


        }

        // In every mode, blank or whitespace-only input closes the screen with RESULT_CANCELED and
        // no data. Non-blank text is trimmed before it is returned.
        saveTV.setOnClickListener(v -> {
            switch (getIntent().getExtras().getInt(REQ_CODE)) {
                case 1:
                    if(modifyNameET.getText().toString().trim().isEmpty()){
                        setResult(RESULT_CANCELED);
                    }else{
                        Intent intent = new Intent();
                        // Case 1 returns under the fixed "title" key and case 2 under "context".
                        // Cases 3 to 7 instead use the caller's title string as the key.
                        intent.putExtra(ACTIVITY_TITLE, modifyNameET.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                case 2:
                    if(modifyContextET.getText().toString().trim().isEmpty()){
                        setResult(RESULT_CANCELED);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra(ACTIVITY_CONTEXT, modifyContextET.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                case 3:
                    if(modifyNameET.getText().toString().trim().isEmpty()){
                        setResult(RESULT_CANCELED);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra(getIntent().getExtras().getString(ACTIVITY_TITLE), modifyNameET.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                case 4:
                    if(modifyContextET.getText().toString().trim().isEmpty()){
                        setResult(RESULT_CANCELED);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra(getIntent().getExtras().getString(ACTIVITY_TITLE), modifyContextET.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                case 5:
                    if(modifyNameET.getText().toString().trim().isEmpty()){
                        setResult(RESULT_CANCELED);
                        // For prices the screen only closes here on blank input. Otherwise it
                        // stays open until the server accepts the price.
                        finish();
                    }else{
                        setChatGeneralPrice(modifyNameET.getText().toString().trim());

                    }

                    break;
                case 6:
                    if(modifyNameET.getText().toString().trim().isEmpty()){
                        setResult(RESULT_CANCELED);
                        finish();
                    }else{
                        setChatVoicePrice(modifyNameET.getText().toString().trim());

                    }
                    break;
                case 7:
                    if(modifyNameET.getText().toString().trim().isEmpty()){
                        setResult(RESULT_CANCELED);
                        finish();
                    }else{
                        setChatVideoPrice(modifyNameET.getText().toString().trim());

                    }
                    break;
            }

        });

        returnIV.setOnClickListener(v -> finish());

        modifyNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space so the field does not shift.
                // Disabling it also stops clicks while the field is empty.
                if(!s.toString().isEmpty()){
                    modifyClearIV.setVisibility(View.VISIBLE);
                    modifyClearIV.setEnabled(true);
                }else {
                    modifyClearIV.setVisibility(View.INVISIBLE);
                    modifyClearIV.setEnabled(false);
                }

            }
        });
        modifyClearIV.setOnClickListener(v -> modifyNameET.setText(""));

        modifyContextET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This counts UTF-16 chars, the same unit LengthFilter limits, so the count never
                // exceeds maxNum while typing.
                txtNumTV.setText(String.format(Locale.getDefault(),"%d/%d",s.toString().length(),maxNum));

            }
        });




    }


    /**
     * If limits are loaded, the value is checked against the general range first. On success the
     * price is returned under the caller's title key and the screen closes. On failure a toast
     * shows and the screen stays open for another try.
     */
    private void setChatGeneralPrice(String price){
        if(infoBean!=null){
            // Both bounds are inclusive. With min 10 and max 100, both 10 and 100 pass and 101 is
            // rejected.
            if(Long.parseLong(price)<infoBean.getGeneral().getMin()||Long.parseLong(price)>infoBean.getGeneral().getMax()){
                Toasty.normal(this, R.string.app_activity_recharge_setting_show_input_out).show();
                return;
            }
        }
        // With no event given, AutoDispose disposes at the lifecycle event matching the one
        // current at subscribe time. A request started from a click while resumed is dropped at
        // onPause, so no result is set.
        MoLiaoRepository.getInstance().setChatGeneralPrice(Long.parseLong(price))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((Optional<?> voidOptional) ->
                {
                    Intent intent = new Intent();
                    intent.putExtra(getIntent().getExtras().getString(ACTIVITY_TITLE), price);
                    setResult(RESULT_OK, intent);
                    finish();
                },throwable -> CommonUtil.toastThrowable(this, throwable));
    }
    /**
     * Same flow as setChatGeneralPrice, checked against the voice range.
     */
    private void setChatVoicePrice(String price){
        if(infoBean!=null){
            if(Long.parseLong(price)<infoBean.getVoice().getMin()||Long.parseLong(price)>infoBean.getVoice().getMax()){
                Toasty.normal(this, R.string.app_activity_recharge_setting_show_input_out).show();
                return;
            }
        }
        MoLiaoRepository.getInstance().setChatVoicePrice(Long.parseLong(price))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((Optional<?> voidOptional) ->
                {
                    Intent intent = new Intent();
                    intent.putExtra(getIntent().getExtras().getString(ACTIVITY_TITLE), price);
                    setResult(RESULT_OK, intent);
                    finish();
                },throwable -> CommonUtil.toastThrowable(this, throwable));
    }
    /**
     * Same flow as setChatGeneralPrice, checked against the video range.
     */
    private void setChatVideoPrice(String price){
        if(infoBean!=null){
            if(Long.parseLong(price)<infoBean.getVideo().getMin()||Long.parseLong(price)>infoBean.getVideo().getMax()){
                Toasty.normal(this, R.string.app_activity_recharge_setting_show_input_out).show();
                return;
            }
        }
        MoLiaoRepository.getInstance().setChatVideoPrice(Long.parseLong(price))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((Optional<?> voidOptional) ->
                {
                    Intent intent = new Intent();
                    intent.putExtra(getIntent().getExtras().getString(ACTIVITY_TITLE), price);
                    setResult(RESULT_OK, intent);
                    finish();
                },throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * Fetches the limits for all three price kinds and shows only the range matching REQ_CODE.
     * Only cases 5 to 7 call this.
     */
    private void getChatSettingInfo() {
        MoLiaoRepository.getInstance().getChatSettingInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((InfoBean info) -> {
                    switch (getIntent().getExtras().getInt(REQ_CODE)) {
                        case 5:
                            inputExplainTV.setText(String.format(Locale.getDefault(),getString(R.string.app_activity_recharge_setting_show_input_section),info.getGeneral().getMin(),info.getGeneral().getMax()));
                            break;
                        case 6:
                            inputExplainTV.setText(String.format(Locale.getDefault(),getString(R.string.app_activity_recharge_setting_show_input_section),info.getVoice().getMin(),info.getVoice().getMax()));
                            break;
                        case 7:
                            inputExplainTV.setText(String.format(Locale.getDefault(),getString(R.string.app_activity_recharge_setting_show_input_section),info.getVideo().getMin(),info.getVideo().getMax()));
                            break;

                    }
                    // infoBean is stored when the label is filled, so the save checks use the same
                    // range the user was shown.
                    infoBean = info;
                },throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_find_party_modify;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

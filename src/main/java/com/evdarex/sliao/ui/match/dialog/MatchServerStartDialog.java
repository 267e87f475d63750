package com.evdarex.sliao.ui.match.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.event.VoiceServerStateChangedEvent;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.datacenter.repository.beans.VoiceMatchOrderInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Starts or stops the user's own voice-match service. State 0 means not serving: the price and
 * toggle are editable and the button starts. State 1 means serving: the inputs are locked and the
 * button stops. The state follows the repository and VoiceServerStateChangedEvent.
 */
public class MatchServerStartDialog extends DialogFragment {
    private ImageButton ruleIBTN;
    private EditText priceET;
    private TextView priceUnitTV;
    private TextView priceRangeTV;
    private IosLikeToggleButton newerTaskBTN;
    private Button startBTN;

    private MatchServerStartDialogListener mListener;
    /**
     * Starts at 0, so an initial setState(0) returns early and the layout's own appearance is
     * kept.
     */
    private int mState = 0;
    private VoiceMatchOrderInfoBean mInfo;

    public static MatchServerStartDialog newInstance() {
        return new MatchServerStartDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_match_server_start, null);

        ruleIBTN = view.findViewById(R.id.ibtn_match_rule);
        priceET = view.findViewById(R.id.et_user_input_price);
        priceUnitTV = view.findViewById(R.id.tv_chat_company);
        priceRangeTV = view.findViewById(R.id.tv_set_duration);
        newerTaskBTN = view.findViewById(R.id.toggle_btn_lowflow);
        startBTN = view.findViewById(R.id.btn_match);
        // Defaults to on. In state 1 the loaded order info overrides it.
        newerTaskBTN.setToggleOn();
        // Any nonzero server state is treated as serving.
        setState(VoiceMatchRepository.getInstance().getServerState() == 0 ? 0 : 1);

        priceUnitTV.setOnClickListener((ThrottleClickListener) v -> {
            // 点击单位强制让 EditText 获取焦点和弹出键盘
            priceET.requestFocus();
            KeyboardUtils.showSoftInput(priceET);
        });
        // Puts the cursor at the end on focus, so typing extends the prefilled price.
        priceET.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Spannable spn = priceET.getText();
                if (spn != null) {
                    Selection.setSelection(spn, spn.length());
                }
            }
        });
        ruleIBTN.setOnClickListener((ThrottleClickListener) v -> {
            mListener.matchServerStartDialogRule();
        });
        startBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Taps are ignored until order info has loaded, because the allowed price range comes
            // from it.
            if (mInfo == null) {
                return;
            }
            if (mState == 0) {
                // Empty or non-numeric input leaves -1, which the range check rejects whenever the
                // low bound is not negative.
                int price = -1;
                try {
                    price = Integer.parseInt(priceET.getText().toString());
                } catch (NumberFormatException ignore) {
                }
                // Bounds are inclusive: with a range of 10..100, both 10 and 100 are accepted and
                // 9 is refused.
                if (price < mInfo.getRange().getLow() || price > mInfo.getRange().getHigh()) {
                    Toasty.normal(requireContext(), String.format(Locale.getDefault(), getString(R.string.app_match_server_start_wrong_price), mInfo.getRange().getLow(), mInfo.getRange().getHigh())).show();
                    return;
                }
                LoadingManager.getInstance().showLoading();
                // Sends the toggle's state together with the validated price.
                VoiceMatchRepository.getInstance().orderStart(newerTaskBTN.isToggleOn(), price)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> LoadingManager.getInstance().hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(optional -> {
                            // Closes only on success. On failure the dialog stays open and the
                            // error is toasted.
                            dismiss();
                        }, e -> {
                            CommonUtil.toastThrowable(requireContext(), e);
                        });
            } else {
                LoadingManager.getInstance().showLoading();
                VoiceMatchRepository.getInstance().orderStop()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> LoadingManager.getInstance().hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(optional -> {
                            dismiss();
                        }, e -> {
                            CommonUtil.toastThrowable(requireContext(), e);
                        });
            }
        });
        // Fetched each time the dialog is created. AutoDispose drops the result once this
        // fragment's lifecycle ends.
        VoiceMatchRepository.getInstance().getOrderInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(info -> {
                    mInfo = info;
                    int price;
                    if (mState == 0) {
                        // When not serving, the server's gift count is clamped into the range:
                        // with 10..100, a count of 150 shows 100 and 5 shows 10.
                        price = Math.max(info.getRange().getLow(), Math.min(info.getRange().getHigh(), info.getGiftNum()));
                    } else {
                        // When serving, the current price and the new-user setting are shown
                        // exactly as the server reports them.
                        price = info.getGiftNum();
                        if (info.getAcceptNewUser()) {
                            newerTaskBTN.setToggleOn();
                        } else {
                            newerTaskBTN.setToggleOff();
                        }
                    }
                    priceET.setText(String.valueOf(price));
                    priceUnitTV.setText(String.format(Locale.getDefault(), getString(R.string.app_match_server_start_price_unit), info.getGift().getName()));
                    priceRangeTV.setText(String.format(Locale.getDefault(), getString(R.string.app_match_server_start_price_range), info.getRange().getLow(), info.getRange().getHigh(), info.getGift().getName()));
                }, e -> {
                    CommonUtil.toastThrowable(requireContext(), e);
                });
        // Paired with unregister in onDestroy. While registered, server state changes relock or
        // unlock the inputs.
        VoiceMatchRepository.getInstance().getEventBus().register(this);
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host must implement the listener, or attaching fails with a ClassCastException
            // naming the host.
            mListener = (MatchServerStartDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MatchServerStartDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = SizeUtils.dp2px(300);
            layoutParams.dimAmount = 0.4f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VoiceMatchRepository.getInstance().getEventBus().unregister(this);
    }

    private void setState(int state) {
        // Returns early for the current state, so repeated events do not restyle the views.
        if (mState == state) {
            return;
        }
        mState = state;
        switch (mState) {
            case 0:
                priceET.setEnabled(true);
                priceET.setTextColor(0xFF333333);
                priceUnitTV.setTextColor(0xFF666666);
                newerTaskBTN.setEnabled(true);
                startBTN.setBackgroundResource(R.drawable.app_solid_ff08d992_corners_24dp);
                startBTN.setText(R.string.app_match_order_start);
                break;
            case 1:
                priceET.setEnabled(false);
                priceET.setTextColor(0xFF999999);
                priceUnitTV.setTextColor(0xFF999999);
                newerTaskBTN.setEnabled(false);
                startBTN.setBackgroundResource(R.drawable.app_solid_fffb4e4e_corners_24dp);
                startBTN.setText(R.string.app_match_order_cancel);
                break;
            default:
                // Callers map every state through "== 0 ? 0 : 1", so only 0 and 1 arrive here.
                throw new Error("Wrong state: " + mState);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceServerStateChanged(VoiceServerStateChangedEvent e) {
        setState(e.getState() == 0 ? 0 : 1);
    }

    public interface MatchServerStartDialogListener {
        void matchServerStartDialogRule();
    }
}

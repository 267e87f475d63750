package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.LiaoBi2DiamondExchangeItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.SizeUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Dialog for exchanging coins using a price loaded from the repository. The host context must
 * implement CoinExchangeDialogListener.
 */
public class CoinExchangeDialog extends DialogFragment {

    private static final String ARG_COIN_NUM = "coin_num";

    private CoinExchangeDialogListener mListener;

    private EditText mEtExchangeNum;
    private Button mBtnConfirm, mBtnCancel;
    private TextView mTvCoin, mTvGetDiamond, mTvCoinIntroduce;

    /**
     * Coin balance taken from the arguments. It caps how many units can be exchanged.
     */
    private long coinNum;
    /**
     * Stays null until the exchange item loads. Until then, confirm clicks are ignored and typing
     * does not update the preview.
     */
    private LiaoBi2DiamondExchangeItemBean liaoBi2DiamondExchangeItemBean;

    public static CoinExchangeDialog newInstance(long coinNum) {
        CoinExchangeDialog coinExchangeDialog = new CoinExchangeDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_COIN_NUM, coinNum);
        coinExchangeDialog.setArguments(bundle);
        return coinExchangeDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coinNum = requireArguments().getLong(ARG_COIN_NUM);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        View view = View.inflate(getContext(), R.layout.app_dialog_coin_exchange, null);

        mTvCoin = view.findViewById(R.id.tv_coin);
        mEtExchangeNum = view.findViewById(R.id.et_exchange_num);
        mTvGetDiamond = view.findViewById(R.id.tv_get_diamond);
        mTvCoinIntroduce = view.findViewById(R.id.tv_coin_introduce);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);

        mTvGetDiamond.setText(String.format(getResources().getString(R.string.app_mywallet_get_exchange_num), 0));

        mBtnCancel.setOnClickListener(v -> {
            // Does not dismiss the dialog; the listener decides what happens next.
            mListener.coinExchangeDialogCancel();
        });

        mBtnConfirm.setOnClickListener(v -> {
            if (liaoBi2DiamondExchangeItemBean == null) {
                return;
            }
            // Empty, non-numeric or out-of-int-range input throws NumberFormatException and shows
            // the prompt. A negative number parses and passes the zero check.
            int exchangeNum = 0;
            try {
                exchangeNum = Integer.parseInt(mEtExchangeNum.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toasty.normal(requireContext(), getString(R.string.app_mywallet_input_exchange_num)).show();
                return;
            }

            if (exchangeNum == 0) {
                Toasty.normal(requireContext(), getString(R.string.app_mywallet_input_exchange_num)).show();
                return;
            }

            // Cost check. At price 10, five units need 50, so a balance of 49 is rejected.
            if (liaoBi2DiamondExchangeItemBean.getPrice() * exchangeNum > coinNum) {
                Toasty.normal(requireContext(), getString(R.string.app_mywallet_exchange_not_enough_liaobi)).show();
                return;
            }

            // The dialog stays open; closing it is left to the listener.
            mListener.coinExchangeDialogConfirm(liaoBi2DiamondExchangeItemBean, exchangeNum);
        });


        mEtExchangeNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unparsable text resets the preview to 0. Valid input multiplies by the price,
                // once that has loaded.
                int number = 0;
                try {
                    number = Integer.parseInt(s.toString().trim());
                } catch (NumberFormatException e) {
                    mTvGetDiamond.setText(String.format(getResources().getString(R.string.app_mywallet_get_exchange_num), number));
                    return;
                }
                if (liaoBi2DiamondExchangeItemBean != null) {
                    mTvGetDiamond.setText(String.format(getResources().getString(R.string.app_mywallet_get_exchange_num),
                            number * liaoBi2DiamondExchangeItemBean.getPrice()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Requested every time the dialog is created.
        postCacheExchangePlan();

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    private void postCacheExchangePlan() {

        // Results arrive on the main thread. AutoDispose ends the subscription according to this
        // fragment's lifecycle, so a late result does not touch views after teardown.
        VoiceRepository.getInstance().getLiaoBi2DiamondExchangeItem()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data -> {
                    liaoBi2DiamondExchangeItemBean = data;

                    mTvCoinIntroduce.setText(String.format(getResources()
                            .getString(R.string.app_mywallet_exchange_intro), data.getPrice()));
                    // Integer division gives whole units only. A balance of 250 at price 100 shows
                    // 2.
                    mTvCoin.setText(String.valueOf(coinNum / data.getPrice()));
                    int inputNum;
                    // Recomputes the preview for text typed before the price arrived. An empty or
                    // invalid field leaves it at its current value.
                    try {
                        inputNum = Integer.parseInt(mEtExchangeNum.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    mTvGetDiamond.setText(String.format(getResources()
                            .getString(R.string.app_mywallet_get_exchange_num), inputNum * data.getPrice()));
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // Attaching fails at once if the host does not implement the listener, because the
            // listener is called without a null check.
            mListener = (CoinExchangeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CoinExchangeDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Wraps its height and is 340.67 dp wide, with the background dimmed to 0.3.
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (null != attributes) {
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.width = SizeUtils.dp2px(340.67f);
            attributes.dimAmount = 0.3f;
            window.setAttributes(attributes);
        }
    }

    public interface CoinExchangeDialogListener {

        void coinExchangeDialogCancel();

        void coinExchangeDialogConfirm(LiaoBi2DiamondExchangeItemBean exchangeConfig, int number);
    }
}

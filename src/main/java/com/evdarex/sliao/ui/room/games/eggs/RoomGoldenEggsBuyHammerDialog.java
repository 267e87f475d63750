package com.evdarex.sliao.ui.room.games.eggs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.games.eggs.model.RoomEggViewModel;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.KeyboardUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Bottom dialog for buying hammers of one type. The host activity must implement the listener. The
 * cost check uses the diamond balance held in the activity-scoped RoomEggViewModel.
 */
public class RoomGoldenEggsBuyHammerDialog extends DialogFragment {
    private static final String HAMMER_TYPE = "hammerType";
    private int hammerType;
    private ImageButton addIBTN;
    /**
     * The unit price from getHammerDetail. It stays 0 until that response arrives, and the same
     * holds for goodId.
     */
    private double price;

    private Button buyBTN;
    private EditText hammerNumET;
    private TextView hammerPriceTV;
    private ImageButton reduceIBTN;
    private TextView userBalanceTV;
    private ImageView hammerIV;
    private TextView hammerTV;
    private RoomEggViewModel mViewModel;
    /**
     * The quantity shared by the plus and minus buttons, the text field and the buy button. The
     * buttons keep it at 1 or more, but typing can set it to 0.
     */
    private int num = 1;
    private long goodId;
    private RoomGoldenEggsBuyHammerDialogListener mListener;

    public static RoomGoldenEggsBuyHammerDialog newInstance(int hammerType) {
        RoomGoldenEggsBuyHammerDialog roomGoldenEggsBuyHammerDialog = new RoomGoldenEggsBuyHammerDialog();
        Bundle bundle=new Bundle();
        bundle.putInt(HAMMER_TYPE, hammerType);
        roomGoldenEggsBuyHammerDialog.setArguments(bundle);
        return roomGoldenEggsBuyHammerDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hammerType= requireArguments().getInt(HAMMER_TYPE);
        // Scoped to the activity, so this dialog reads the diamond balance and buys through the
        // model instance held by the host activity.
        mViewModel=new ViewModelProvider(requireActivity()).get(RoomEggViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.app_dialog_room_games_buy_hammer, null);
        // Reset so that a recreated dialog starts at 1.
        num=1;
        hammerPriceTV = view.findViewById(R.id.tv_hammer_price);
        reduceIBTN = view.findViewById(R.id.ibtn_reduce);
        addIBTN = view.findViewById(R.id.ibtn_add);
        hammerNumET = view.findViewById(R.id.et_hammer_num);
        userBalanceTV = view.findViewById(R.id.tv_user_balance);
        buyBTN = view.findViewById(R.id.btn_buy);
        hammerIV = view.findViewById(R.id.iv_hammer);
        hammerTV = view.findViewById(R.id.tv_hammer);
        hammerNumET.setText(String.valueOf(num));
        hammerNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as 0; the buy button rejects that value.
                try {
                    num=Integer.parseInt(s.toString().isEmpty()?"0":hammerNumET.getText().toString());
                } catch (NumberFormatException e) {
                    num=0;
                }
                // Shows the total cost truncated to a whole number, for example 3 hammers at 9.5
                // shows 28.
                userBalanceTV.setText(String.valueOf((long) (num*price)));
            }
        });
        addIBTN.setOnClickListener(view1 -> {
           // Increments before setText; the watcher then parses the same value back into num.
           hammerNumET.setText(String.valueOf(++num));
            userBalanceTV.setText(String.valueOf((long) (num*price)));
        });
        reduceIBTN.setOnClickListener(view1 -> {
            // The minus button never takes the quantity below 1.
            if (num>1){
                num--;
                hammerNumET.setText(String.valueOf(num));
                userBalanceTV.setText(String.valueOf((long) (num*price)));
            }else {
                Toasty.normal(requireContext(), R.string.app_find_no_more_reduce).show();
            }
        });
        buyBTN.setOnClickListener((ThrottleClickListener) view1 -> {
            // Catches a quantity typed down to 0.
            if (num<1){
                Toasty.normal(requireContext(), R.string.app_find_no_more_reduce_1).show();
            }else if (num*price> CommonUtil.assertNotNull(mViewModel.getDiamond().getValue())){
                mListener.roomGoldenEggsBuyHammerDialogNotEnoughMoney();
            }else {
                buyHammer(num);
            }
        });
        // The price and goods id come from this call, so totals show 0 until it returns.
        getHammerDetail();
        Dialog dialog = new Dialog(requireContext()) {
            // Tapping outside the focused input hides the soft keyboard
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    if (KeyboardUtils.isShouldHideKeyboard(getCurrentFocus(), ev)) {
                        hammerNumET.clearFocus();
                        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(hammerNumET);
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
        };
        dialog.setContentView(view);
        return dialog;
    }

    @SuppressLint("CheckResult")
    private void buyHammer(int num) {
        mViewModel.buyEggHammer(hammerType,goodId,num)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomEggBuyHammerBean -> {
                    // The host is notified first, then the keyboard is hidden and the dialog
                    // dismissed.
                    mListener.roomGoldenEggsBuyHammerDialogSuccess();
                    Toasty.normal(requireContext(), R.string.app_room_dialog_game_egg_buy_hammer).show();
                                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(hammerNumET);

                                dismiss();

                        }, throwable -> com.evdarex.uikit.util.CommonUtil.toastThrowable(requireContext(), throwable));
    }

    @SuppressLint("CheckResult")
    private void getHammerDetail() {
        mViewModel.getEggHammerGoodsInfo(hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomEggHammerGoodsInfoBean -> {
                    // The price label drops the fraction; totals use the full double price.
                    hammerPriceTV.setText(String.valueOf((int) voiceRoomEggHammerGoodsInfoBean.getPrice()));
                    goodId=voiceRoomEggHammerGoodsInfoBean.getGoodsId();
                    price=voiceRoomEggHammerGoodsInfoBean.getPrice();
                    userBalanceTV.setText(String.valueOf((long) (num*price)));
                    // 0 is golden, 1 is silver and 2 is copper. Any other value leaves the image
                    // and label from the layout.
                    switch (hammerType){
                        case 0:
                            ImageUtil.getInstance().loadImageLocal(requireContext(),R.mipmap.app_room_games_egg_golden_buy_hammer,hammerIV);
                            hammerTV.setText(R.string.app_room_games_eggs_golden_hammer);
                            break;
                        case 1:
                            ImageUtil.getInstance().loadImageLocal(requireContext(),R.mipmap.app_room_games_egg_silver_buy_hammer,hammerIV);
                            hammerTV.setText(R.string.app_room_games_eggs_silver_hammer);
                            break;
                        case 2:
                            ImageUtil.getInstance().loadImageLocal(requireContext(),R.mipmap.app_room_games_egg_copper_buy_hammer,hammerIV);
                            hammerTV.setText(R.string.app_room_games_eggs_copper_hammer);
                            break;
                    }
                }, throwable -> com.evdarex.uikit.util.CommonUtil.toastThrowable(requireContext(), throwable));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. Otherwise attach fails with a message
        // naming the required interface.
        try {
            mListener = (RoomGoldenEggsBuyHammerDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RoomGoldenEggsBuyHammerDialogListener");
        }
        // Changes in keyboard height reposition the dialog through setDialog; the listener is
        // unregistered in onDetach.
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(requireActivity(), this::setDialog);
    }

    // Shifts the dialog up by the soft keyboard height
    private void setDialog(int height) {
        // The keyboard listener can fire while no dialog exists, so this is skipped then.
        if (getDialog() != null) {
            Window window = Objects.requireNonNull(getDialog()).getWindow();
            WindowManager.LayoutParams windowLp = window.getAttributes();
            if (windowLp != null) {
                // With bottom gravity, y is the offset from the bottom edge, so the dialog rises
                // above the keyboard. Negative heights clamp to 0.
                windowLp.y = Math.max(0, height);
                window.setAttributes(windowLp);
            }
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
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.0f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the registration made in onAttach.
        com.blankj.utilcode.util.KeyboardUtils.unregisterSoftInputChangedListener(requireActivity().getWindow());
    }

    public interface RoomGoldenEggsBuyHammerDialogListener {
        void roomGoldenEggsBuyHammerDialogNotEnoughMoney();

        void roomGoldenEggsBuyHammerDialogSuccess();
    }


}

package com.evdarex.sliao.ui.match.room.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.RoomMatchRoomClosedNotify;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;
import java.util.Objects;

/**
 * Dialog shown when a match room closes. With mIsServer it shows the customer and the income;
 * otherwise it shows the server and the payout. The host context must implement
 * MatchRoomClosedDialogListener.
 */
public class MatchRoomClosedDialog extends DialogFragment {
    private static final String ARG_IS_SERVER = "is_server";
    private static final String ARG_DATA = "data";
    private boolean mIsServer;
    private RoomMatchRoomClosedNotify.RoomMatchRoomClosedData mData;

    private Button reportBTN;
    private TextView titleTV;
    private TextView contentTV;
    private ImageView userAvatarIV;
    private TextView userNameTV;
    private ImageView userWealthIV;
    private ImageView userCharmIV;
    private Button cancelBTN;
    private Button confirmBTN;

    private MatchRoomClosedDialogListener mListener;

    public interface MatchRoomClosedDialogListener {
        void matchRoomClosedDialogConfirm();
    }

    /**
     * The flag and data go into the arguments Bundle, so they are restored when the fragment is
     * recreated.
     */
    public static MatchRoomClosedDialog newInstance(boolean isServer, RoomMatchRoomClosedNotify.RoomMatchRoomClosedData data) {
        MatchRoomClosedDialog fragment = new MatchRoomClosedDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_SERVER, isServer);
        args.putParcelable(ARG_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = requireArguments();
        mIsServer = arguments.getBoolean(ARG_IS_SERVER);
        mData = arguments.getParcelable(ARG_DATA);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_match_room_closed, null);
        reportBTN = view.findViewById(R.id.btn_report);
        titleTV = view.findViewById(R.id.tv_title);
        contentTV = view.findViewById(R.id.tv_content);
        userAvatarIV = view.findViewById(R.id.iv_user_avatar);
        userNameTV = view.findViewById(R.id.tv_user_name);
        userWealthIV = view.findViewById(R.id.iv_user_wealth);
        userCharmIV = view.findViewById(R.id.iv_user_charm);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);

        // The duration is in milliseconds and is split into h/m/s. For example, 3725000 ms gives t
        // = 3725, so h = 1, m = 2 and s = 5. Any part of a second is dropped by the cast.
        int t = (int) (mData.getDuration() / 1000);
        int h = t / 60 / 60;
        t -= h * 60 * 60;
        int m = t / 60;
        t -= m * 60;
        int s = t;

        TUser user;
        // The server side has no cancel button, so confirm is its only way out. The client side
        // can either cancel, which leaves matching, or confirm to match again.
        if (mIsServer) {
            contentTV.setText(String.format(Locale.getDefault(),
                    getString(R.string.app_match_room_dialog_closed_content_server), h, m, s, mData.getIncome()));
            cancelBTN.setVisibility(View.GONE);
            confirmBTN.setText(R.string.app_match_room_dialog_closed_confirm);
            user = mData.getCustomer();
        } else {
            contentTV.setText(String.format(Locale.getDefault(),
                    getString(R.string.app_match_room_dialog_closed_content_client), h, m, s, mData.getPayout()));
            cancelBTN.setVisibility(View.VISIBLE);
            confirmBTN.setText(R.string.app_match_room_dialog_closed_match);
            user = mData.getServer();
        }

        userNameTV.setText(user.getShowName());
        ImageUtil.getInstance().loadImage(requireContext(), user.getPortrait(), userAvatarIV, R.mipmap.app_tx_moren);
        ImageUtil.getInstance().loadImageLocal(requireContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(user.getLevel()), userWealthIV);
        ImageUtil.getInstance().loadImageLocal(requireContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(user.getCharmLvl()), userCharmIV);

        // These listeners capture the user chosen above, so report and profile always target the
        // other party.
        reportBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                RouterUtil.getInstance().toReport(requireActivity(), user.getUserId());
            }
        });
        userAvatarIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), MatchRoomClosedDialog.this, user.getUserId());
            }
        });
        cancelBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                // Dismiss first, then finish the match screens that are still on top.
                dismiss();
                RouterUtil.getInstance().finishMatchAndTops(requireActivity());
            }
        });
        confirmBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                dismiss();
                // mListener is set in onAttach, which runs before the dialog can be shown.
                mListener.matchRoomClosedDialogConfirm();
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(view)
                .create();
        // Outside touches and back are both blocked, so the dialog closes only through its
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }

    /**
     * This fails fast with a clear message if the hosting context does not implement the listener.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (MatchRoomClosedDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MatchRoomClosedDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only after onCreateDialog. The transparent background lets the
        // layout's own shape show, within a fixed width of 300dp.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = SizeUtils.dp2px(300);
            lp.dimAmount = 0.4f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }
}

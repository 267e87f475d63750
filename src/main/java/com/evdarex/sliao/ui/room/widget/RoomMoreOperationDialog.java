package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * Bottom-sheet menu of room actions. It only reports the tapped action to the hosting context,
 * through RoomMoreOperationDialogListener, and does not change room state itself.
 */
public class RoomMoreOperationDialog extends DialogFragment implements ThrottleClickListener
{
    private static final String ARG_HAS_PASSWORD = "arg_has_password";
    private static final String ARG_IS_ALL_MIC_BAN = "arg_is_all_mic_ban";
    private static final String ARG_IS_SCREEN_OFF = "arg_is_screen_off";
    private static final String ARG_IS_TIMER_ON = "arg_is_timer_on";
    private static final String ARG_IS_COUNTER_ON = "arg_is_counter_on";
    private static final String ARG_PK_STATE = "arg_pk_state";
    private static final String ARG_IS_HOST = "arg_is_host";
    private static final String ARG_IS_MANAGER = "arg_is_manager";
    private static final String ARG_IS_ANCHOR = "arg_is_anchor";
    private static final String ARG_ROOM_TYPE = "room_type";


    private TextView roomPasswordTV;
    private TextView micBanTV;
    private TextView screenTV;
    private TextView timerTV;
    private TextView counterTV;
    private TextView managerToolTV;
    private TextView pkReadyTV;
    private TextView pkStartTV;
    private TextView roomPkTV;
    private LinearLayout managerLL;
    private LinearLayout PKLL;
    private LinearLayout counterLL;
    private LinearLayout counterResetLL;
    private RelativeLayout memberRL;
    private LinearLayout roomSettingLL;
    private LinearLayout roomPasswordLL;
    private LinearLayout micBanLL;
    private LinearLayout screenLL;
    private LinearLayout giftRecordLL;
    private LinearLayout giftRecordMemberLL;
    private LinearLayout timerLL;
    private LinearLayout pkPunishLL;
    private LinearLayout tollLL;
    private LinearLayout incomeRecordLL;
    private LinearLayout pkReadyLL;
    private LinearLayout pkStartLL;
    private LinearLayout seatSettingLL;
    private LinearLayout tipsVoiceLL;
    private LinearLayout gameModLL;
    private ImageView micBanStateIV;
    private ImageView screenStateIV;
    private boolean hasPassword;
    private boolean isAllMicBan;
    private boolean isScreenOff;
    private boolean isTimerOn;
    private boolean isCounterOn;
    private int pkState;
    private boolean isHost;
    private boolean isManager;
    private boolean isAnchor;
    private int roomType;


    private RoomMoreOperationDialogListener mListener;

    /**
     * State goes through the arguments Bundle so it survives fragment recreation. onCreateDialog
     * calls requireArguments, so creating the dialog without this factory throws.
     */
    public static RoomMoreOperationDialog newInstance(int roomType, boolean isAnchor, boolean isHost, boolean isManager, boolean hasPassword, boolean isAllMicBan, boolean isScreenOff, boolean isTimerOn, boolean isCounterOn, int pkState)
    {
        RoomMoreOperationDialog fragment = new RoomMoreOperationDialog();

        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_IS_HOST, isHost);
        arguments.putBoolean(ARG_IS_MANAGER, isManager);
        arguments.putBoolean(ARG_HAS_PASSWORD, hasPassword);
        arguments.putBoolean(ARG_IS_ALL_MIC_BAN, isAllMicBan);
        arguments.putBoolean(ARG_IS_SCREEN_OFF, isScreenOff);
        arguments.putBoolean(ARG_IS_TIMER_ON, isTimerOn);
        arguments.putBoolean(ARG_IS_COUNTER_ON, isCounterOn);
        arguments.putBoolean(ARG_IS_COUNTER_ON, isCounterOn);
        arguments.putBoolean(ARG_IS_ANCHOR, isAnchor);
        arguments.putInt(ARG_PK_STATE, pkState);
        arguments.putInt(ARG_ROOM_TYPE, roomType);
        fragment.setArguments(arguments);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        // A null root is used because the AlertDialog supplies the parent for the inflated view.
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_more_operation, null);
        managerLL = view.findViewById(R.id.ll_manager);
        memberRL = view.findViewById(R.id.rl_member);
        micBanStateIV = view.findViewById(R.id.iv_mic_ban_state);
        screenStateIV = view.findViewById(R.id.iv_screen_state);
        micBanTV = view.findViewById(R.id.tv_mic_ban);
        screenTV = view.findViewById(R.id.tv_screen);
        timerTV = view.findViewById(R.id.tv_timer);
        counterTV = view.findViewById(R.id.tv_counter);
        pkReadyTV=view.findViewById(R.id.tv_pk_ready);
        pkStartTV=view.findViewById(R.id.tv_pk_start);
        roomPasswordLL = view.findViewById(R.id.ll_room_password);
        roomPasswordTV = view.findViewById(R.id.tv_room_password);
        roomSettingLL = view.findViewById(R.id.ll_room_setting);
        giftRecordLL = view.findViewById(R.id.ll_gift_record);
        incomeRecordLL = view.findViewById(R.id.ll_income_record);
        micBanLL = view.findViewById(R.id.ll_mic_ban);
        screenLL = view.findViewById(R.id.ll_screen);
        timerLL = view.findViewById(R.id.ll_timer);
        counterLL=view.findViewById(R.id.ll_counter);
        counterResetLL=view.findViewById(R.id.ll_counter_reset);
        pkReadyLL=view.findViewById(R.id.ll_pk_ready);
        pkStartLL=view.findViewById(R.id.ll_pk_start);
        pkPunishLL=view.findViewById(R.id.ll_pk_punish);
        giftRecordMemberLL=view.findViewById(R.id.ll_gift_record_member);
        gameModLL=view.findViewById(R.id.ll_game_mod);
        managerToolTV=view.findViewById(R.id.tv_manager_tool);
        tollLL=view.findViewById(R.id.ll_tool);
        roomPkTV=view.findViewById(R.id.tv_room_pk);
        PKLL=view.findViewById(R.id.ll_pk);
        seatSettingLL=view.findViewById(R.id.ll_seat_setting);
        tipsVoiceLL=view.findViewById(R.id.ll_tips_voice);
        // Everything read from the Bundle is fixed for the dialog's lifetime. The setters are
        // private and called only here, so later clicks still act on these values.
        Bundle arguments = requireArguments();
        // The setters write to the TextViews and ImageViews, so they must run after the
        // findViewById calls above or they hit null fields.
        setHasPassword(arguments.getBoolean(ARG_HAS_PASSWORD));
        setIsAllMicBan(arguments.getBoolean(ARG_IS_ALL_MIC_BAN));
        setIsScreenOff(arguments.getBoolean(ARG_IS_SCREEN_OFF));
        setIsTimerOn(arguments.getBoolean(ARG_IS_TIMER_ON));
        setIsCounterOn(arguments.getBoolean(ARG_IS_COUNTER_ON));
        setPkState(arguments.getInt(ARG_PK_STATE));
        // These flags are not read by the setters above, but setOperationState needs all four.
        // Keep this block before that call.
        isHost=arguments.getBoolean(ARG_IS_HOST);
        isManager=arguments.getBoolean(ARG_IS_MANAGER);
        isAnchor=arguments.getBoolean(ARG_IS_ANCHOR);
        roomType=arguments.getInt(ARG_ROOM_TYPE);
        setOperationState();

        roomPasswordLL.setOnClickListener(this);
        roomSettingLL.setOnClickListener(this);
        giftRecordLL.setOnClickListener(this);
        incomeRecordLL.setOnClickListener(this);
        micBanLL.setOnClickListener(this);
        screenLL.setOnClickListener(this);
        timerLL.setOnClickListener(this);
        counterLL.setOnClickListener(this);
        counterResetLL.setOnClickListener(this);
        pkReadyLL.setOnClickListener(this);
        pkStartLL.setOnClickListener(this);
        pkPunishLL.setOnClickListener(this);
        giftRecordMemberLL.setOnClickListener(this);
        seatSettingLL.setOnClickListener(this);
        tipsVoiceLL.setOnClickListener(this);
        gameModLL.setOnClickListener(this);

        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    /**
     * The listener is the attaching context, normally the Activity, not a parent fragment. A
     * context that does not implement the interface fails here at attach time, with a clearer
     * message than a later cast error would give.
     */
    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        try
        {
            mListener = (RoomMoreOperationDialogListener) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString()
                    + " must implement RoomMoreOperationDialogListener");
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The window is styled in onStart because it is available and attached by then.
        // requireNonNull throws if the fragment is used without a dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        // The transparent background lets the layout's own background show instead of the
        // AlertDialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null)
        {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // A dimAmount of 0 leaves the room behind the sheet undimmed. Together with BOTTOM
            // gravity and MATCH_PARENT width, this makes the dialog act as a full-width bottom
            // panel.
            params.dimAmount = 0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onThrottleClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_tips_voice:{
                mListener.roomMoreOperationDialogSeTipsManager();
                break;
            }
            case R.id.ll_seat_setting:{
                mListener.roomMoreOperationDialogSetSeats();
                break;
            }
            case R.id.ll_room_setting:
            {
                mListener.roomMoreOperationDialogRoomSetting();
                break;
            }
            // Host and member layouts each have their own gift-record row. Both lead to the same
            // listener call.
            case R.id.ll_gift_record:
            case R.id.ll_gift_record_member:
            {
                mListener.roomMoreOperationDialogGiftRecord();
                break;
            }
            case R.id.ll_income_record:
            {
                mListener.roomMoreOperationDialogIncomeRecord();
                break;
            }
            // The toggle rows below pick between a pair of listener calls using the flag captured
            // at creation. The label set by the matching setter names the action that a tap
            // triggers.
            case R.id.ll_room_password:
            {
                if (hasPassword)
                {
                    mListener.roomMoreOperationDialogClearPassword();
                }
                else
                {
                    mListener.roomMoreOperationDialogSetPassword();
                }
                break;
            }
            case R.id.ll_mic_ban:
            {
                if (isAllMicBan)
                {
                    mListener.roomMoreOperationDialogAllMicUnban();
                }
                else
                {
                    mListener.roomMoreOperationDialogAllMicBan();
                }
                break;
            }
            case R.id.ll_screen:
            {
                if (isScreenOff)
                {
                    mListener.roomMoreOperationDialogOpenPublicScreen();
                }
                else
                {
                    mListener.roomMoreOperationDialogClosePublicScreen();
                }
                break;
            }
            case R.id.ll_timer:
            {
                if (isTimerOn)
                {
                    mListener.roomMoreOperationDialogStopTimer();
                }
                else
                {
                    mListener.roomMoreOperationDialogStartTimer();
                }
                break;
            }
            case R.id.ll_counter:
            {
                if (isCounterOn)
                {
                    mListener.roomMoreOperationDialogStopCounter();
                }
                else
                {
                    mListener.roomMoreOperationDialogStartCounter();
                }
                break;
            }
            case R.id.ll_counter_reset:
            {
                mListener.roomMoreOperationDialogResetCounter();
                break;
            }
            // pkState 1 is the only value that makes this row cancel. Any other value, including
            // unexpected ones, requests ready. This matches the label chosen in setPkState.
            case R.id.ll_pk_ready:{
                if (pkState==1){
                    mListener.roomMoreOperationDialogPKReadyCancel();
                }else {
                    mListener.roomMoreOperationDialogPKReady();
                }
                break;
            }
            // pkState 0 or 1 starts the PK. Every other value, negative numbers included, stops
            // it. The label logic in setPkState must keep this same split.
            case R.id.ll_pk_start:{
                if (pkState==0 || pkState==1){
                    mListener.roomMoreOperationDialogPKStart();
                }else {
                    mListener.roomMoreOperationDialogPKStop();
                }
                break;
            }
            case R.id.ll_pk_punish:{
                mListener.roomMoreOperationDialogPKPunish();
                break;
            }
            case R.id.ll_game_mod:{
                mListener.roomMoreOperationDialogRoomMod();
                break;
            }
        }
    }
    /**
     * Order matters. The anchor block runs first and can show PKLL and roomPkTV, then the non-host
     * manager branch may hide them again. Swapping the two blocks would leave the PK rows visible
     * for that role.
     */
    private void setOperationState() {

        // Anchors get seat and tips-voice settings instead of the counter and PK rows.
        // counterResetLL always follows counterLL's visibility.
        if(isAnchor){
            counterLL.setVisibility(View.GONE);
            PKLL.setVisibility(View.GONE);
            roomPkTV.setVisibility(View.GONE);
            seatSettingLL.setVisibility(View.VISIBLE);
            tipsVoiceLL.setVisibility(View.VISIBLE);
            counterResetLL.setVisibility(View.GONE);
        }else{
            counterLL.setVisibility(View.VISIBLE);
            PKLL.setVisibility(View.VISIBLE);
            roomPkTV.setVisibility(View.VISIBLE);
            seatSettingLL.setVisibility(View.GONE);
            tipsVoiceLL.setVisibility(View.GONE);
            counterResetLL.setVisibility(View.VISIBLE);
        }

        // The four isHost/isManager branches cover every combination and are mutually exclusive,
        // so exactly one runs. A host who is also a manager keeps all rows.
        if(isHost&&isManager){

            managerLL.setVisibility(View.VISIBLE);
            memberRL.setVisibility(View.GONE);
        }
        if(isHost&&!isManager){
            managerLL.setVisibility(View.VISIBLE);
            memberRL.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the row's space, so the neighbouring items do not
            // shift.
            incomeRecordLL.setVisibility(View.INVISIBLE);
        }
        if (!isHost&&isManager){
            managerLL.setVisibility(View.VISIBLE);
            memberRL.setVisibility(View.GONE);
            managerToolTV.setVisibility(View.GONE);
            tollLL.setVisibility(View.GONE);
            roomPkTV.setVisibility(View.GONE);
            PKLL.setVisibility(View.GONE);
        }
        if(!isHost&&!isManager){
            managerLL.setVisibility(View.GONE);
            memberRL.setVisibility(View.VISIBLE);
        }

        // gameModLL is shown only when roomType is 0 or 2 and isManager is true. In every other
        // case it stays INVISIBLE, which also keeps its slot in the layout.
        if(roomType==0||roomType==2){
            if(isManager){
                gameModLL.setVisibility(View.VISIBLE);
            }else {
                gameModLL.setVisibility(View.INVISIBLE);
            }
        }else {
            gameModLL.setVisibility(View.INVISIBLE);
        }
    }

    private void setHasPassword(boolean hasPassword)
    {
        this.hasPassword = hasPassword;
        if (this.hasPassword)
        {
            roomPasswordTV.setText(R.string.app_room_dialog_more_operation_room_password_cancel);
        }
        else
        {
            roomPasswordTV.setText(R.string.app_room_dialog_more_operation_room_password);
        }
    }

    private void setIsAllMicBan(boolean isAllMicBan)
    {
        this.isAllMicBan = isAllMicBan;
        // When a mic ban is active, the "on" icon is shown and the text offers the unban action.
        // When it is not, the "off" icon is shown and the text offers the ban action.
        if (this.isAllMicBan)
        {
            ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_dialog_more_operation_on, micBanStateIV);
            micBanTV.setText(R.string.app_room_dialog_more_operation_all_mic_unban);
        }
        else
        {
            ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_dialog_more_operation_off, micBanStateIV);
            micBanTV.setText(R.string.app_room_dialog_more_operation_all_mic_ban);
        }
    }

    private void setIsScreenOff(boolean isScreenOff)
    {
        this.isScreenOff = isScreenOff;
        // When the screen is off, the "on" icon is used and the text offers to open it, which
        // mirrors the mic-ban row.
        if (this.isScreenOff)
        {
            ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_dialog_more_operation_on, screenStateIV);
            screenTV.setText(R.string.app_room_dialog_more_operation_open_public_screen);
        }
        else
        {
            ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_dialog_more_operation_off, screenStateIV);
            screenTV.setText(R.string.app_room_dialog_more_operation_close_public_screen);
        }
    }

    private void setIsTimerOn(boolean isTimerOn)
    {
        this.isTimerOn = isTimerOn;
        if (this.isTimerOn)
        {
            timerTV.setText(R.string.app_room_dialog_more_operation_stop_timer);
        }
        else
        {
            timerTV.setText(R.string.app_room_dialog_more_operation_start_timer);
        }
    }

    private void setIsCounterOn(boolean isCounterOn)
    {
        this.isCounterOn = isCounterOn;
        if (this.isCounterOn)
        {
            counterTV.setText(R.string.app_room_dialog_more_operation_stop_counter);
        }
        else
        {
            counterTV.setText(R.string.app_room_dialog_more_operation_start_counter);
        }
    }

    /**
     * The labels are derived from pkState. For example, 1 gives "ready cancel" plus "start", 0
     * gives "ready" plus "start", and 2 gives "ready" plus "stop".
     */
    private void setPkState(int pkState){
        this.pkState=pkState;
        pkReadyTV.setText(getString(pkState==1?R.string.app_room_dialog_more_operation_pk_ready_cancel:R.string.app_room_dialog_more_operation_pk_ready));
        pkStartTV.setText(getString((pkState==0||pkState==1)?R.string.app_room_dialog_more_operation_pk_start:R.string.app_room_dialog_more_operation_pk_stop));
    }

    /**
     * There is one method per menu action. For rows that toggle, the dialog calls only the side
     * that its captured state selects, so implementations need not check state again.
     */
    public interface RoomMoreOperationDialogListener
    {
        void roomMoreOperationDialogGiftRecord();
        void roomMoreOperationDialogPKPunish();

        void roomMoreOperationDialogIncomeRecord();

        void roomMoreOperationDialogSetPassword();

        void roomMoreOperationDialogClearPassword();

        void roomMoreOperationDialogRoomSetting();

        void roomMoreOperationDialogAllMicBan();

        void roomMoreOperationDialogAllMicUnban();

        void roomMoreOperationDialogOpenPublicScreen();

        void roomMoreOperationDialogClosePublicScreen();

        void roomMoreOperationDialogStartTimer();

        void roomMoreOperationDialogStopTimer();

        void roomMoreOperationDialogStartCounter();
        void roomMoreOperationDialogPKStop();
        void roomMoreOperationDialogPKStart();
        void roomMoreOperationDialogPKReady();
        void roomMoreOperationDialogPKReadyCancel();

        void roomMoreOperationDialogStopCounter();
        void roomMoreOperationDialogResetCounter();
        void roomMoreOperationDialogSetSeats();
        void roomMoreOperationDialogSeTipsManager();
        void roomMoreOperationDialogRoomMod();
    }
}

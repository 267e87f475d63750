package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ResourceUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.NormalRoomViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskListUserBean;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.ViewModelActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Bottom dialog listing the user's daily and one-time room tasks. The host activity must implement
 * RoomUserTaskDialogListener and be a ViewModelActivity of NormalRoomViewModel, or attaching
 * fails.
 */
public class RoomUserTaskDialog extends DialogFragment {
    private RoomUserTaskDialogListener mListener;
    private NormalRoomViewModel mViewModel;
    private CardView todayTaskCV;
    private CardView weekTaskCV;
    private LinearLayout itemTaskLL;
    private LinearLayout weekTaskLL;
    private LinearLayout bottomLL;
    private Button myIncomeBTN;
    private Button ruleBTN;
    private TextView titleTV;
    private TextView title2TV;
    private TextView weekTaskTitleTV;



    /**
     * Takes no arguments; the task data is loaded from the activity's view model when the dialog
     * is built.
     */
    public static RoomUserTaskDialog newInstance() {
        RoomUserTaskDialog fragment = new RoomUserTaskDialog();
        return fragment;
    }

    public interface RoomUserTaskDialogListener {
        void toLookUserTaskIncome();

        void toLookUserTaskRule();

        void userSendLuckyGift();

        void userSendNormalGift();

        /**
         * Called only after the reward request succeeds, with the task's reward value.
         */
        void userReceiveTask(long point);//任务奖励领取成功后回调

    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.app_dialog_room_anchor_task, null);
        todayTaskCV = view.findViewById(R.id.cv_today_task);
        weekTaskCV = view.findViewById(R.id.cv_week_task);
        itemTaskLL = view.findViewById(R.id.ll_item_task);
        weekTaskLL = view.findViewById(R.id.ll_week_task);
        bottomLL = view.findViewById(R.id.ll_bottom);
        myIncomeBTN = view.findViewById(R.id.btn_my_income);
        ruleBTN = view.findViewById(R.id.btn_rule);
        titleTV = view.findViewById(R.id.tv_title);
        title2TV = view.findViewById(R.id.tv_title2);
        weekTaskTitleTV = view.findViewById(R.id.tv_week_task_title);

        // Safe to call here because onAttach, which sets mViewModel, always runs before
        // onCreateDialog. Rows arrive later and are appended to the views bound above.
        getUserTaskList();
        titleTV.setVisibility(View.GONE);
        title2TV.setVisibility(View.VISIBLE);
        title2TV.setText(R.string.app_room_user_task_title);
        weekTaskTitleTV.setText(R.string.app_room_user_task_title2);
        bottomLL.setVisibility(View.VISIBLE);
        myIncomeBTN.setOnClickListener((ThrottleClickListener) v -> mListener.toLookUserTaskIncome());
        ruleBTN.setOnClickListener((ThrottleClickListener) v -> mListener.toLookUserTaskRule());

        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    /**
     * Builds one task row. Its 96.33dp height must match the per-row height used in
     * getUserTaskList, or the cards will clip or leave gaps.
     */
    @SuppressLint("SetTextI18n")
    private View initItem(RoomTaskListUserBean.TaskBean item) {
        @SuppressLint("InflateParams") View view = View.inflate(requireContext(), R.layout.app_item_room_anchor_task, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(96.33f));
        view.setLayoutParams(layoutParams);
        TextView taskTypeTV = view.findViewById(R.id.tv_task_type);
        TextView taskContextTV = view.findViewById(R.id.tv_task_context);
        ProgressBar progressPB = view.findViewById(R.id.pb_progress);
        Button operationBTN = view.findViewById(R.id.btn_operation);
        TextView stateTV = view.findViewById(R.id.tv_task_state);
        // The title is followed by a full-width colon.
        taskTypeTV.setText(String.format(Locale.getDefault(), "%s：", item.getTitle()));
        taskContextTV.setText(item.getContent());
        // The long target and current values are cast to int for the ProgressBar.
        switch (item.getType()) {
            case 0://实名
                progressPB.setMax((int) item.getTarget());
                progressPB.setProgress(Math.min((int) item.getCurrent(), (int) item.getTarget()));
                break;
            case 3:
            case 4:
            case 5:
            case 1:
                progressPB.setMax((int) item.getTarget());
                progressPB.setProgress(Math.min((int) item.getCurrent(), (int) item.getTarget()));
                progressPB.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.app_my_progress_color_ce8ef6));
                operationBTN.setBackgroundResource(R.drawable.app_solid_ffce8ef6_corners_15dp);
                break;
            // Unlike the other types, type 2 does not cap progress at the target.
            case 2:
                progressPB.setMax((int) item.getTarget());
                progressPB.setProgress((int) item.getCurrent());
                break;
            default:
                break;
        }
        switch (item.getState()) {
            // States 0 and 1 show the same reward text and differ only in the button label.
            case 0://未完成
                stateTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_user_task_context11), item.getReward()));
                operationBTN.setText(getString(R.string.app_room_dialog_anchor_to_live2));
                break;
            case 1://完成
                operationBTN.setText(getString(R.string.app_room_dialog_anchor_to_get));
                stateTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_user_task_context11), item.getReward()));
                break;
            // This styling is repeated in userTaskReward so a row claimed in place looks like one
            // loaded as already claimed.
            case 2://已领取
                switch (item.getType()) {
                    case 0://实名
                        operationBTN.setBackgroundResource(R.drawable.app_storke_ff3e9cff_corners_15dp);
                        operationBTN.setTextColor(Color.parseColor("#ff3e9cff"));
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 1:
                        operationBTN.setBackgroundResource(R.drawable.app_storke_ffce8ef6_corners_15dp);
                        operationBTN.setTextColor(Color.parseColor("#CE8EF6"));
                        break;
                    case 2:
                        operationBTN.setBackgroundResource(R.drawable.app_storke_ff3e9cff_corners_15dp);
                        operationBTN.setTextColor(Color.parseColor("#ff3e9cff"));
                        break;
                    default:
                        break;
                }
                operationBTN.setText(getString(R.string.app_room_dialog_anchor_to_get_ok));
                stateTV.setText(getString(R.string.app_room_user_task_ok2));

                break;
            default:
                break;
        }

        operationBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Reads the state captured when the row was built. It is not updated after a claim, so
            // the claimed button is disabled to stop a second claim request.
            switch (item.getState()) {
                case 0://未完成
                    // Type 2 has no route here but still closes the dialog.
                    switch (item.getType()) {
                        case 1:
                            RouterUtil.getInstance().toMineRecharge(requireActivity());
                            break;
                        case 0://实名
                            RouterUtil.getInstance().toAuthentication(requireActivity());
                            break;
                        case 3:
                            mListener.userSendLuckyGift();
                            break;
                        case 4:
                            mListener.userSendNormalGift();
                            break;
                        case 5:
                            RouterUtil.getInstance().toRoomGoldenEgg(requireActivity(), true);
                            break;
                    }
                    // Closes the dialog after routing so the target screen or gift panel is not
                    // covered.
                    dismiss();
                    break;
                case 1://完成
                    userTaskReward(operationBTN, stateTV, item.getId(), item.getType(), item.getReward());
                    break;
                default:
                    break;
            }
        });
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails when the dialog attaches, not later on
        // a click.
        try {
            mListener = (RoomUserTaskDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RoomTextDialogListener");
        }
        // Unchecked cast; the host must be a ViewModelActivity of NormalRoomViewModel.
        mViewModel = ((ViewModelActivity<NormalRoomViewModel>) requireActivity()).getViewModel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart because the dialog's window exists by then.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_txt_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = SizeUtils.dp2px(553);
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The room behind is not dimmed.
            attributes.dimAmount = 0.f;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    /**
     * Runs once per dialog creation. Results are handled on the main thread and disposed on
     * ON_DESTROY. An error only shows a toast, leaving both cards as the layout sets them.
     */
    private void getUserTaskList() {
        mViewModel.getUserTaskList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    List<RoomTaskListUserBean.TaskBean> day = data.getDay();
                    List<RoomTaskListUserBean.TaskBean> once = data.getOnce();
                    // An empty list hides its card.
                    todayTaskCV.setVisibility(day.size() > 0 ? View.VISIBLE : View.GONE);
                    weekTaskCV.setVisibility(once.size() > 0 ? View.VISIBLE : View.GONE);
                    if (day.size() > 0) {
                        // Card height is a 70dp header plus 96.33dp per row. For example, 3 tasks
                        // give 70 + 288.99 ≈ 359dp, converted to px separately for each part.
                        int dp2px = SizeUtils.dp2px(70);
                        int tvOne = SizeUtils.dp2px(day.size() * 96.33f);
                        todayTaskCV.getLayoutParams().height = dp2px + tvOne;
                    }
                    if (once.size() > 0) {
                        int dp2px = SizeUtils.dp2px(70);
                        int tvTwo = SizeUtils.dp2px(once.size() * 96.33f);
                        weekTaskCV.getLayoutParams().height = dp2px + tvTwo;
                    }
                    for (RoomTaskListUserBean.TaskBean item : day) {
                        itemTaskLL.addView(initItem(item));
                    }
                    for (RoomTaskListUserBean.TaskBean item : once) {
                        weekTaskLL.addView(initItem(item));
                    }
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    @SuppressLint("SetTextI18n")
    private void userTaskReward(Button operationBTN, TextView stateTV, long id, int type, long reward) {
        mViewModel.userTaskReward(id)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    switch (type) {
                        case 0://实名
                            operationBTN.setBackgroundResource(R.drawable.app_storke_ff3e9cff_corners_15dp);
                            operationBTN.setTextColor(Color.parseColor("#ff3e9cff"));
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 1:
                            operationBTN.setBackgroundResource(R.drawable.app_storke_ffce8ef6_corners_15dp);
                            operationBTN.setTextColor(Color.parseColor("#CE8EF6"));
                            break;
                        case 2:
                            operationBTN.setBackgroundResource(R.drawable.app_storke_ff3e9cff_corners_15dp);
                            operationBTN.setTextColor(Color.parseColor("#ff3e9cff"));
                            break;
                        default:
                            break;
                    }
                    operationBTN.setText(R.string.app_room_dialog_anchor_to_get_ok);
                    // The button stays enabled on failure, so the user can retry after the toast.
                    operationBTN.setEnabled(false);
                    stateTV.setText(getString(R.string.app_room_user_task_ok2));
                    mListener.userReceiveTask(reward);
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }
}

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
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ResourceUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.BroadcasterRoomViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskListAudienceBean;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskListBroadcasterBean;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Bottom dialog listing room tasks. Hosts see daily and weekly broadcaster tasks plus income and
 * rule buttons; others see only audience tasks. The hosting activity must implement
 * RoomAnchorTaskDialogListener.
 */
public class RoomBroadcasterTaskDialog extends DialogFragment {

    private static final String IS_HOST = "is_host";

    private boolean isHost;
    private CardView todayTaskCV;
    private CardView weekTaskCV;
    private LinearLayout itemTaskLL;
    private LinearLayout weekTaskLL;
    private LinearLayout bottomLL;
    private Button myIncomeBTN;
    private Button ruleBTN;
    private TextView titleTV;
    private TextView title2TV;

    private BroadcasterRoomViewModel mViewModel;
    private RoomAnchorTaskDialogListener mListener;


    public static RoomBroadcasterTaskDialog newInstance(boolean isHost) {
        RoomBroadcasterTaskDialog fragment = new RoomBroadcasterTaskDialog();
        Bundle args = new Bundle();
        args.putBoolean(IS_HOST, isHost);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to the activity, so this dialog shares it with the room screen.
        mViewModel = new ViewModelProvider(requireActivity()).get(BroadcasterRoomViewModel.class);
        // requireArguments throws unless the dialog was built through newInstance.
        isHost=requireArguments().getBoolean(IS_HOST);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_anchor_task, null);
        todayTaskCV = view.findViewById(R.id.cv_today_task);
        weekTaskCV = view.findViewById(R.id.cv_week_task);
        itemTaskLL = view.findViewById(R.id.ll_item_task);
        weekTaskLL = view.findViewById(R.id.ll_week_task);
        bottomLL = view.findViewById(R.id.ll_bottom);
        myIncomeBTN = view.findViewById(R.id.btn_my_income);
        ruleBTN = view.findViewById(R.id.btn_rule);
        titleTV=view.findViewById(R.id.tv_title);
        title2TV=view.findViewById(R.id.tv_title2);

        // Requests start before the dialog is returned. Results are delivered on the main thread
        // and use the views looked up above, so those lookups must stay before this point.
        if (isHost){
            getBroadcasterTaskList();
            titleTV.setVisibility(View.GONE);
            title2TV.setVisibility(View.VISIBLE);
        }else {
            getAudienceTaskList();
            titleTV.setVisibility(View.VISIBLE);
            title2TV.setVisibility(View.GONE);
        }
        bottomLL.setVisibility(isHost?View.VISIBLE:View.GONE);

        // mListener is set in onAttach, which runs before onCreateDialog.
        myIncomeBTN.setOnClickListener((ThrottleClickListener) v -> {
            mListener.toLookAnchorTaskIncome();
        });

        ruleBTN.setOnClickListener((ThrottleClickListener) v -> {
            mListener.toLookAnchorTaskRule();
        });
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    private View initItem(RoomTaskListBroadcasterBean.TaskBean bean){
        View itemTask=View.inflate(requireContext(),R.layout.app_item_room_anchor_task,null);
        // Every row is 96.33dp tall; the card heights in the list callbacks count on this value.
        itemTask.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(96.33F)));
        TextView typeTV=itemTask.findViewById(R.id.tv_task_type);
        TextView contextTV=itemTask.findViewById(R.id.tv_task_context);
        ProgressBar progressBar=itemTask.findViewById(R.id.pb_progress);
        Button getBTN=itemTask.findViewById(R.id.btn_operation);
        TextView descriptionTV=itemTask.findViewById(R.id.tv_task_state);
        typeTV.setText(String.format(Locale.getDefault(),"%s：",bean.getTitle()));
        contextTV.setText(bean.getContent());

        // Types 0, 2 and 3 cap progress at target; type 1 passes current as is. Types 2 and 3 get
        // the purple bar and button. Any other type leaves the bar at its layout defaults.
        switch (bean.getType()){
            case 1:
                progressBar.setMax((int) bean.getTarget());
                progressBar.setProgress((int) bean.getCurrent());
                break;
            case 2:
                progressBar.setMax((int) bean.getTarget());
                progressBar.setProgress(Math.min((int) bean.getCurrent(), (int) bean.getTarget()));
                progressBar.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.app_my_progress_color_ce8ef6));
                getBTN.setBackgroundResource(R.drawable.app_solid_ffce8ef6_corners_15dp);
                break;
            case 3:
                progressBar.setMax((int) bean.getTarget());
                progressBar.setProgress(Math.min((int) bean.getCurrent(), (int) bean.getTarget()));
                progressBar.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.app_my_progress_color_ce8ef6));
                getBTN.setBackgroundResource(R.drawable.app_solid_ffce8ef6_corners_15dp);
                break;
            case 0:
                progressBar.setMax((int) bean.getTarget());
                progressBar.setProgress(Math.min((int) bean.getCurrent(), (int) bean.getTarget()));
                break;
        }
        // State 1 means the reward can be claimed (see the click handler). State 2 shows the same
        // claimed look that a successful claim applies.
        if (bean.getState()==0){
            if (bean.getType()==0){
                getBTN.setText(getString(R.string.app_room_dialog_anchor_to_live));
               // For type 0, target and current are milliseconds, shown as whole hours and
               // leftover minutes. For example, 5,400,000 ms remaining gives 1 hour and 30
               // minutes; seconds are dropped.
               SpanUtils.with(descriptionTV)
                       .append(getString(R.string.app_room_dialog_anchor_to_live_context1))
                       .append(String.format(Locale.getDefault(),getString(R.string.app_room_dialog_anchor_to_live_context1_time),(bean.getTarget()-bean.getCurrent())/1000/60/60,(bean.getTarget()-bean.getCurrent())/1000/60%60))
                       .setForegroundColor(Color.parseColor("#3E9CFF"))
                       .append(String.format(Locale.getDefault(),getString(R.string.app_room_dialog_anchor_to_live_context2),bean.getReward()))
                       .create();
            }else {
                getBTN.setText(getString(R.string.app_room_dialog_anchor_to_live2));
               SpanUtils span=SpanUtils.with(descriptionTV).append(getString(R.string.app_room_dialog_anchor_to_live_context3));
                // The remaining count is blue for type 1 and purple otherwise, matching the bar
                // colours chosen above.
                if (bean.getType()==1){
                    span.append(String.valueOf(bean.getTarget()-bean.getCurrent())).setForegroundColor(Color.parseColor("#3E9CFF"));
                }else {
                    span.append(String.valueOf(bean.getTarget()-bean.getCurrent())).setForegroundColor(Color.parseColor("#CE8EF6"));

                }
                span.append(getString(R.string.app_room_dialog_anchor_to_live_context4))
                        .append(String.format(Locale.getDefault(),getString(R.string.app_room_dialog_anchor_to_live_context2),bean.getReward()))
                        .create();
            }
        }else if (bean.getState()==1){
            getBTN.setText(getString(R.string.app_room_dialog_anchor_to_get));
            descriptionTV.setText(getString(R.string.app_room_dialog_anchor_task_ok));

        }else if (bean.getState()==2){
            if (bean.getType()==2||bean.getType()==3){
                getBTN.setBackgroundResource(R.drawable.app_storke_ffce8ef6_corners_15dp);
                getBTN.setTextColor(Color.parseColor("#CE8EF6"));
            }else {
                getBTN.setBackgroundResource(R.drawable.app_storke_ff3e9cff_corners_15dp);
                getBTN.setTextColor(Color.parseColor("#ff3e9cff"));
            }
            getBTN.setText(getString(R.string.app_room_dialog_anchor_to_get_ok));
            descriptionTV.setText(getString(R.string.app_room_dialog_anchor_task_ok2));
        }
        // The handler reads the state captured when the row was built. After a successful claim,
        // the button is disabled instead, so state 1 cannot trigger a second claim.
        getBTN.setOnClickListener((ThrottleClickListener) v ->{
            if (bean.getState()==0){
                dismiss();
            }else if (bean.getState()==1){
                broadcasterTaskReward(getBTN,descriptionTV,bean.getId(),bean.getType(),bean.getReward());
            }
        });
        return itemTask;
    }

    /**
     * Audience row. Its content text comes from string resources by state, not from the bean.
     */
    private View initItem(RoomTaskListAudienceBean.TaskBean bean){
        View itemTask=View.inflate(requireContext(),R.layout.app_item_room_anchor_task,null);
        itemTask.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(96.33F)));
        TextView typeTV=itemTask.findViewById(R.id.tv_task_type);
        TextView contextTV=itemTask.findViewById(R.id.tv_task_context);
        ProgressBar progressBar=itemTask.findViewById(R.id.pb_progress);
        Button getBTN=itemTask.findViewById(R.id.btn_operation);
        TextView descriptionTV=itemTask.findViewById(R.id.tv_task_state);
        typeTV.setText(String.format(Locale.getDefault(),"%s：",bean.getTitle()));
        switch (bean.getType()){
            case 1:
                progressBar.setMax((int) bean.getTarget());
                progressBar.setProgress((int) bean.getCurrent());
                break;
            case 2:
                progressBar.setMax((int) bean.getTarget());
                progressBar.setProgress(Math.min((int) bean.getCurrent(), (int) bean.getTarget()));
                progressBar.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.app_my_progress_color_ce8ef6));
                getBTN.setBackgroundResource(R.drawable.app_solid_ffce8ef6_corners_15dp);
                break;
            case 3:
                progressBar.setMax((int) bean.getTarget());
                progressBar.setProgress(Math.min((int) bean.getCurrent(), (int) bean.getTarget()));
                progressBar.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.app_my_progress_color_ce8ef6));
                getBTN.setBackgroundResource(R.drawable.app_solid_ffce8ef6_corners_15dp);
                break;
            case 0:
                progressBar.setMax((int) bean.getTarget());
                progressBar.setProgress(Math.min((int) bean.getCurrent(), (int) bean.getTarget()));
                break;
        }
        getBTN.setText(R.string.app_room_dialog_anchor_to_help);
        if (bean.getState()==0){
            contextTV.setText(R.string.app_room_dialog_anchor_help_task);
          SpanUtils span =  SpanUtils.with(descriptionTV).append(getString(R.string.app_room_dialog_anchor_to_help_context));
            if (bean.getType()==3){
                // Type 3 shows the remaining amount times 20. For example, target 10 and current 4
                // give 120.
                String value=String.valueOf((bean.getTarget()-bean.getCurrent())*20);
                span.append(value).setForegroundColor(Color.parseColor("#CE8EF6"));
                span.append(getString(R.string.app_room_dialog_anchor_to_help_context3)).create();
            }else {
                span.append(String.valueOf((bean.getTarget()-bean.getCurrent()))).setForegroundColor(Color.parseColor("#CE8EF6"));
                span.append(getString(R.string.app_room_dialog_anchor_to_help_context4)).create();
            }
        }
        else if (bean.getState()==1||bean.getState()==2){
            contextTV.setText(R.string.app_room_dialog_anchor_help_task2);
            descriptionTV.setText(R.string.app_room_dialog_anchor_task_ok3);

        }

        // Acts on type, not state: types 3 and 2 close the dialog and then ask the listener to
        // send a gift, and other types do nothing.
        getBTN.setOnClickListener((ThrottleClickListener) v ->{
            if (bean.getType()==3){
                dismiss();
                mListener.sendLuckyGift();
            }
            if (bean.getType()==2){
                dismiss();
                mListener.sendNormalGift();
            }

        });
        return itemTask;
    }



    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails at attach time if the context does not implement the listener, instead of failing
        // later on the first click.
        try {
            mListener = (RoomAnchorTaskDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement RoomTextDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings go here because the dialog's window exists only after it is created. The
        // height is 553dp for hosts and 450dp for others, full width, at the bottom, with no
        // dimming.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_txt_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            if (isHost){
                params.height = SizeUtils.dp2px(553F);
            }else {
                params.height = SizeUtils.dp2px(450F);
            }
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0F;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes((WindowManager.LayoutParams) params);
        }
    }

    @SuppressLint("CheckResult")
    private void getBroadcasterTaskList(){
        // Disposed at ON_DESTROY so that late results never touch views of a destroyed dialog.
        mViewModel.getBroadcasterTaskList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    List<RoomTaskListBroadcasterBean.TaskBean> day = bean.getDay();
                    List<RoomTaskListBroadcasterBean.TaskBean> week = bean.getWeek();
                    // An empty list hides its card.
                    if (day.size()>0){
                        todayTaskCV.setVisibility(View.VISIBLE);
                    }else {
                        todayTaskCV.setVisibility(View.GONE);
                    }
                    if (week.size()>0){
                        weekTaskCV.setVisibility(View.VISIBLE);
                    }else {
                        weekTaskCV.setVisibility(View.GONE);
                    }
                    if (day.size()>0){
                        // Card height is a 70dp header plus 96.33dp per row. For example, 3 rows
                        // give 70dp + 288.99dp, each converted to pixels separately.
                        todayTaskCV.getLayoutParams().height=SizeUtils.dp2px(70F)+SizeUtils.dp2px(96.33F*day.size());
                    }
                    if (week.size()>0){
                        weekTaskCV.getLayoutParams().height=SizeUtils.dp2px(70F)+SizeUtils.dp2px(96.33F*week.size());
                    }
                    // Rows are appended without clearing, so each inflated layout must be filled
                    // only once.
                    for (RoomTaskListBroadcasterBean.TaskBean taskBean:day){
                        itemTaskLL.addView(initItem(taskBean));
                    }
                    for (RoomTaskListBroadcasterBean.TaskBean taskBean:week){
                        weekTaskLL.addView(initItem(taskBean));
                    }
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    @SuppressLint("CheckResult")
    private void getAudienceTaskList(){
        mViewModel.getAudienceTaskList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // Audience tasks use only the first card; the weekly card is always hidden.
                    weekTaskCV.setVisibility(View.GONE);
                    List<RoomTaskListAudienceBean.TaskBean> tasks = bean.getTasks();
                    if (tasks.size()>0){
                        todayTaskCV.setVisibility(View.VISIBLE);
                    }else {
                        todayTaskCV.setVisibility(View.GONE);
                    }
                    for (RoomTaskListAudienceBean.TaskBean taskBean:tasks){
                        itemTaskLL.addView(initItem(taskBean));
                    }
                    if (tasks.size()>0){
                        // Audience cards use a 50dp header instead of 70dp. For example, 2 rows
                        // give 50dp + 192.66dp.
                        todayTaskCV.getLayoutParams().height=SizeUtils.dp2px(50F)+SizeUtils.dp2px(96.33F*tasks.size());
                    }
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    @SuppressLint("CheckResult")
    private void broadcasterTaskReward(Button getBTN,TextView descriptionTV,long id,int type,long reward){
        mViewModel.broadcasterTaskReward(id)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    if (type==2||type==3){
                        getBTN.setBackgroundResource(R.drawable.app_storke_ffce8ef6_corners_15dp);
                        getBTN.setTextColor(Color.parseColor("#CE8EF6"));
                    }else {
                        getBTN.setBackgroundResource(R.drawable.app_storke_ff3e9cff_corners_15dp);
                        getBTN.setTextColor(Color.parseColor("#ff3e9cff"));
                    }
                    getBTN.setText(R.string.app_room_dialog_anchor_to_get_ok);
                    getBTN.setEnabled(false);
                    descriptionTV.setText(getString(R.string.app_room_dialog_anchor_task_ok2));
                    mListener.anchorReceiveTask(reward);
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    /**
     * Callbacks the host activity must provide; see onAttach.
     */
    public interface RoomAnchorTaskDialogListener {
        void anchorReceiveTask(long reward);
        void toLookAnchorTaskIncome();
        void toLookAnchorTaskRule();
        void sendLuckyGift();
        void sendNormalGift();
    }
}

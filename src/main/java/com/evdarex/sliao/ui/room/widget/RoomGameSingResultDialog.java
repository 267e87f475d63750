package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.SingRoomActivity;
import com.evdarex.sliao.ui.room.model.RoomSingViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomSingResultBean;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import java.util.Locale;
import java.util.Objects;

public class RoomGameSingResultDialog extends DialogFragment {
    private BaseQuickAdapter<RoomSingResultBean.PlayerBean, BaseViewHolder> mAdapter;
    private RoomSingViewModel mViewModel;

    private RecyclerView rankRV;
    private Button continueGameBtn;
    private Button exitRoomBtn;
    private TextView countdownTV;

    private RoomGameSingResultDialogListener mListener;
    private CountDownTimer mTaskTimer;

    public static RoomGameSingResultDialog newInstance() {
        return new RoomGameSingResultDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.app_dialog_room_game_record_list, null);
        rankRV = view.findViewById(R.id.rv_rank);
        countdownTV = view.findViewById(R.id.tv_countdown);
        exitRoomBtn = view.findViewById(R.id.btn_exit_room);
        continueGameBtn = view.findViewById(R.id.btn_continue_game);

        mAdapter = new BaseQuickAdapter<RoomSingResultBean.PlayerBean, BaseViewHolder>(R.layout.app_item_room_game_record_list) {

            @Override
            protected void convert(BaseViewHolder helper, RoomSingResultBean.PlayerBean item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), helper.getView(R.id.iv_avatar));
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());

                // A count of 0 shows a fixed text and avoids dividing by zero. Otherwise the rate
                // is integer percent, rounded down: 3 successes of 7 gives 300 / 7 = 42.
                helper.setText(R.id.tv_content, item.getCount() == 0 ? getString(R.string.app_room_game_sing_dialog_game_rank_list0) : String.format(Locale.getDefault(), getString(R.string.app_room_game_sing_dialog_game_rank_list), item.getCount(), item.getSuccessCount() * 100 / item.getCount()));

                // Only positions 0 to 5 get rank images. The first three also get an avatar frame,
                // and 3 to 5 load resource 0 into the frame. Later positions set no images here.
                switch (helper.getLayoutPosition()) {
                    case 0:
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_game_sing_rank_list1, helper.getView(R.id.iv_num));
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_game_sing_rank1, helper.getView(R.id.iv_frame_avatar));
                        break;
                    case 1:
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_game_sing_rank_list2, helper.getView(R.id.iv_num));
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_game_sing_rank2, helper.getView(R.id.iv_frame_avatar));
                        break;
                    case 2:
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_game_sing_rank_list3, helper.getView(R.id.iv_num));
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_game_sing_rank3, helper.getView(R.id.iv_frame_avatar));
                        break;
                    case 3:
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_game_sing_rank_list4, helper.getView(R.id.iv_num));
                        ImageUtil.getInstance().loadImageLocal(requireContext(), 0, helper.getView(R.id.iv_frame_avatar));
                        break;
                    case 4:
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_game_sing_rank_list5, helper.getView(R.id.iv_num));
                        ImageUtil.getInstance().loadImageLocal(requireContext(), 0, helper.getView(R.id.iv_frame_avatar));
                        break;
                    case 5:
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_game_sing_rank_list6, helper.getView(R.id.iv_num));
                        ImageUtil.getInstance().loadImageLocal(requireContext(), 0, helper.getView(R.id.iv_frame_avatar));
                        break;
                    default:
                        break;
                }
            }
        };
        mAdapter
                .addChildClickViewIds(R.id.iv_avatar);
        mAdapter
                .setOnItemChildClickListener((adapter, view1, position) -> {
                    // Closes the dialog before opening the tapped player's home page.
                    RoomGameSingResultDialog.this.dismiss();
                    ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), requireActivity(), mAdapter.getItem(position).getUser().getUserId());
                });
        rankRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        rankRV.setAdapter(mAdapter);

        exitRoomBtn.setOnClickListener(v -> mListener.roomGameSingResultDialogPartyExit());

        // Continuing only closes the dialog and notifies no listener.
        continueGameBtn.setOnClickListener(v -> RoomGameSingResultDialog.this.dismiss());


        // Reads the result to fill the list. If it is null the list stays empty and no countdown starts.
        RoomSingResultBean singResult = mViewModel.getResult().getValue();
        if (singResult != null) {
            mAdapter.setList(singResult.getPlayers());
            // Remaining time is the server end time minus the current server time. A value of zero
            // or below makes the timer finish at once and dismiss the dialog.
            startTaskTimer(singResult.getEndTime() - CommonRepository.getInstance().getServerTime());
        }

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fixed 338 x 547 dp window with no dim behind it. An outside tap does not close it; the
        // countdown or a button does.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = SizeUtils.dp2px(547);
            layoutParams.width = SizeUtils.dp2px(338);
            layoutParams.dimAmount = 0.f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        getDialog().setCanceledOnTouchOutside(false);

        // Restarts the countdown cancelled in onStop, from the server end time.
        RoomSingResultBean singResult = mViewModel.getResult().getValue();
        if (mTaskTimer == null && singResult != null) {
            startTaskTimer(singResult.getEndTime() - CommonRepository.getInstance().getServerTime());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels the countdown while the dialog is not visible, so ticks stop touching its views.
        // The timer is created in onCreateDialog and created again in onStart.
        stopTaskTimer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mListener = (RoomGameSingResultDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CommonShareDialogListener");
        }

        // The host must be a SingRoomActivity. onAttach runs before onCreateDialog, so the view
        // model is ready when the result is read below.
        mViewModel = ((SingRoomActivity) requireActivity()).getViewModel();
    }

    /**
     * Takes the remaining time in milliseconds, not a clock time. Any running timer is cancelled
     * first so two timers never tick into the same views.
     */
    private void startTaskTimer(long shouldEndTime) {
        // 每次重启都要关闭计时器
        stopTaskTimer();

        // 计时器
        mTaskTimer = new CountDownTimer(shouldEndTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, rounded down: 9500 ms shows 9.
                countdownTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_game_sing_dialog_game_rank_list_result), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Clears the reference before dismissing, so onStop finds no timer to cancel.
                stopTaskTimer();
                RoomGameSingResultDialog.this.dismiss();
            }
        };
        mTaskTimer.start();
    }

    private void stopTaskTimer() {
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
    }

    public interface RoomGameSingResultDialogListener {
        void roomGameSingResultDialogPartyExit();
    }
}

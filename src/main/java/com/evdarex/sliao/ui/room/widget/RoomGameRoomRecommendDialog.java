package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RecommendBean;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * Side panel listing recommended rooms. Tapping a row enters that room and closes the panel. The
 * list is requested once each time the dialog is created.
 */
public class RoomGameRoomRecommendDialog extends DialogFragment {

    private BaseQuickAdapter<RecommendBean.RoomBean, BaseViewHolder> roomAdater;
    private RecyclerView roomRV;
    public static RoomGameRoomRecommendDialog newInstance() {
        return new RoomGameRoomRecommendDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog built by super is not used; the one returned below wraps the inflated view in
        // an AlertDialog.
        super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.app_dialog_room_game_room_recommend, null);
        final View ibtnClose = view.findViewById(R.id.ibtn_close);
        ibtnClose.setOnClickListener((ThrottleClickListener) v -> dismiss());

        roomRV = view.findViewById(R.id.rv_room);
        roomRV.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        roomAdater = new BaseQuickAdapter<RecommendBean.RoomBean, BaseViewHolder>(R.layout.app_item_room_game_recommend) {
            @Override
            protected void convert(BaseViewHolder helper, RecommendBean.RoomBean item) {
                // Mode 1 shows the recommendation tag and mode 0 hides it.
                switch (item.getMode()) {
                    case 0:
                        helper.setGone(R.id.tv_room_sign, true);
                        break;
                    case 1:
                        helper.setGone(R.id.tv_room_sign, false);
                        helper.setText(R.id.tv_room_sign,R.string.app_home_today_recommend_room_game);
                        break;
                }

                // The game id is boxed and can be null. Null and any id other than 1 or 2 both
                // hide the game label; 1 and 2 each get their own text.
                if (item.getGameId() != null) {
                    switch (item.getGameId()) {
                        case 1:
                            helper.setGone(R.id.tv_room_game, false);
                            helper.setText(R.id.tv_room_game, R.string.app_home_today_recommend_room_guess);
                            break;
                        case 2:
                            helper.setGone(R.id.tv_room_game, false);
                            helper.setText(R.id.tv_room_game, R.string.app_home_today_recommend_room_you_guess);
                            break;
                        default:
                            helper.setGone(R.id.tv_room_game, true);
                    }
                }else {
                    helper.setGone(R.id.tv_room_game, true);
                }
                
                helper.setText(R.id.tv_room_name,item.getName());
                // The online count is formatted with the device locale, so the digits follow the
                // user's settings.
                helper.setText(R.id.tv_online_numbers,String.format(Locale.getDefault(),getString(R.string.app_home_today_recommend_room_online_number),item.getOnlineNum()));

                ImageUtil.getInstance().loadImage(requireContext(), item.getCover(),( ImageView)helper.getView(R.id.iv_room_cover),0);
            }
        };
        roomAdater.setOnItemClickListener((adapter, v, position) -> {
            // The panel is dismissed as soon as room entry is started, whatever the entry outcome.
            EnterRoomHelper.getInstance().enterRoom(roomAdater.getItem(position).getId(),null,requireActivity());
            dismiss();
        });
        roomRV.setAdapter(roomAdater);

        getRecommendData();

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart, after the dialog exists. requireNonNull throws if getDialog() is still
        // null.
        @SuppressLint("UseRequireInsteadOfGet") final Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation_left);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            // Full-height strip 185 dp wide on the end edge, with no dimming of what lies behind.
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = SizeUtils.dp2px(185);
            params.dimAmount = 0;
            params.gravity =  Gravity.END;
            window.setAttributes(params);
        }
    }

    private void getRecommendData() {
        // The subscription is disposed on ON_DESTROY, so a late response never reaches the adapter
        // of a destroyed fragment. Failures are shown as a toast.
        VoiceRoomGameSingRepository.getInstance()
                .getRecommendRooms()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    // setList replaces the whole list; the rooms array is wrapped as a fixed-size
                    // list.
                    roomAdater.setList(Arrays.asList(data.getRooms()));
                }, e -> {
                    CommonUtil.toastThrowable(requireContext(), e);
                });
    }
}

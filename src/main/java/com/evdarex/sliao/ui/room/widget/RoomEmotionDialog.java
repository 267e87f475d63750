package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.EmotionUtil;
import com.evdarex.uikit.util.ImageUtil;

import java.util.Objects;

/**
 * 房间-表情
 *
 */
public class RoomEmotionDialog extends DialogFragment {
    /**
     * mListener is assigned in onAttach, so clicks can report to the host activity.
     */
    private RoomEmotionDialogListener mListener;
    private RecyclerView emotionRV;
    private ImageView bgIV;
    private BaseQuickAdapter<EmotionUtil.EmotionGroup, BaseViewHolder> mAdapter;

    public static RoomEmotionDialog newInstance() {
        return new RoomEmotionDialog();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_room_emotion, null);
        emotionRV = view.findViewById(R.id.rv_emotion);
        bgIV = view.findViewById(R.id.iv_bg);
        // The emotion groups are laid out in a grid five columns wide.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        emotionRV.setLayoutManager(layoutManager);
        (mAdapter = new BaseQuickAdapter<EmotionUtil.EmotionGroup, BaseViewHolder>(R.layout.app_item_room_emotion) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, EmotionUtil.EmotionGroup emotionGroup) {
                ImageUtil.getInstance().loadImageLocal(getContext(), emotionGroup.getImage(), holder.getView(R.id.iv_emotion));
                holder.setText(R.id.tv_emotion_name, emotionGroup.getName());
            }
        }).setOnItemClickListener((adapter, view1, position) -> {
            // The adapter's data is the list from EmotionUtil.getVoiceRoomGroups(), so the
            // position indexes it directly. Only the group id is passed to the host.
            if (mListener != null) {
                mListener.roomEmotionDialogEmotionClicked(((EmotionUtil.EmotionGroup) adapter.getData().get(position)).getGroupId());
            }
        });
        bgIV.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.app_room_send_dialog_bg));
        // The list is filled before the adapter is attached, so the first layout already has every
        // group.
        mAdapter.setList(EmotionUtil.getVoiceRoomGroups());
        emotionRV.setAdapter(mAdapter);
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement RoomEmotionDialogListener. Otherwise attaching
            // fails with a ClassCastException that names the context.
            mListener = (RoomEmotionDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RoomEmotionDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        // A transparent window background lets the layout's own bgIV image act as the panel
        // background.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0f;
            // The result is a full-width, undimmed panel at the bottom of the screen.
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * 房间-表情
     *
     */
    public interface RoomEmotionDialogListener {
        /**
         * 表情点击
         *
         * @param emotionGroupId 表情id
         */
        void roomEmotionDialogEmotionClicked(long emotionGroupId);
    }
}

/*
 * Fills a three-column gift grid in one of two modes chosen by the gifts argument. A non-null list
 * is a smash result: repeated gift ids fold into one row and their count becomes its text. A null
 * list means the prize pool: getPrizePool loads the configs for the hammer type and each price
 * becomes the text. Both paths fill mGiftTexts before calling setList, because each row reads its
 * text from that map by gift id when bound.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggConfigItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Centered dialog with a grid of gifts. Given the gifts of a smash, it shows each won gift once
 * with how many were won; given none, it shows the prize pool of the hammer type with prices.
 */
public class RoomGoldenEggCrashResultDialog extends DialogFragment {
    /**
     * Argument keys written by newInstance and read back in onCreateDialog.
     */
    private static final String GIFTS = "gifts";
    private static final String HAMMER_TYPE = "hammerType";

    /**
     * The text under each gift, by gift id: the count won or the price.
     */
    private final Map<Long, String> mGiftTexts = new HashMap<>();
    /**
     * Created in onCreateDialog; getPrizePool's callback also fills it.
     */
    private BaseQuickAdapter<ConfigBean.GiftBean, BaseViewHolder> mAdapter;

    /**
     * Pass null gifts for the prize pool; hammerType is read only in that mode.
     */
    public static RoomGoldenEggCrashResultDialog newInstance(@Nullable ArrayList<ConfigBean.GiftBean> gifts, int hammerType) {
        RoomGoldenEggCrashResultDialog dialog = new RoomGoldenEggCrashResultDialog();
        Bundle args = new Bundle();
        // A null list is stored as such and read back as null, which is what selects prize pool
        // mode.
        args.putParcelableArrayList(GIFTS, gifts);
        args.putInt(HAMMER_TYPE, hammerType);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ArrayList<ConfigBean.GiftBean> gifts = requireArguments().getParcelableArrayList(GIFTS);
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_golden_egg_crash_result, null);
        TextView titleTV = view.findViewById(R.id.tv_title);
        view.findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> dismiss());
        RecyclerView giftRV = view.findViewById(R.id.rv_gift);
        // Three gifts per row.
        giftRV.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        mAdapter = new BaseQuickAdapter<ConfigBean.GiftBean, BaseViewHolder>(R.layout.app_item_room_games_golden_egg_gift) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ConfigBean.GiftBean item) {
                ImageUtil.getInstance().loadImage(requireContext(), item.getIcon(), holder.getView(R.id.iv_gift_icon), 0);
                holder.setText(R.id.tv_gift_name, item.getName());
                // Looked up by gift id at bind time, so the map must be filled before rows are
                // bound.
                holder.setText(R.id.tv_gift_num, mGiftTexts.get(item.getGiftId()));
            }
        };
        giftRV.setAdapter(mAdapter);

        // Null and empty differ: null shows the pool, while an empty list shows the nothing-won
        // title over an empty grid.
        if (gifts == null) {
            titleTV.setText(R.string.app_room_dialog_egg_prize_pool);
            getPrizePool(requireArguments().getInt(HAMMER_TYPE));
        } else {
            titleTV.setText(gifts.isEmpty() ? R.string.app_room_dialog_egg_crash_result_nothing : R.string.app_room_dialog_egg_crash_result);
            Map<Long, Integer> counts = new HashMap<>();
            List<ConfigBean.GiftBean> shown = new ArrayList<>();
            // Keeps the first gift of each id, in order, and counts every copy. Example: ids 5, 7,
            // 5 give rows for 5 and 7, with texts x2 and x1.
            for (ConfigBean.GiftBean gift : gifts) {
                Integer count = counts.get(gift.getGiftId());
                if (count == null) {
                    shown.add(gift);
                }
                counts.put(gift.getGiftId(), count == null ? 1 : count + 1);
            }
            for (Map.Entry<Long, Integer> entry : counts.entrySet()) {
                // The count is formatted with the device locale.
                mGiftTexts.put(entry.getKey(), String.format(Locale.getDefault(), "x%d", entry.getValue()));
            }
            mAdapter.setList(shown);
        }
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            // Full width, centered vertically and horizontally.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * Loads the egg configs for hammerType and shows each config's gift with its price, on the
     * main thread, until ON_DESTROY disposes the request; errors are shown as a toast.
     */
    private void getPrizePool(int hammerType) {
        VoiceRoomRepository.getInstance()
                .getEggConfigs(hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(items -> {
                    List<ConfigBean.GiftBean> shown = new ArrayList<>();
                    for (VoiceRoomEggConfigItemBean item : items) {
                        // Gifts are not folded here, and texts are keyed by gift id, so two
                        // configs with the same gift both show the later price.
                        shown.add(item.getGift());
                        // The price is cast to long before formatting, which drops any fraction:
                        // 520.9 shows as 520.
                        mGiftTexts.put(item.getGift().getGiftId(), String.format(Locale.getDefault(),
                                getString(R.string.app_room_dialog_egg_prize_price), (long) item.getPrice()));
                    }
                    mAdapter.setList(shown);
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }
}

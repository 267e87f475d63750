package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Bottom sheet with two pages of online users: page 0 holds seated players, page 1 the audience.
 * Tab text and underlines follow the selected page, and tapping a user opens that user's home
 * page.
 */
public class RoomGameSingOnlineUserDialog extends DialogFragment {
    private TextView onlineNumbersTV;
    private ViewPager2 userVP;
    private TextView onSeatTV;
    private TextView onAudienceTV;
    private View onSeatVW;
    private View onAudienceVW;
    /**
     * Keys for the pager pages. Each value selects which user adapter its page shows, so their
     * order here is the tab order.
     */
    private final Integer[] vpPager = {0,1};

    private BaseQuickAdapter<TUser, BaseViewHolder> playersAdapter;
    private BaseQuickAdapter<TUser, BaseViewHolder> audiencesAdapter;
    private BaseQuickAdapter<Integer, BaseViewHolder> vpAdapter;

    public static RoomGameSingOnlineUserDialog newInstance() {
        return new RoomGameSingOnlineUserDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.app_dialog_room_game_sing_user, null);
        onlineNumbersTV = view.findViewById(R.id.tv_online_numbers);
        onSeatTV = view.findViewById(R.id.tv_on_seat);
        onAudienceTV = view.findViewById(R.id.tv_on_audience);
        onSeatVW = view.findViewById(R.id.vw_on_seat);
        onAudienceVW = view.findViewById(R.id.vw_on_audience);
        userVP = view.findViewById(R.id.vp_user);

        // Players and audience share one row layout and one binding. They stay separate adapters
        // so each page keeps its own list.
        playersAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_room_game_sing_user) {
            @Override
            protected void convert(BaseViewHolder helper, TUser item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getPortrait(), helper.getView(R.id.iv_avatar));
                helper.setText(R.id.tv_user_name, item.getNickName());
                // Level icons are local images chosen by the numeric charm and wealth levels.
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getCharmLvl()), helper.getView(R.id.iv_charmc_level));
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getLevel()), helper.getView(R.id.iv_wealth_level));
            }
        };
        playersAdapter.setOnItemClickListener((adapter, v, position) -> {
            RouterUtil.getInstance().toUserHomeActivity(requireActivity(), playersAdapter.getItem(position).getUserId());
        });

        audiencesAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_room_game_sing_user) {
            @Override
            protected void convert(BaseViewHolder helper, TUser item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getPortrait(), helper.getView(R.id.iv_avatar));
                helper.setText(R.id.tv_user_name, item.getNickName());
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getCharmLvl()), helper.getView(R.id.iv_charmc_level));
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getLevel()), helper.getView(R.id.iv_wealth_level));
            }
        };
        audiencesAdapter.setOnItemClickListener((adapter, v, position) -> {
            RouterUtil.getInstance().toUserHomeActivity(requireActivity(), audiencesAdapter.getItem(position).getUserId());
        });

        // Each pager page is a RecyclerView that gets one of the two user adapters built above.
        // The network result fills those adapters later and the pages update with them. Adding a
        // page needs a key in vpPager and a case here.
        vpAdapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.app_item_recycler_view, Arrays.asList(vpPager)) {

            @Override
            protected void convert(BaseViewHolder helper, Integer item) {
                RecyclerView itemView = helper.getView(R.id.rv_item);
                // A fresh layout manager is set on every bind, since a page view can be bound
                // again.
                itemView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
                switch (item) {
                    case 0:
                        itemView.setAdapter(playersAdapter);
                        break;
                    case 1:
                        itemView.setAdapter(audiencesAdapter);
                        break;
                }
            }
        };
        userVP.setAdapter(vpAdapter);


        userVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The selected tab's text uses full alpha and its underline is visible. The other
                // tab uses the same color at lower alpha, and its underline is INVISIBLE, so it
                // still takes up space.
                switch (position) {
                    case 0:
                        onSeatTV.setTextColor(Color.parseColor("#ff4E4E4E"));
                        onAudienceTV.setTextColor(Color.parseColor("#994E4E4E"));
                        onSeatVW.setVisibility(View.VISIBLE);
                        onAudienceVW.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        onSeatTV.setTextColor(Color.parseColor("#994E4E4E"));
                        onAudienceTV.setTextColor(Color.parseColor("#ff4E4E4E"));
                        onSeatVW.setVisibility(View.INVISIBLE);
                        onAudienceVW.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        getOnlineUserNumberData();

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
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0;
            params.gravity =  Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * One request fills both lists and all three counters. Disposal on ON_DESTROY drops late
     * results, and failures are toasted.
     */
    private void getOnlineUserNumberData() {
        VoiceRoomGameSingRepository.getInstance()
                .getOnlineUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    final List<TUser> audiens = data.getAudiences();
                    final List<TUser> players = data.getPlayers();

                    playersAdapter.setList(players);
                    audiencesAdapter.setList(audiens);

                    // The total is players plus audience from this same response; for example, 3
                    // players and 5 audience show 8 online.
                    onlineNumbersTV.setText(String.format(Locale.getDefault(), getString(R.string.app_home_room_game_online_number), audiens.size()+players.size()));
                    onSeatTV.setText(String.format(Locale.getDefault(), getString(R.string.app_home_room_game_online_number_seats), players.size()));
                    onAudienceTV.setText(String.format(Locale.getDefault(), getString(R.string.app_home_room_game_online_number_onAudience), audiens.size()));
                }, e -> {
                    CommonUtil.toastThrowable(requireContext(), e);
                });
    }
}

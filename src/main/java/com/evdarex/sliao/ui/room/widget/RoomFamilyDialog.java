package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.DetailBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Shows a guild's info, its master, and an apply button that is hidden for users who are already
 * members.
 */
public class RoomFamilyDialog extends DialogFragment {
    /**
     * The guild id travels in the fragment arguments, so it is still there when the fragment is
     * recreated.
     */
    private static final String ARG_GUILD_ID = "arg_guild_id";
    private long guildId;
    private ImageView mIvFamilyAvatar;
    private ImageView mIvUserHeader;
    private TextView mTvFamilyName;
    private TextView mTvFamilyId;
    private TextView mTvFamilyNum;
    private TextView mTvAnnouncement;
    private TextView mTvUserName;
    private TextView mTvUserId;
    private TextView mTvApply;

    public static RoomFamilyDialog newInstance(long guildId) {
        RoomFamilyDialog dialog = new RoomFamilyDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_GUILD_ID, guildId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public android.app.Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_room_family, null);
        mIvFamilyAvatar = view.findViewById(R.id.iv_family_avatar);
        mTvFamilyName = view.findViewById(R.id.tv_family_name);
        mTvFamilyId = view.findViewById(R.id.tv_family_id);
        mTvFamilyNum = view.findViewById(R.id.tv_family_num);
        mTvAnnouncement = view.findViewById(R.id.tv_announcement);
        mIvUserHeader = view.findViewById(R.id.iv_user_header);
        mTvUserName = view.findViewById(R.id.tv_user_name);
        mTvUserId = view.findViewById(R.id.tv_user_id);
        mTvApply = view.findViewById(R.id.tv_apply);
        // This needs the arguments set by newInstance. A missing key reads as 0.
        guildId = getArguments().getLong(ARG_GUILD_ID);
        // The request starts before the dialog is returned. Results bind to the views found above.
        getInfo();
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
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The dialog is a fixed 300dp wide with a 30% dim behind it.
            params.width = SizeUtils.dp2px(300);
            params.dimAmount = 0.3f;
            window.setAttributes(params);
        }
    }

    private void getInfo() {
        // AutoDispose ties this subscription to the fragment's lifecycle. Failures are shown as a
        // toast, not rethrown.
        VoiceRepository.getInstance()
                .getGuildDetail(guildId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        this::showView,
                        throwable -> CommonUtil.toastThrowable(getContext(), throwable)
                );
    }

    private void showView(DetailBean detailBean) {
        DetailBean.GuildInfoBean infoBean = detailBean.getGuildInfo();
        long masterId = detailBean.getMasterId();
        // Both the member count and the membership check below read this fixed-size list view of
        // the array.
        List<TUser> members = Arrays.asList(detailBean.getMembers());
        // Without guild info the header views keep their layout defaults. The master, membership
        // and click bindings below still run.
        if (infoBean != null) {
            ImageUtil.getInstance().loadImage(
                    requireContext(),
                    infoBean.getPortrait(),
                    mIvFamilyAvatar,
                    0,
                    SizeUtils.dp2px(52),
                    SizeUtils.dp2px(52)
            );
            mTvFamilyName.setText(infoBean.getName());
            mTvFamilyId.setText(String.format(getResources().getString(R.string.app_mine_id), infoBean.getId() + ""));
            // The member count is the number of entries in the members array, e.g. 12 members
            // gives 12.
            mTvFamilyNum.setText(String.format(getResources().getString(R.string.app_family_details_members_num), members.size()));
            mTvAnnouncement.setText(infoBean.getDesc());
        }

        // Opening family details needs the current user's id. It is fetched on each tap,
        // preferring the local copy.
        mIvFamilyAvatar.setOnClickListener(
                v -> SelfRepository.getInstance()
                        .getSelfUserInfoPreferLocal()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(
                                self -> {
                                    RouterUtil.getInstance().toFamilyDetails(requireActivity(), guildId, self.getUserId());
                                },
                                throwable -> CommonUtil.toastThrowable(getContext(), throwable)
                        )
        );
        // 用户信息
        UserRepository.getInstance()
                .getUserInfoFromServer(masterId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(user -> {
                            // The master's profile always comes from the server. app_tx_moren is
                            // the placeholder image while loading or on failure.
                            ImageUtil.getInstance().loadImage(
                                    requireContext(),
                                    user.getPortrait(),
                                    mIvUserHeader,
                                    R.mipmap.app_tx_moren,
                                    SizeUtils.dp2px(37),
                                    SizeUtils.dp2px(37)
                            );
                            mTvUserName.setText(user.getNickName());
                            mTvUserId.setText(
                                    String.format(
                                            Locale.getDefault(),
                                            getString(R.string.app_mine_id),
                                            TextUtils.isEmpty(user.getChatNo()) ? String.valueOf(user.getUserId()) : user.getChatNo()
                                    )
                            );
                        },
                        throwable -> CommonUtil.toastThrowable(getContext(), throwable));

        SelfRepository.getInstance()
                .getSelfUserInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        self -> {
                            // A linear scan comparing user ids. An empty member list leaves isIn
                            // false, so the apply button is shown.
                            boolean isIn = false;
                            for (int i = 0; i < members.size(); i++) {
                                if (members.get(i).getUserId() == self.getUserId()) {
                                    isIn = true;
                                    break;
                                }
                            }
                            // Until the current user's info arrives, the apply button keeps its
                            // layout visibility.
                            mTvApply.setVisibility(isIn ? View.GONE : View.VISIBLE);
                        },
                        throwable -> CommonUtil.toastThrowable(getContext(), throwable)
                );

        mIvUserHeader.setOnClickListener(v -> {
            // A tap opens the guild master's home page, not the tapped user's.
            ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, masterId);
        });
        mTvApply.setOnClickListener(v -> {
            // The application is sent with an empty message. On success only a toast is shown, and
            // the dialog and button stay as they are.
            VoiceRepository.getInstance()
                    .applyGuild(guildId, "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                            __ -> {
                                Toasty.normal(requireContext(), R.string.app_family_details_apply_success).show();
                            },
                            throwable -> CommonUtil.toastThrowable(getContext(), throwable)
                    );
        });
    }
}

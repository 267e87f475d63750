package com.evdarex.sliao.ui.widget.announcement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.announce.AnnouncementManager;
import com.evdarex.sliao.manager.announce.BaseAnnouncement;
import com.evdarex.sliao.manager.announce.CreateClubAnnouncement;
import com.evdarex.sliao.manager.announce.EggRewardAnnouncement;
import com.evdarex.sliao.manager.announce.GameBoxCreatedAnnouncement;
import com.evdarex.sliao.manager.announce.LuckyGiftPondRewardAnnouncement;
import com.evdarex.sliao.manager.announce.LuckyGiftRewardAnnouncement;
import com.evdarex.sliao.manager.announce.RoomGiftSentAnnouncement;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;

public class AnnouncementView extends BaseAnnouncementView<BaseAnnouncement> implements AnnouncementManager.AnnouncementManagerListener {
    public AnnouncementView(Context context) {
        super(context);
    }

    public AnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void active() {
        // The guard keeps this view registered with the manager only once when active() is called
        // repeatedly.
        if (isActive){
            return;
        }
        super.active();
        AnnouncementManager.getInstance().addListener(this);
    }

    @Override
    public void deactive() {
        // The matching guard means removeListener runs only after an actual activation.
        if (!isActive){
            return;
        }
        super.deactive();
        AnnouncementManager.getInstance().removeListener(this);
    }

    @Override
    protected void onAnnouncementChanged(int type) {
        // Uses the same type codes as resolveAnnouncement, 0 through 5; any other code falls back
        // to the bg_6/icon_6 pair rather than failing.
        switch (type){
            case 0:
                ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_announcement_bg_0, rootCL);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_announcement_icon_0, iconIV);
                break;
            case 1:
                ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_announcement_bg_1, rootCL);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_announcement_icon_1, iconIV);
                break;
            case 2:
                ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_announcement_bg_2, rootCL);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_announcement_icon_2, iconIV);
                break;
            case 3:
                ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_announcement_bg_3, rootCL);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_announcement_icon_3, iconIV);
                break;
            case 4:
                ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_announcement_bg_4, rootCL);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_announcement_icon_4, iconIV);
                break;
            case 5:
                ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_announcement_bg_5, rootCL);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_announcement_icon_5, iconIV);
                break;
            default:
                ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_announcement_bg_6, rootCL);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_announcement_icon_6, iconIV);
                break;
        }
    }

    @Nullable
    @Override
    protected BaseAnnouncement getAnnouncement() {
        // Takes the next announcement from the manager; null when none is waiting.
        return AnnouncementManager.getInstance().shiftAnnouncement();
    }

    @Override
    protected TextView resolveAnnouncement(BaseAnnouncement announcement) {
        TextView textView;
        // The type code alone picks the subclass to cast to, so getType() must match the concrete
        // class; a mismatch throws ClassCastException here.
        switch (announcement.getType()) {
            case 0:
                textView = resolveEggReward((EggRewardAnnouncement) announcement);
                break;
            case 1:
                textView = resolveCreateClub((CreateClubAnnouncement) announcement);
                break;
            case 2:
                textView = resolveLuckyGiftReward((LuckyGiftRewardAnnouncement) announcement);
                break;
            case 3:
                textView = resolveLuckyGiftPondReward((LuckyGiftPondRewardAnnouncement) announcement);
                break;
            case 4:
                textView = resolveGameBoxCreated((GameBoxCreatedAnnouncement) announcement);
                break;
            case 5:
                textView = resolveRoomGiftSent((RoomGiftSentAnnouncement) announcement);
                break;
            // Unknown types are reported through debugThrow and leave textView null.
            default:
                CommonUtil.debugThrow("Wrong type: " + announcement.getType());
                textView = null;
                break;
        }
        // Every branch's view passes through resizeTextView before it is returned.
        resizeTextView(textView);
        return textView;
    }

    private TextView resolveEggReward(EggRewardAnnouncement announcement) {
        TextView textView = createTextView(announcement.getType());
        // Requires getRewards() to hold at least one entry, since get(0) throws on an empty list;
        // only the first reward's gift name is shown.
        SpanUtils.with(textView)
                .append(getContext().getString(R.string.app_widget_announcement_egg_reward_template_00))
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(announcement.getUser().getShowName())
                .setForegroundColor(0xFFF6E45D)
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(String.format(Locale.getDefault(), getContext().getString(R.string.app_widget_announcement_egg_reward_template_01), announcement.getRoom().getName()))
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(String.format(Locale.getDefault(), getContext().getString(R.string.app_widget_announcement_egg_reward_template_02), announcement.getRewards().get(0).getGift().getName()))
                .setForegroundColor(0xFFF6E45D)
                .setFontSize(SizeUtils.dp2px(12.67f))
                .create();
        // mListener is read at click time, not when the view is built, so a listener set after
        // this view exists still receives the room id.
        textView.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onRoomClicked(announcement.getRoom().getId());
            }
        });
        return textView;
    }

    /**
     * Unlike the room-based types, this view sets no click listener, since the announcement
     * carries a club rather than a room.
     */
    private TextView resolveCreateClub(CreateClubAnnouncement announcement) {
        TextView textView = createTextView(announcement.getType());
        SpanUtils.with(textView)
                .append(getContext().getString(R.string.app_widget_announcement_create_club_template_00))
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(announcement.getUser().getShowName())
                .setForegroundColor(0xFFFFFE8D)
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_create_club_template_01))
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(announcement.getClub().getName())
                .setForegroundColor(0xFFFFFE8D)
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_create_club_template_02))
                .setFontSize(SizeUtils.dp2px(12.67f))
                .create();
        return textView;
    }

    private TextView resolveLuckyGiftReward(LuckyGiftRewardAnnouncement announcement) {
        TextView textView = createTextView(announcement.getType());
        // The lottery value is appended as its own span so it can take the highlight color apart
        // from the surrounding template text.
        SpanUtils.with(textView)
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_reward_template_00))
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(announcement.getUser().getShowName())
                .setForegroundColor(0xFFFFF07B)
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(String.format(Locale.getDefault(), getContext().getString(R.string.app_widget_announcement_lucky_gift_reward_template_01), announcement.getRoom().getName(), announcement.getGift().getName()))
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(String.valueOf(announcement.getLottery()))
                .setForegroundColor(0xFFFFF07B)
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_reward_template_02))
                .setFontSize(SizeUtils.dp2px(12.67f))
                .create();
        textView.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onRoomClicked(announcement.getRoom().getId());
            }
        });
        return textView;
    }

    private TextView resolveLuckyGiftPondReward(LuckyGiftPondRewardAnnouncement announcement) {
        TextView textView = createTextView(announcement.getType());
        String pondName;
        // Only pond levels 1 to 4 have names; any other level formats template_01 with an empty
        // string in place of the pond name.
        switch (announcement.getGift().getPondLevel()){
            case 1:
                pondName = getContext().getString(R.string.app_gift_pond_name_1);
                break;
            case 2:
                pondName = getContext().getString(R.string.app_gift_pond_name_2);
                break;
            case 3:
                pondName = getContext().getString(R.string.app_gift_pond_name_3);
                break;
            case 4:
                pondName = getContext().getString(R.string.app_gift_pond_name_4);
                break;
            default:
                pondName = "";
                break;
        }
        // The diamond amount is a separate span for the same reason: it shares the user name's
        // highlight color.
        SpanUtils.with(textView)
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_pond_reward_template_00))
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(announcement.getUser().getShowName())
                .setForegroundColor(0xFF88F8FF)
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(String.format(Locale.getDefault(), getContext().getString(R.string.app_widget_announcement_lucky_gift_pond_reward_template_01), pondName))
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(String.valueOf(announcement.getDiamond()))
                .setForegroundColor(0xFF88F8FF)
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_pond_reward_template_02))
                .setFontSize(SizeUtils.dp2px(12.67f))
                .create();
        textView.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onRoomClicked(announcement.getRoom().getId());
            }
        });
        return textView;
    }

    private TextView resolveGameBoxCreated(GameBoxCreatedAnnouncement announcement) {
        TextView textView = createTextView(announcement.getType());
        // The template receives room name, gift name and count in that order, so the placeholders
        // in the string resource must follow that order. Formatting uses the device locale, so the
        // count follows local digit conventions.
        SpanUtils.with(textView)
                .append(announcement.getUser().getShowName())
                .setForegroundColor(0xFFFFFE8D)
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(String.format(Locale.getDefault(), getContext().getString(R.string.app_widget_announcement_game_box_created_template_00), announcement.getRoom().getName(), announcement.getGift().getName(), announcement.getNum()))
                .setFontSize(SizeUtils.dp2px(12.67f))
                .create();
        textView.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onRoomClicked(announcement.getRoom().getId());
            }
        });
        return textView;
    }

    private TextView resolveRoomGiftSent(RoomGiftSentAnnouncement announcement) {
        TextView textView = createTextView(announcement.getType());
        // Template_01 receives gift name then count; reordering these arguments means changing the
        // string resource too.
        SpanUtils.with(textView)
                .append(announcement.getUser().getShowName())
                .setForegroundColor(0xFFFFF07B)
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(String.format(Locale.getDefault(), getContext().getString(R.string.app_widget_announcement_room_gift_sent_template_00), announcement.getRoom().getName()))
                .setFontSize(SizeUtils.dp2px(12.67f))
                .append(String.format(Locale.getDefault(), getContext().getString(R.string.app_widget_announcement_room_gift_sent_template_01), announcement.getGift().getName(), announcement.getNum()))
                .setForegroundColor(0xFFFFF07B)
                .setFontSize(SizeUtils.dp2px(12.67f))
                .create();
        textView.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onRoomClicked(announcement.getRoom().getId());
            }
        });
        return textView;
    }

    @Override
    public void onAnnouncementAdded() {
        // State 0: nothing is playing, so start right away
        if (mState == 0) {
            checkPlayAnnouncement();
        }
    }
}

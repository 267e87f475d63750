package com.evdarex.sliao.ui.room.helper;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageBaseBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageCollectBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageEmotionBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageGiftBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageRoomNoticeBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageSelfEnterBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageSystemNoticeBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageTextBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageUserEnterBean;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.SpannableStringUtile;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.AutoSizeConfig;

import pl.droidsonroids.gif.GifImageView;

public class RoomMessageHelper
{
    private final BaseActivity mActivity;
    private final RoomMessageListener mListener;
    private final RecyclerView messageRV;
    private final TextView newMessageTV;
    private final BaseQuickAdapter<RoomMessageBaseBean, BaseViewHolder> mMessageAdapter;

    /**
     * This is true only while a smooth scroll started by checkMessageScrollToBottom(false) is
     * under way. Dragging, reaching idle or a direct jump clears it.
     */
    private boolean isMessageScrollingToBottom = false;
    /**
     * This is the follow mode. A drag clears it. Reaching the bottom, tapping the banner or
     * showing the list sets it again.
     */
    private boolean shouldMessageScrollToBottom = true;

    public RoomMessageHelper(BaseActivity activity, RoomMessageListener listener)
    {
        // The layout of the activity must contain rv_message and tv_new_message.
        this(activity, listener, activity.findViewById(R.id.rv_message), activity.findViewById(R.id.tv_new_message));
    }

    public RoomMessageHelper(BaseActivity activity, RoomMessageListener listener, RecyclerView messageRV, TextView newMessageTV)
    {
        mActivity = activity;
        mListener = listener;
        this.messageRV = messageRV;
        this.newMessageTV = newMessageTV;
        messageRV.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
            {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext())
                {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
                    {
                        // This ignores the passed displayMetrics and uses the dpi that
                        // AutoSizeConfig recorded at start-up, so the speed is the same whatever
                        // density is active. At 480 dpi this gives 150 / 480 = 0.3125 ms per
                        // pixel, so 1000 px takes about 312 ms.
                        return 150f / AutoSizeConfig.getInstance().getInitDensityDpi();
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        });
        messageRV.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState)
            {
                super.onScrollStateChanged(rv, newState);

                switch (newState)
                {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isMessageScrollingToBottom = false;
                        // The list stopped short of the bottom. A follow scroll is tried again,
                        // which does nothing if the user has dragged.
                        if (rv.canScrollVertically(1))
                        {
                            checkMessageScrollToBottom(false);
                        }
                        else
                        {
                            // The list is at the bottom, so the banner is hidden and follow mode
                            // resumes.
                            newMessageTV.setVisibility(View.INVISIBLE);
                            shouldMessageScrollToBottom = true;
                            mListener.checkMessageLength();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // The user took over, so new rows must no longer pull the list down.
                        shouldMessageScrollToBottom = false;
                        isMessageScrollingToBottom = false;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        mMessageAdapter = new BaseQuickAdapter<RoomMessageBaseBean, BaseViewHolder>(R.layout.app_item_room_chat)
        {
            @Override
            protected void convert(BaseViewHolder holder, RoomMessageBaseBean item)
            {
                // Rows are recycled and the layout holds every message variant. Everything is
                // hidden first, and each branch reveals only its own section.
                holder.setGone(R.id.ll_collection, true);
                holder.setGone(R.id.ll_room_notice, true);
                holder.setGone(R.id.tv_system_notice, true);
                holder.setGone(R.id.rl_user_text, true);
                holder.setGone(R.id.rl_user_emotion, true);
                holder.setGone(R.id.rl_user_gift, true);
                holder.setGone(R.id.rl_user_enter, true);
                holder.setGone(R.id.ll_user_server_enter, true);

                if (item instanceof RoomMessageCollectBean)
                {
                    holder.setGone(R.id.ll_collection, false);
                }
                else if (item instanceof RoomMessageEmotionBean)
                {
                    holder.setGone(R.id.rl_user_emotion, false);

                    RoomMessageEmotionBean emotionItem = (RoomMessageEmotionBean) item;
                    RelativeLayout rlUser = holder.findView(R.id.rl_user_emotion);
                    ImageUtil.getInstance().loadNinePatchBackgroundHalfSubtractOne(mActivity, emotionItem.getBubble(), rlUser, R.drawable.app_room_chat_txt_bg);
                    ((TextView) rlUser.findViewById(R.id.tv_user_name)).setText(CommonUtil.limitString(emotionItem.getFrom().getNickName(), 8, "…"));
                    // Gender 0 shows the charm-level icon, any other gender shows the wealth-level
                    // icon. The icon is hidden when that level is 0.
                    ImageUtil.getInstance().loadImageLocal(mActivity, emotionItem.getFrom().getGender() == 0 ?
                            NumToNumImageUtile.getInstance().getCharmLevelIcon(emotionItem.getFrom().getCharmLvl()) :
                            NumToNumImageUtile.getInstance().getWealthLevelIcon(emotionItem.getFrom().getLevel())
                            , (ImageView) rlUser.findViewById(R.id.iv_user_level));

                    ImageView iv_user_level = rlUser.findViewById(R.id.iv_user_level);
                    if (emotionItem.getFrom().getGender() == 0)
                    {
                        iv_user_level.setVisibility(emotionItem.getFrom().getCharmLvl() > 0 ? View.VISIBLE : View.GONE);
                    }
                    else
                    {
                        iv_user_level.setVisibility(emotionItem.getFrom().getLevel() > 0 ? View.VISIBLE : View.GONE);
                    }

                    ImageView iv_emotion = rlUser.findViewById(R.id.iv_emotion);
                    GifImageView giv_emotion = rlUser.findViewById(R.id.giv_emotion);
                    if (TextUtils.isEmpty(emotionItem.getEmotion().getAnimation()))
                    {
                        iv_emotion.setVisibility(View.VISIBLE);
                        ImageUtil.getInstance().loadImageLocal(mActivity, emotionItem.getEmotion().getImage(), iv_emotion);
                        giv_emotion.setVisibility(View.GONE);
                        // Clearing the drawable stops a GIF left over from a recycled row.
                        giv_emotion.setImageDrawable(null);
                    }
                    else
                    {
                        // Once the animation has played, rebinding shows the still image so a
                        // recycled row does not replay the GIF.
                        if (emotionItem.isAnimationCompleted())
                        {
                            iv_emotion.setVisibility(View.VISIBLE);
                            ImageUtil.getInstance().loadImageLocal(mActivity, emotionItem.getEmotion().getImage(), iv_emotion);
                            giv_emotion.setVisibility(View.GONE);
                            giv_emotion.setImageDrawable(null);
                        }
                        else
                        {
                            iv_emotion.setVisibility(View.GONE);
                            // A pending still-image load is cancelled so it cannot land in this
                            // recycled view while the GIF shows.
                            ImageUtil.getInstance().cancelLoadImage(getContext(), iv_emotion);
                            giv_emotion.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(emotionItem.getEmotion().getImage()))
                            {
                                // With no still image to fall back to, the GIF gets no completion
                                // callback. This row is never reported as completed from here.
                                ImageUtil.getInstance().loadGifLocal(emotionItem.getEmotion().getAnimation(), giv_emotion, 0, null);
                            }
                            else
                            {
                                // The still image is preloaded into the hidden view so it is ready
                                // when the GIF ends. The callback then swaps views and reports the
                                // id so the model can mark the row completed.
                                ImageUtil.getInstance().loadImageLocal(mActivity, emotionItem.getEmotion().getImage(), (ImageView) rlUser.findViewById(R.id.iv_emotion));
                                ImageUtil.getInstance().loadGifLocal(emotionItem.getEmotion().getAnimation(), giv_emotion, 1, () ->
                                {
                                    giv_emotion.setVisibility(View.GONE);
                                    giv_emotion.setImageDrawable(null);
                                    iv_emotion.setVisibility(View.VISIBLE);
                                    mListener.onGIFEmotionCompleted(item.getId());
                                });
                            }
                        }
                    }

                    // The id is read once at bind time, so the click opens the card of this row's
                    // sender.
                    long userId = emotionItem.getFrom().getUserId();
                    rlUser.findViewById(R.id.rl_user).setOnClickListener((ThrottleClickListener) v -> mListener.showUserCardDialog(userId));
                }
                else if (item instanceof RoomMessageGiftBean)
                {
                    holder.setGone(R.id.rl_user_text, false);

                    final RoomMessageGiftBean giftItem = (RoomMessageGiftBean) item;
                    RelativeLayout rlUser = holder.findView(R.id.rl_user_text);
                    TextView tvSendText = rlUser.findViewById(R.id.tv_send_text);
                    // This view is shared with text and self-enter rows, which load custom
                    // bubbles. Gift rows reset it to the default background.
                    tvSendText.setBackgroundResource(R.drawable.app_room_chat_txt_bg);

                    Drawable frameDrawable = ResourceUtils.getDrawable(giftItem.getSender().getGender() == 0 ?
                            NumToNumImageUtile.getInstance().getCharmLevelIcon(giftItem.getSender().getCharmLvl()) :
                            NumToNumImageUtile.getInstance().getWealthLevelIcon(giftItem.getSender().getLevel())
                    );
                    // The level icon is drawn at 17.6 dp square. appendImage(..., 2) is used for
                    // it throughout.
                    frameDrawable.setBounds(0, 0, SizeUtils.dp2px(17.6f), SizeUtils.dp2px(17.6f));

                    SpanUtils spanUtils = SpanUtils.with(tvSendText);
                    if (giftItem.getSender().getGender() == 0)
                    {
                        if (giftItem.getSender().getCharmLvl() > 0) spanUtils.appendImage(frameDrawable, 2);
                    }
                    else
                    {
                        if (giftItem.getSender().getLevel() > 0) spanUtils.appendImage(frameDrawable, 2);
                    }
                    // Nicknames are cut to 8 characters plus "…". The span that follows applies to
                    // this nickname only.
                    spanUtils.append(String.format(Locale.getDefault(), "%s：", CommonUtil.limitString(giftItem.getSender().getNickName(), 8, "…")))
                            .setForegroundColor(Color.parseColor("#cccccc"))
                            .setFontSize(SizeUtils.dp2px(11))
                            .setClickSpan(new ClickableSpan()
                            {
                                @Override
                                public void updateDrawState(@NonNull TextPaint ds)
                                {
                                    ds.setColor(Color.parseColor("#cccccc"));
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(@NonNull View widget)
                                {
                                    mListener.showUserCardDialog(giftItem.getSender().getUserId());
                                }
                            })
                            .append(mActivity.getString(R.string.app_room_send))
                            .setForegroundColor(Color.parseColor("#ffffff"))
                            .setFontSize(SizeUtils.dp2px(12))
                            .append(" ")
                            .append(giftItem.getReceiver() == null ? mActivity.getString(R.string.app_room_send_gift_all_mic) : CommonUtil.limitString(giftItem.getReceiver().getNickName(), 6, "…"))
                            .setFontSize(SizeUtils.dp2px(12))
                            .setClickSpan(new ClickableSpan()
                            {
                                @Override
                                public void updateDrawState(@NonNull TextPaint ds)
                                {
                                    ds.setColor(Color.parseColor("#ffffde00"));
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(@NonNull View widget)
                                {
                                    if (giftItem.getReceiver() != null)
                                    {
                                        mListener.showUserCardDialog(giftItem.getReceiver().getUserId());
                                    }
                                }
                            })
                            .append(" ");

                    // A gift with a source gift shows both names as text with no count. Otherwise
                    // it shows the icon, or the name below API 23, followed by "xN".
                    ConfigBean.GiftBean srcGift = giftItem.getSrcGift();
                    if (srcGift != null)
                    {
                        spanUtils.append(String.format(Locale.getDefault(), "%s (%s) ", giftItem.getGift().getName(), srcGift.getName()))
                                .setFontSize(SizeUtils.dp2px(12))
                                .setForegroundColor(Color.parseColor("#ffffde00"));
                    }
                    else
                    {
                        // The network-drawable icon is used only on API 23 and above. Older
                        // versions fall back to the gift name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            ImageUtil.NetworkDrawable target = ImageUtil.getInstance().createNetworkDrawable(mActivity, giftItem.getGift().getIcon(), 0);
                            target.setBounds(0, 0, SizeUtils.dp2px(20f), SizeUtils.dp2px(20f));
                            spanUtils.appendImage(target, 2);
                        }
                        else
                        {
                            spanUtils.append(giftItem.getGift().getName())
                                    .setFontSize(SizeUtils.dp2px(12));
                        }
                        spanUtils.append(" ")
                                .append(String.format(Locale.getDefault(), "x%d", giftItem.getNum()))
                                .setFontSize(SizeUtils.dp2px(12))
                                .setForegroundColor(Color.parseColor("#ffffff"));
                    }

                    // create() applies the built text to tvSendText. Without it the row keeps its
                    // old recycled text.
                    spanUtils.create();
                }
                else if (item instanceof RoomMessageRoomNoticeBean)
                {
                    holder.setGone(R.id.ll_room_notice, false);

                    final RoomMessageRoomNoticeBean roomNoticeItem = (RoomMessageRoomNoticeBean) item;
                    LinearLayout llRoomNotice = holder.findView(R.id.ll_room_notice);
                    ((TextView) llRoomNotice.findViewById(R.id.tv_room_notice)).setText(roomNoticeItem.getContent());
                }
                else if (item instanceof RoomMessageSystemNoticeBean)
                {
                    holder.setGone(R.id.tv_system_notice, false);

                    final RoomMessageSystemNoticeBean systemNoticeItem = (RoomMessageSystemNoticeBean) item;
                    ((TextView) holder.findView(R.id.tv_system_notice)).setText(systemNoticeItem.getContent());
                }
                else if (item instanceof RoomMessageTextBean)
                {
                    holder.setGone(R.id.rl_user_text, false);

                    final RoomMessageTextBean textItem = (RoomMessageTextBean) item;
                    RelativeLayout rlUser = holder.findView(R.id.rl_user_text);
                    TextView tvSendText = rlUser.findViewById(R.id.tv_send_text);
                    ImageUtil.getInstance().loadNinePatchBackgroundHalfSubtractOne(mActivity, textItem.getBubble(), tvSendText, R.drawable.app_room_chat_txt_bg);

                    Drawable frameDrawable = ResourceUtils.getDrawable(textItem.getFrom().getGender() == 0 ?
                            NumToNumImageUtile.getInstance().getCharmLevelIcon(textItem.getFrom().getCharmLvl()) :
                            NumToNumImageUtile.getInstance().getWealthLevelIcon(textItem.getFrom().getLevel())
                    );
                    frameDrawable.setBounds(0, 0, SizeUtils.dp2px(17.6f), SizeUtils.dp2px(17.6f));

                    SpanUtils spanUtils = SpanUtils.with(tvSendText);
                    if (textItem.getFrom().getGender() == 0)
                    {
                        if (textItem.getFrom().getCharmLvl() > 0) spanUtils.appendImage(frameDrawable, 2);
                    }
                    else
                    {
                        if (textItem.getFrom().getLevel() > 0) spanUtils.appendImage(frameDrawable, 2);
                    }
                    spanUtils.append(String.format(Locale.getDefault(), "%s：", CommonUtil.limitString(textItem.getFrom().getNickName(), 8, "…")))
                            .setFontSize(SizeUtils.dp2px(11))
                            .setForegroundColor(Color.parseColor("#cccccc"));
                    // This click span applies to the nickname segment appended just before it.
                    spanUtils.setClickSpan(new ClickableSpan()
                    {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds)
                        {
                            ds.setColor(Color.parseColor("#cccccc"));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View widget)
                        {
                            mListener.showUserCardDialog(textItem.getFrom().getUserId());
                        }
                    }).append(textItem.getContent()).setFontSize(SizeUtils.dp2px(12));
                    spanUtils.append(" ");

                    // Tail-light icons are added only on API 23 and above, each at 20 dp square.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && textItem.getTailLights() != null)
                    {
                        for (String url : textItem.getTailLights())
                        {
                            ImageUtil.NetworkDrawable target = ImageUtil.getInstance().createNetworkDrawable(mActivity, url, 0);
                            target.setBounds(0, 0, SizeUtils.dp2px(20f), SizeUtils.dp2px(20f));
                            spanUtils.appendImage(target, 2);
                        }
                    }
                    spanUtils.create();
                }
                else if (item instanceof RoomMessageUserEnterBean)
                {
                    holder.setGone(R.id.ll_user_server_enter, false);

                    final RoomMessageUserEnterBean userEnterItem = (RoomMessageUserEnterBean) item;
                    LinearLayout llServerEnter = holder.findView(R.id.ll_user_server_enter);
                    ImageUtil.getInstance().loadImageLocal(mActivity, userEnterItem.getUser().getGender() == 0 ?
                            NumToNumImageUtile.getInstance().getCharmLevelIcon(userEnterItem.getUser().getCharmLvl()) :
                            NumToNumImageUtile.getInstance().getWealthLevelIcon(userEnterItem.getUser().getLevel())
                            , (ImageView) llServerEnter.findViewById(R.id.iv_user_level));

                    ImageView iv_user_level = llServerEnter.findViewById(R.id.iv_user_level);
                    if (userEnterItem.getUser().getGender() == 0)
                    {
                        iv_user_level.setVisibility(userEnterItem.getUser().getCharmLvl() > 0 ? View.VISIBLE : View.GONE);
                    }
                    else
                    {
                        iv_user_level.setVisibility(userEnterItem.getUser().getLevel() > 0 ? View.VISIBLE : View.GONE);
                    }

                    ((TextView) llServerEnter.findViewById(R.id.tv_user_enter)).setText(
                            SpannableStringUtile.getSpannableColor(
                                    String.format(Locale.getDefault(), mActivity.getString(R.string.app_room_user_server_enter_room), userEnterItem.getUser().getShowName()),
                                    userEnterItem.getUser().getShowName(),
                                    Color.parseColor("#09FF32")
                            )
                    );

                    long userId = userEnterItem.getUser().getUserId();
                    // The click opens the card of the entering user, whose id is read at bind
                    // time.
                    llServerEnter.findViewById(R.id.tv_user_enter).setOnClickListener((ThrottleClickListener) v -> mListener.showUserCardDialog(userId));
                }
                else if (item instanceof RoomMessageSelfEnterBean)
                {
                    holder.setGone(R.id.rl_user_text, false);
                    final RoomMessageSelfEnterBean userSelfEnterBean = (RoomMessageSelfEnterBean) item;
                    RelativeLayout rlUser = holder.findView(R.id.rl_user_text);
                    TextView tvSendText = rlUser.findViewById(R.id.tv_send_text);
                    ImageUtil.getInstance().loadNinePatchBackgroundHalfSubtractOne(mActivity, userSelfEnterBean.getBubble(), tvSendText, R.drawable.app_room_chat_txt_bg);

                    Drawable frameDrawable = ResourceUtils.getDrawable(userSelfEnterBean.getHost().getGender() == 0 ?
                            NumToNumImageUtile.getInstance().getCharmLevelIcon(userSelfEnterBean.getHost().getCharmLvl()) :
                            NumToNumImageUtile.getInstance().getWealthLevelIcon(userSelfEnterBean.getHost().getLevel())
                    );
                    frameDrawable.setBounds(0, 0, SizeUtils.dp2px(17.6f), SizeUtils.dp2px(17.6f));

                    SpanUtils spanUtils = SpanUtils.with(tvSendText);
                    if (userSelfEnterBean.getHost().getGender() == 0)
                    {
                        if (userSelfEnterBean.getHost().getCharmLvl() > 0) spanUtils.appendImage(frameDrawable, 2);
                    }
                    else
                    {
                        if (userSelfEnterBean.getHost().getLevel() > 0) spanUtils.appendImage(frameDrawable, 2);
                    }
                    spanUtils.append(String.format(Locale.getDefault(), "%s：", CommonUtil.limitString(userSelfEnterBean.getHost().getNickName(), 8, "…")))
                            .setFontSize(SizeUtils.dp2px(11))
                            .setClickSpan(new ClickableSpan()
                            {
                                @Override
                                public void updateDrawState(@NonNull TextPaint ds)
                                {
                                    ds.setColor(Color.parseColor("#cccccc"));
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(@NonNull View widget)
                                {
                                    mListener.showUserCardDialog(userSelfEnterBean.getHost().getUserId());
                                }
                            })
                            .append(mActivity.getString(R.string.app_room_user_server_enter_welcome_last))
                            .setFontSize(SizeUtils.dp2px(12))
                            .setForegroundColor(Color.parseColor("#ffffff"))
                            .append(String.format(Locale.getDefault(), " %s ", CommonUtil.limitString(userSelfEnterBean.getSelf().getNickName(), 7, "…")))
                            .setFontSize(SizeUtils.dp2px(12))
                            .setClickSpan(new ClickableSpan()
                            {
                                @Override
                                public void updateDrawState(@NonNull TextPaint ds)
                                {
                                    ds.setColor(Color.parseColor("#FFFC00"));
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(@NonNull View widget)
                                {
                                    mListener.showUserCardDialog(userSelfEnterBean.getSelf().getUserId());
                                }
                            })
                            .append(mActivity.getString(R.string.app_room_user_server_enter_welcome))
                            .setFontSize(SizeUtils.dp2px(12))
                            .setForegroundColor(Color.parseColor("#ffffff"))
                            .append(" ");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && userSelfEnterBean.getTailLights() != null)
                    {
                        for (String url : userSelfEnterBean.getTailLights())
                        {
                            ImageUtil.NetworkDrawable target = ImageUtil.getInstance().createNetworkDrawable(mActivity, url, 0);
                            target.setBounds(0, 0, SizeUtils.dp2px(20f), SizeUtils.dp2px(20f));
                            spanUtils.appendImage(target);
                        }
                    }
                    spanUtils.create();
                }
                else
                {
                    // Any subclass without a branch leaves every section hidden.
                    com.evdarex.datacenter.utils.CommonUtil.debugThrow("Wrong message: " + item.getClass().getSimpleName());
                }
            }
        };
        mMessageAdapter.addChildClickViewIds(R.id.btn_collection);
        mMessageAdapter.setOnItemChildClickListener((adapter, view, position) ->
        {
            switch (view.getId())
            {
                case R.id.btn_collection:
                    // The result is ignored and errors are shown as a toast. The subscription is
                    // disposed on ON_DESTROY so it cannot outlive the activity.
                    mListener.collectRoom()
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mActivity, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(mActivity, e));
                    break;
            }
        });
        mMessageAdapter.setDiffCallback(new MessageDiffCallback());
        mMessageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount)
            {
                super.onItemRangeInserted(positionStart, itemCount);

                // With no rows there is no target position to scroll to.
                if (mMessageAdapter.getItemCount() == 0) return;

                if (positionStart == 0)
                {
                    // A batch inserted at position 0 with more than 10 rows first jumps to the
                    // tenth row from the end, so the smooth scroll below covers at most about ten
                    // rows. For example, 25 rows inserted means a jump to position 15 and then a
                    // smooth scroll to 24.
                    if (itemCount > 10) messageRV.scrollToPosition(itemCount - 10);
                }
                // The banner is shown only when follow mode did not scroll, a follow scroll is not
                // already settling, and the listener says messages are shown.
                if (!checkMessageScrollToBottom(false)
                        && (!(messageRV.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING && isMessageScrollingToBottom))
                        && mListener.getIsShowMessages())
                {
                    newMessageTV.setVisibility(View.VISIBLE);
                }
            }
        });
        messageRV.setAdapter(mMessageAdapter);
        // With no item animator, rebinding a row (for example when an emotion completes) swaps its
        // content in place without a change animation.
        messageRV.setItemAnimator(null);

        newMessageTV.setOnClickListener((ThrottleClickListener) v ->
        {
            // Tapping the banner turns follow mode back on and jumps straight to the last row.
            shouldMessageScrollToBottom = true;
            checkMessageScrollToBottom(true);
        });
    }

    public RecyclerView getMessageRV()
    {
        return messageRV;
    }

    public TextView getNewMessageTV()
    {
        return newMessageTV;
    }

    public void onIsShowMessagesChanged(boolean isShowMessages)
    {
        messageRV.setVisibility(isShowMessages ? View.VISIBLE : View.GONE);

        // Reopening the list always snaps to the newest message.
        if (isShowMessages)
        {
            shouldMessageScrollToBottom = true;
            checkMessageScrollToBottom(true);
        }
    }

    public void onMessagesChanged(List<RoomMessageBaseBean> messages)
    {
        // The list is diffed with MessageDiffCallback. Inserted ranges reach the observer above,
        // which drives the follow scroll and the banner.
        mMessageAdapter.setDiffNewData(messages);
    }

    /**
     * This returns true only while follow mode is on, the list is idle and it has rows. A smooth
     * scroll is not started during a drag or settle.
     */
    public boolean checkMessageScrollToBottom(boolean force)
    {
        if (shouldMessageScrollToBottom
                && messageRV.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && mMessageAdapter.getItemCount() > 0)
        {
            newMessageTV.setVisibility(View.INVISIBLE);
            if (force)
            {
                // A direct jump changes no scroll state, so no IDLE callback will follow. The flag
                // is cleared and the length check is run here instead.
                messageRV.scrollToPosition(mMessageAdapter.getItemCount() - 1);
                isMessageScrollingToBottom = false;
                mListener.checkMessageLength();
            }
            else
            {
                // The flag is set so the insert observer does not show the banner while this
                // scroll settles. The IDLE handler clears it again.
                messageRV.smoothScrollToPosition(mMessageAdapter.getItemCount() - 1);
                isMessageScrollingToBottom = true;
            }
            return true;
        }
        return false;
    }

    private static class MessageDiffCallback extends DiffUtil.ItemCallback<RoomMessageBaseBean>
    {
        @Override
        public boolean areItemsTheSame(@NonNull RoomMessageBaseBean oldItem, @NonNull RoomMessageBaseBean newItem)
        {
            // Rows are matched by their numeric id alone.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull RoomMessageBaseBean oldItem, @NonNull RoomMessageBaseBean newItem)
        {
            // Only emotion rows compare content, and only their animation-completed flag. Any
            // other row with the same id is never rebound, even if its text changes. A row that
            // shares an id with an emotion row must also be an emotion row, or the cast fails.
            if (oldItem instanceof RoomMessageEmotionBean)
            {
                RoomMessageEmotionBean oldEmotionItem = (RoomMessageEmotionBean) oldItem;
                RoomMessageEmotionBean newEmotionItem = (RoomMessageEmotionBean) newItem;
                return oldEmotionItem.isAnimationCompleted() == newEmotionItem.isAnimationCompleted();
            }
            // Non-emotion rows always count as unchanged.
            return true;
        }
    }

    /**
     * This is implemented by the room screen. checkMessageLength is called whenever the list
     * settles or jumps to the bottom.
     */
    public interface RoomMessageListener
    {
        void checkMessageLength();

        boolean getIsShowMessages();

        void showUserCardDialog(long userId);

        void onGIFEmotionCompleted(long messageId);

        Single<Boolean> collectRoom();
    }
}

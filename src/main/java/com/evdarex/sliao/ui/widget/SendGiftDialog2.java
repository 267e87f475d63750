package com.evdarex.sliao.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.room.model.BaseRoomViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.widget.adapter.RoomViewPager2Adapter;
import com.evdarex.sliao.ui.widget.bean.SendGiftSeatBean;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.ViewModelActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * Bottom dialog for picking and sending gifts; behaviour depends on type. ACTIVITY only picks a
 * gift for the listener, USER_MINE sends to one user, the two ROOM types send through
 * BaseRoomViewModel to chosen seat users or to one user, and VOICE_AND_VIDEO sends through
 * CallRoomViewModel.
 */
public class SendGiftDialog2 extends DialogFragment {
    public static final int GIFT_DIALOG_ACTIVITY_SEND = 0;
    public static final int GIFT_DIALOG_USER_MINE_SEND = 1;
    public static final int GIFT_DIALOG_ROOM_SEAT_SEND = 2;
    public static final int GIFT_DIALOG_ROOM_NO_SEAT_SEND = 3;
    public static final int GIFT_DIALOG_ROOM_VOICE_AND_VIDEO = 4;
    private static final String TYPE = "dialogType";
    private static final String ISGAME = "is_game";
    private static final String SEATS = "seats";
    private static final String USERID = "userId";
    private boolean isGame;
    private int type;
    private ImageView bgIV;
    private ViewPager2 giftVP;
    private LinearLayout dotLL;
    private TextView userBalanceTV;
    private Button giftItemBTN;
    private Button knapsackItemBTN;
    private Button permanentBTN;
    private Button interestingBTN;
    private Button confirmBTN;
    private RecyclerView seatUserRV;
    private LinearLayout specialLL;
    private TextView numTV;
    private LinearLayout sendGiftLL;
    private Button allWheatBTN;
    private LinearLayout onSeatsLL;
    private View lineVM;
    private View lineVM2;
    private ConstraintLayout sendGiftCL;
    private ConstraintLayout sendViewCL;
    private ImageView shiIV;
    private ImageView geIV;
    private RelativeLayout apertureRL;
    private SVGAImageView sendGiftBgSVGAIV;
    private BaseRoomViewModel mViewModel;
    private CallRoomViewModel mCallViewModel;
    /**
     * pos and giftItem are handed to each new RoomViewPager2Adapter and updated through
     * onGiftItemPosition.
     */
    private int giftItem = 0;
    /**
     * Index into the list of the active tab; reset to 0 on tab change.
     */
    private int giftPosition = 0;
    private int pos = 0;
    /**
     * The page whose dot is currently marked.
     */
    private int curIndex = 0;
    /**
     * Active tab, matching the buttons in initTitle: 0 giftItemBTN, 1 permanentBTN, 2
     * interestingBTN, 3 knapsackItemBTN.
     */
    private int giftType = 0;
    /**
     * Countdown shown as two digits in shiIV and geIV; starts at 30.
     */
    private int timeStr;
    /**
     * True when every seat user is selected; passed to mViewModel with each room gift.
     */
    private boolean isAllWheat = false;
    private RoomGiftDialogListener mListener;
    /**
     * Recipient user ids for room and single-user sends; never filled for the call type.
     */
    private final List<Long> sendUserIds = new ArrayList<>();
    private CountDownTimer sendRoomTimer;
    private CountDownTimer mTaskTimer;
    private List<RoomGiftKnapsackListBean> knapsackData;
    private List<RoomGiftKnapsackListBean> giftData;
    private List<RoomGiftKnapsackListBean> PermanentData;
    private List<RoomGiftKnapsackListBean> InterestingData;
    private BaseQuickAdapter<SendGiftSeatBean, BaseViewHolder> mAdapter;
    private List<SendGiftSeatBean> seatUsers;
    private int giftNum = 1;
    private SendGiftNumPopup mGiftNumPopup;
    /**
     * True while a long press on sendGiftCL is repeating sends.
     */
    private boolean isDoubleHit;
    private AnimatorSet mAnimatorSet;
    /**
     * Cached balance from getUserCoin, checked before shop sends.
     */
    private long userBalanceCoin;
    private Long userId;

    /**
     * The seats list is sorted in place, so the caller's list is reordered, and SendGiftSeatBean
     * must be Comparable. A null userId is not stored; Bundle.getLong then reads 0 for the
     * single-recipient types. ROOM_SEAT_SEND needs seats, since iniRoomSeatsUI reads
     * seatUsers.size().
     */
    public static SendGiftDialog2 newInstance(@dialogType int type, ArrayList<SendGiftSeatBean> seats, Long userId, boolean isGame) {
        Bundle args = new Bundle();
        SendGiftDialog2 fragment = new SendGiftDialog2();
        args.putInt(TYPE, type);
        args.putBoolean(ISGAME, isGame);
        if (seats != null) {
            Collections.sort(seats);
            args.putParcelableArrayList(SEATS, seats);
        }
        if (userId != null) {
            args.putLong(USERID, userId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read before inflating because type decides which views are set up below.
        // Only the two single-recipient types prefill sendUserIds. ROOM_SEAT_SEND starts with no
        // recipient until seats are tapped.
        final Bundle args = getArguments();
        if (args != null) {
            type = args.getInt(TYPE);
            isGame = args.getBoolean(ISGAME);
            switch (type) {
                case GIFT_DIALOG_USER_MINE_SEND:
                    userId = args.getLong(USERID);
                    sendUserIds.clear();
                    sendUserIds.add(userId);
                    break;
                case GIFT_DIALOG_ROOM_SEAT_SEND:
                    seatUsers = args.getParcelableArrayList(SEATS);
                    break;
                case GIFT_DIALOG_ROOM_NO_SEAT_SEND:
                    userId = args.getLong(USERID);
                    sendUserIds.clear();
                    sendUserIds.add(userId);
                    break;
                default:
                    break;
            }
        }
        View view = inflater.inflate(R.layout.app_dialog_room_gift, container);
        bgIV = view.findViewById(R.id.iv_bg);
        giftVP = view.findViewById(R.id.vp_gift);
        dotLL = view.findViewById(R.id.ll_dot);
        userBalanceTV = view.findViewById(R.id.tv_user_balance);
        giftItemBTN = view.findViewById(R.id.btn_gift_item);
        knapsackItemBTN = view.findViewById(R.id.btn_backpack_item);
        permanentBTN = view.findViewById(R.id.btn_permanent_item);
        interestingBTN = view.findViewById(R.id.btn_interesting_item);
        seatUserRV = view.findViewById(R.id.rv_seat_user);
        specialLL = view.findViewById(R.id.ll_sepcial);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        numTV = view.findViewById(R.id.tv_num);
        sendGiftLL = view.findViewById(R.id.ll_send_gift);
        allWheatBTN = view.findViewById(R.id.btn_all_wheat);
        lineVM = view.findViewById(R.id.view_line);
        lineVM2 = view.findViewById(R.id.view_line2);
        onSeatsLL = view.findViewById(R.id.ll_on_seats);
        sendGiftCL = view.findViewById(R.id.cl_send_gift);
        sendViewCL = view.findViewById(R.id.cl_send_view);
        geIV = view.findViewById(R.id.iv_ge);
        shiIV = view.findViewById(R.id.iv_shi);
        sendGiftBgSVGAIV = view.findViewById(R.id.svga_iv_send_gift_bg);
        apertureRL = view.findViewById(R.id.rl_aperture);
        userBalanceTV.setOnClickListener(v -> RouterUtil.getInstance().toMineRecharge(requireActivity()));
        switch (type) {
            case GIFT_DIALOG_USER_MINE_SEND:
                permanentBTN.setVisibility(View.GONE);
                interestingBTN.setVisibility(View.GONE);
                initTitle();
                break;
            case GIFT_DIALOG_ACTIVITY_SEND:
                giftType = 0;
                specialLL.setVisibility(View.GONE);
                confirmBTN.setVisibility(View.VISIBLE);
                giftItemBTN.setText(R.string.app_find_select_gift);
                knapsackItemBTN.setVisibility(View.GONE);
                giftItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                // Activity mode sends nothing itself: confirm hands the selected shop gift to the
                // listener and closes. By then giftData must be loaded and giftPosition must lie
                // within it.
                confirmBTN.setOnClickListener(v -> {
                    if (giftData == null || giftData.size() <= giftPosition) {
                        Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                        return;
                    }
                    mListener.giftDialogSendSuccess(giftData.get(giftPosition));
                    dismiss();
                });
                getGiftList();
                break;
            case GIFT_DIALOG_ROOM_SEAT_SEND:
                permanentBTN.setVisibility(View.VISIBLE);
                interestingBTN.setVisibility(View.VISIBLE);
                initTitle();
                iniRoomSeatsUI();
                break;
            case GIFT_DIALOG_ROOM_NO_SEAT_SEND:
                permanentBTN.setVisibility(View.VISIBLE);
                interestingBTN.setVisibility(View.VISIBLE);
                initTitle();
                break;
            case GIFT_DIALOG_ROOM_VOICE_AND_VIDEO:
                permanentBTN.setVisibility(View.GONE);
                interestingBTN.setVisibility(View.GONE);
                initTitle();
            default:
                break;
        }
        // While a long-press repeat is running, a tap stops it; otherwise a tap sends once.
        // sendGiftCL is the combo button, and only startTaskTimer makes it visible, after a
        // successful room or call send.
        sendGiftCL.setOnClickListener(v -> {
            if (isDoubleHit) {
                isDoubleHit = false;
                setDoubleHitSendGift();
            } else {
                switch (type) {
                    case GIFT_DIALOG_ROOM_NO_SEAT_SEND:
                    case GIFT_DIALOG_ROOM_SEAT_SEND:
                        sendRoomGift();
                        break;
                    case GIFT_DIALOG_ROOM_VOICE_AND_VIDEO:
                        sendVoiceAndVideoRoomGift();
                    default:
                        break;
                }
            }
        });
        // Returning true consumes the long press, so Android delivers no click when the finger
        // lifts. onTouch clears isDoubleHit on release, which stops the repeat.
        sendGiftCL.setOnLongClickListener(v -> {
            isDoubleHit = true;
            setDoubleHitSendGift();
            return true;
        });
        sendGiftCL.setOnTouchListener(this::onTouch);
        // sendGiftLL is the regular send button. GIFT_DIALOG_ACTIVITY_SEND has no branch because
        // that mode uses confirmBTN.
        sendGiftLL.setOnClickListener(v -> {
            switch (type) {
                case GIFT_DIALOG_USER_MINE_SEND:
                    sendMineGift();
                    break;
                case GIFT_DIALOG_ROOM_NO_SEAT_SEND:
                case GIFT_DIALOG_ROOM_SEAT_SEND:
                    sendRoomGift();
                    break;
                case GIFT_DIALOG_ROOM_VOICE_AND_VIDEO:
                    sendVoiceAndVideoRoomGift();
                default:
                    break;
            }
        });
        // 设置页数改变监听
        giftVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // curIndex still holds the previous page, so its dot is reset before the new one
                // is marked.
                dotLL.getChildAt(curIndex)
                        .findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_normal);
                dotLL.getChildAt(position)
                        .findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
                curIndex = position;
            }
        });
        bgIV.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.app_room_send_dialog_bg));
        getUserCoin();
        return view;
    }

    /**
     * The host activity must implement RoomGiftDialogListener, or attaching fails with a
     * ClassCastException naming the context. For the room and call types it must also be a
     * ViewModelActivity whose getViewModel() returns the matching model. Other types leave both
     * models null, and the send paths that use them are reached only from those types.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (RoomGiftDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RoomGiftDialogListener");
        }
        // The type is read from the arguments here because onCreateView, which sets the field, has
        // not run yet.
        int dialogType = requireArguments().getInt(TYPE);
        switch (dialogType) {
            case GIFT_DIALOG_ROOM_VOICE_AND_VIDEO:
                mCallViewModel = (CallRoomViewModel) ((ViewModelActivity) requireActivity()).getViewModel();
                break;
            case GIFT_DIALOG_ROOM_SEAT_SEND:
            case GIFT_DIALOG_ROOM_NO_SEAT_SEND:
                mViewModel = (BaseRoomViewModel) ((ViewModelActivity) requireActivity()).getViewModel();
            default:
                break;
        }
    }

    /**
     * The dialog window exists by onStart, so the window attributes are applied here. The result
     * is a full-width, bottom-aligned panel with no dimming.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is refetched on each resume, for example after returning from the recharge
        // screen opened by tapping the balance label.
        getUserCoin();
    }

    /**
     * onStop cancels everything that calls back into views or requireContext: the combo countdown,
     * the pulse animation and the repeat-send timer. sendRoomTimer is nulled so the next long
     * press builds a new one.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopTaskTimer();
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
        if (sendRoomTimer != null) {
            sendRoomTimer.cancel();
            sendRoomTimer = null;
        }
    }

    @IntDef({
            GIFT_DIALOG_ACTIVITY_SEND,
            GIFT_DIALOG_USER_MINE_SEND,
            GIFT_DIALOG_ROOM_SEAT_SEND,
            GIFT_DIALOG_ROOM_NO_SEAT_SEND,
            GIFT_DIALOG_ROOM_VOICE_AND_VIDEO,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface dialogType {
    }

    /**
     * Wires the tab buttons and loads the list for the current giftType, with giftNum starting at
     * 1. The highlighted tab gets #ffffffff and the others #CCCCCCCC.
     */
    private void initTitle() {
        giftItemBTN.setOnClickListener(v -> setType(0));
        permanentBTN.setOnClickListener(v -> setType(1));
        interestingBTN.setOnClickListener(v -> setType(2));
        knapsackItemBTN.setOnClickListener(v -> setType(3));
        giftNum = 1;
        specialLL.setOnClickListener(this::chooseSpecialGiftNum);
        switch (giftType) {
            case 0://礼物
                getGiftList();
                giftItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
            case 1:// 永久礼物
                getPermanentGiftList();
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#ffffffff"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
            case 2:// 有趣的
                getInterestingGiftList();
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#ffffffff"));
                break;
            case 3://背包
                getKnapsackList();
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
            default:
                break;
        }
    }

    /**
     * Reselecting the current tab does nothing. Switching resets curIndex and giftPosition to 0,
     * because an index from the old list may not exist in the new one. It also stops the combo
     * countdown, which hides the combo button.
     */
    private void setType(int type) {
        if (giftType == type) {
            return;
        }
        giftType = type;
        curIndex = 0;
        giftPosition = 0;
        switch (giftType) {
            case 0://礼物
                giftItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                getGiftList();
                break;
            case 1:// 永久礼物
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#ffffffff"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                getPermanentGiftList();
                break;
            case 2:// 有趣的
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#ffffffff"));
                getInterestingGiftList();
                break;
            case 3://背包
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                getKnapsackList();
                break;
            default:
                break;
        }
        stopTaskTimer();
    }

    /**
     * true shows the combo button in place of the number chooser. INVISIBLE keeps both views in
     * their layout space, so nothing shifts.
     */
    private void isShowDoubleBtn(boolean isShowDouble) {
        if (isShowDouble) {
            sendGiftCL.setVisibility(View.VISIBLE);
            specialLL.setVisibility(View.INVISIBLE);
        } else {
            sendGiftCL.setVisibility(View.INVISIBLE);
            specialLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call adds its own ring view and removes it when its animation ends, so rapid sends
     * stack rings briefly. The ring grows from 0 to full size over 1 s while fading to 0.8 alpha.
     */
    private void addAperture() {
        final ImageView aperture = new ImageView(requireContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        aperture.setLayoutParams(layoutParams);
        aperture.setBackgroundResource(R.mipmap.app_room_gift_lucky_send_quan);
        apertureRL.addView(aperture);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(aperture,"scaleX", 0f,1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(aperture,"scaleY", 0f,1f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(aperture,"alpha", 1f,0.8f);
        animatorSet.playTogether(scaleXAnimator,scaleYAnimator,alphaAnimator);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                apertureRL.removeView(aperture);
            }
        });
        animatorSet.start();
    }

    /**
     * Cancelling the previous set lets repeated sends restart the pulse (1 → 1.07 → 1 over 300 ms)
     * instead of overlapping two scale animators on the same view.
     */
    private void playGiftAnimation(final View commonGiftLayouts) {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        ObjectAnimator ObjectAnimatorX = ObjectAnimator.ofFloat(commonGiftLayouts, "scaleX", 1f, 1.07f, 1);
        ObjectAnimator ObjectAnimatorY = ObjectAnimator.ofFloat(commonGiftLayouts, "scaleY", 1f, 1.07f, 1);
        mAnimatorSet.playTogether(ObjectAnimatorX, ObjectAnimatorY);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        mAnimatorSet.start();
    }

    /**
     * isDoubleHit must be set before calling. true starts or restarts repeated sending; false
     * cancels and drops the timer.
     */
    private void setDoubleHitSendGift() {
        if (isDoubleHit) {
            if (sendRoomTimer == null) {
                // Android's CountDownTimer with equal duration and interval ticks once right after
                // start and calls onFinish about 300 ms later. onFinish restarts it while
                // isDoubleHit is still true, so a held press sends roughly every 300 ms until
                // release.
                sendRoomTimer = new CountDownTimer(300, 300) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        switch (type) {
                            case GIFT_DIALOG_ROOM_NO_SEAT_SEND:
                            case GIFT_DIALOG_ROOM_SEAT_SEND:
                                sendRoomGift();
                                break;
                            case GIFT_DIALOG_ROOM_VOICE_AND_VIDEO:
                                sendVoiceAndVideoRoomGift();
                            default:
                                break;
                        }
                    }

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onFinish() {
                        if (isDoubleHit) {
                            sendRoomTimer.start();
                        }
                    }
                };
            }
            // Cancel comes before start so a timer that is already running is restarted from full,
            // rather than left with two pending tick chains.
            sendRoomTimer.cancel();
            sendRoomTimer.start();
        } else {
            if (sendRoomTimer != null) {
                sendRoomTimer.cancel();
                sendRoomTimer = null;
            }
        }
    }

    private void startTaskTimer() {
        // stopTaskTimer hides the combo button and clears mTaskTimer, so it must run before
        // isShowDoubleBtn(true) or the button would be hidden again. Because mTaskTimer is null
        // afterwards, the block below builds a fresh timer on every call.
        stopTaskTimer();
        timeStr = 30;
        isShowDoubleBtn(true);
        addAperture();
        playGiftAnimation(sendViewCL);
        if (mTaskTimer == null) {
            // 3000 ms at 100 ms steps gives about 30 ticks, counting timeStr down from 30. Each
            // tick puts the tens digit in shiIV and the units digit in geIV: 30 shows 3 and 0, 29
            // shows 2 and 9. When time runs out the number chooser comes back.
            mTaskTimer = new CountDownTimer(3000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ImageUtil.getInstance().loadImageLocal(requireContext(),
                            NumToNumImageUtile.getInstance().getLuckyNumIcon(timeStr / 10), shiIV);
                    ImageUtil.getInstance().loadImageLocal(requireContext(),
                            NumToNumImageUtile.getInstance().getLuckyNumIcon(timeStr % 10), geIV);
                    timeStr--;
                }

                @Override
                public void onFinish() {
                    isShowDoubleBtn(false);
                }
            };
        }
        mTaskTimer.cancel();
        mTaskTimer.start();
    }

    private void stopTaskTimer() {
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
            isShowDoubleBtn(false);
        }
    }

    /**
     * At least one recipient is required. Shop tabs check the cached balance first; bag sends skip
     * that check because they spend owned items. On success the balance is refetched and the combo
     * countdown restarts, which makes sendGiftCL available for quick repeats.
     */
    @SuppressLint("CheckResult")
    private void sendRoomGift() {
        if (sendUserIds.size() <= 0) {
            Toasty.normal(requireContext(), R.string.app_room_send_gift_user).show();
            return;
        }
        switch (giftType) {
            case 0:// 普通礼物
                if (giftData == null || giftData.size() <= giftPosition) {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                    return;
                }
                // The cost covers every recipient: price 10, giftNum 5 and 3 recipients need 150
                // coins. userBalanceCoin is the value last fetched by getUserCoin, which is
                // refetched after each successful send.
                if (userBalanceCoin < giftData.get(giftPosition).getPrice() * giftNum * sendUserIds.size()) {
                    mListener.giftDialogNotEnoughMoney();
                } else {
                    mViewModel.sendGiftByShop(giftData.get(giftPosition).getId(), giftNum, sendUserIds, isAllWheat)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(sendGiftBean -> {
                                getUserCoin();
                                startTaskTimer();
                            }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));

                }
                break;
            case 1:// 永久礼物
                if (PermanentData == null || PermanentData.size() <= giftPosition) {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                    return;
                }
                if (userBalanceCoin < PermanentData.get(giftPosition).getPrice() * giftNum * sendUserIds.size()) {
                    mListener.giftDialogNotEnoughMoney();
                } else {
                    mViewModel.sendGiftByShop(PermanentData.get(giftPosition).getId(), giftNum, sendUserIds, isAllWheat)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(sendGiftBean -> {
                                getUserCoin();
                                startTaskTimer();
                            }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
                }
                break;
            case 2:// 有趣的
                if (InterestingData == null || InterestingData.size() <= giftPosition) {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                    return;
                }
                if (userBalanceCoin < InterestingData.get(giftPosition).getPrice() * giftNum * sendUserIds.size()) {
                    mListener.giftDialogNotEnoughMoney();
                } else {
                    mViewModel.sendGiftByShop(InterestingData.get(giftPosition).getId(), giftNum, sendUserIds,isAllWheat)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(sendGiftBean -> {
                                getUserCoin();
                                startTaskTimer();
                            }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
                }
                break;
            case 3://背包
                // Bounds check: a giftPosition of 2 needs at least 3 bag items. A successful bag
                // send reloads the bag because the counts change.
                if (knapsackData != null && knapsackData.size() >= giftPosition + 1) {
                    mViewModel.sendGiftByBag(knapsackData.get(giftPosition).getId(), giftNum, sendUserIds,isAllWheat)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(sendGiftBean -> {
                        getKnapsackList();
                        startTaskTimer();
                    }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
                } else {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used by GIFT_DIALOG_ROOM_VOICE_AND_VIDEO. mCallViewModel receives no recipient list, only
     * the gift id and count.
     */
    @SuppressLint("CheckResult")
    private void sendVoiceAndVideoRoomGift() {
        switch (giftType) {
            case 0:// 普通礼物
                if (giftData == null || giftData.size() <= giftPosition) {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                    return;
                }
                if (userBalanceCoin < giftData.get(giftPosition).getPrice() * giftNum * sendUserIds.size()) {
                    mListener.giftDialogNotEnoughMoney();
                } else {
                    mCallViewModel.sendGiftByShop(giftData.get(giftPosition).getId(), giftNum)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(sendGiftBean -> {
                                getUserCoin();
                                startTaskTimer();
                            }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));

                }
                break;
            case 1:// 永久礼物
                if (PermanentData == null || PermanentData.size() <= giftPosition) {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                    return;
                }
                if (userBalanceCoin < PermanentData.get(giftPosition).getPrice() * giftNum * sendUserIds.size()) {
                    mListener.giftDialogNotEnoughMoney();
                } else {
                    mCallViewModel.sendGiftByShop(PermanentData.get(giftPosition).getId(), giftNum)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(sendGiftBean -> {
                                getUserCoin();
                                startTaskTimer();
                            }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
                }
                break;
            case 2:// 有趣的
                if (InterestingData == null || InterestingData.size() <= giftPosition) {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                    return;
                }
                if (userBalanceCoin < InterestingData.get(giftPosition).getPrice() * giftNum * sendUserIds.size()) {
                    mListener.giftDialogNotEnoughMoney();
                } else {
                    mCallViewModel.sendGiftByShop(InterestingData.get(giftPosition).getId(), giftNum)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(sendGiftBean -> {
                                getUserCoin();
                                startTaskTimer();
                            }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
                }
                break;
            case 3://背包
                if (knapsackData != null && knapsackData.size() >= giftPosition + 1) {
                    mCallViewModel.sendGiftByBag(knapsackData.get(giftPosition).getId(), giftNum)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(sendGiftBean -> {
                        getKnapsackList();
                        startTaskTimer();
                    }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
                } else {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * There is a single recipient (userId), so the cost is price × giftNum, e.g. 20 × 3 = 60. Only
     * tabs 0 and 3 are handled, since the other tabs are hidden in this mode. On success the
     * dialog reports the gift and closes. These subscriptions use AutoDispose's default scope,
     * which disposes at the lifecycle event corresponding to when they were subscribed, not at
     * ON_DESTROY.
     */
    @SuppressLint("CheckResult")
    private void sendMineGift() {
        switch (giftType) {
            case 0:// 普通礼物
                if (giftData == null || giftData.size() <= giftPosition) {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                    return;
                }
                if (userBalanceCoin < giftNum * giftData.get(giftPosition).getPrice()) {
                    mListener.giftDialogNotEnoughMoney();
                } else {
                    MoLiaoRepository.getInstance().giftShop(userId, giftData.get(giftPosition).getId(), giftNum, 0)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(sendGiftBean -> {
                                        Toasty.normal(requireContext(), R.string.app_room_send_gift_success).show();
                                        mListener.giftDialogSendSuccess(giftData.get(giftPosition));
                                        dismiss();
                                    },
                                    throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
                }
                break;
            case 3://背包
                if (knapsackData == null || knapsackData.size() < giftPosition + 1) {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                    return;
                }
                MoLiaoRepository.getInstance().giftBag(userId, knapsackData.get(giftPosition).getId(), giftNum, 0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(sendGiftBean -> {
                                    Toasty.normal(requireContext(), R.string.app_room_send_gift_success).show();
                                    mListener.giftDialogSendSuccess(knapsackData.get(giftPosition));
                                    dismiss();
                                },
                                throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
                break;
            default:
                break;
        }
    }

    /**
     * "All" is decided by count only. When every seat user is in sendUserIds, the button shows the
     * cancel label and isAllWheat becomes true.
     */
    private void setIsAllWheatState() {
        if (seatUsers.size() == sendUserIds.size()) {
            allWheatBTN.setBackgroundResource(R.drawable.app_btn_bg_ea4290_to_ef9448_12);
            allWheatBTN.setText(R.string.app_common_cancel);
            isAllWheat = true;
        } else {
            allWheatBTN.setBackgroundResource(R.drawable.app_solid_1affffff_corners_12dp);
            allWheatBTN.setText(R.string.app_room_send_gift_all_mic);
            isAllWheat = false;
        }
    }

    /**
     * Needs seatUsers, so it runs only for ROOM_SEAT_SEND with seats passed in. Seat 0 gets the
     * host label; other seats show their number.
     */
    private void iniRoomSeatsUI() {
        lineVM.setVisibility(View.VISIBLE);
        lineVM.setAlpha(0.3f);
        lineVM2.setVisibility(View.GONE);
        onSeatsLL.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        seatUserRV.setLayoutManager(linearLayoutManager);
        mAdapter = new BaseQuickAdapter<SendGiftSeatBean, BaseViewHolder>(R.layout.app_item_room_seat_user, seatUsers) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, SendGiftSeatBean item) {
                ImageUtil.getInstance().loadImage(getContext(), item.getUser().getPortrait(),
                        holder.getView(R.id.iv_user_avatar),
                        R.mipmap.app_tx_moren, SizeUtils.dp2px(35), SizeUtils.dp2px(35));
                if (item.getSeatNo() == 0) {
                    holder.setText(R.id.tv_seat, R.string.app_room_dialog_gift_host);
                } else {
                    holder.setText(R.id.tv_seat,
                            String.format(Locale.getDefault(),
                                    getString(R.string.app_room_dialog_gift_wheat),
                                    item.getSeatNo()));
                }
                // A row is drawn selected when all mode is on or when its user id is in
                // sendUserIds.
                if (isAllWheat) {
                    holder.getView(R.id.iv_circle).setSelected(true);
                    holder.getView(R.id.rl_item_root).setSelected(true);
                    holder.getView(R.id.tv_seat).setSelected(true);
                } else {
                    holder.getView(R.id.iv_circle).setSelected(false);
                    holder.getView(R.id.rl_item_root).setSelected(false);
                    holder.getView(R.id.tv_seat).setSelected(false);
                    for (int i = 0; i < sendUserIds.size(); i++) {
                        if (item.getUser().getUserId() == sendUserIds.get(i)) {
                            holder.getView(R.id.iv_circle).setSelected(true);
                            holder.getView(R.id.rl_item_root).setSelected(true);
                            holder.getView(R.id.tv_seat).setSelected(true);
                        }
                    }
                }
            }
        };
        mAdapter.addChildClickViewIds(R.id.rl_item_root);
        // Tapping a row adds or removes its user id, and only the first matching id is removed.
        // The all-button state is recomputed after each change.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.isSelected()) {
                view.setSelected(false);
                view.findViewById(R.id.iv_circle).setSelected(false);
                view.findViewById(R.id.tv_seat).setSelected(false);
                for (int i = 0; i < sendUserIds.size(); i++) {
                    if (Objects.requireNonNull(seatUsers.get(position).getUser()).getUserId() == sendUserIds.get(i)) {
                        sendUserIds.remove(i);
                        break;
                    }
                }
            } else {
                view.setSelected(true);
                view.findViewById(R.id.iv_circle).setSelected(true);
                view.findViewById(R.id.tv_seat).setSelected(true);
                sendUserIds.add(Objects.requireNonNull(seatUsers.get(position).getUser()).getUserId());
            }
            setIsAllWheatState();
        });
        seatUserRV.setAdapter(mAdapter);
        if (isAllWheat) {
            setIsAllWheatState();
        }
        // The button is disabled when there are no seats.
        allWheatBTN.setEnabled(seatUsers.size() != 0);
        // Tapping while all are selected clears the recipients; otherwise it selects every seat
        // user. setList rebinds the rows so each row's selection follows the new state.
        allWheatBTN.setOnClickListener(v -> {
            sendUserIds.clear();
            if (!isAllWheat) {
                for (int i = 0; i < seatUsers.size(); i++) {
                    sendUserIds.add(Objects.requireNonNull(seatUsers.get(i).getUser()).getUserId());
                }
            }
            setIsAllWheatState();
            mAdapter.setList(seatUsers);
        });
    }

    /**
     * Rebuilds the pager and dots each time a tab's list is shown. pos and giftItem come back from
     * the adapter through onGiftItemPosition and are passed to the next adapter. The last flag
     * marks bag lists. Number chooser state for the current giftPosition is applied first.
     */
    private void iniGiftUI(List<RoomGiftKnapsackListBean> data) {
        setIsShowChooseSpecialGiftNum(giftPosition);
        RoomViewPager2Adapter adapter = new RoomViewPager2Adapter(data, pos, giftItem, giftType == 3);
        adapter.addItemOnClickListener(new RoomViewPager2Adapter.ViewPagerCallback() {
            @Override
            public void onClickItemPosition(int position) {
                // Picking another gift ends the combo countdown, so the number chooser returns for
                // the new gift.
                giftPosition = position;
                stopTaskTimer();
                setIsShowChooseSpecialGiftNum(giftPosition);
            }

            @Override
            public void onGiftItemPosition(int position, int id, boolean isSelect) {
                pos = position;
                giftItem = id;
            }
        });
        giftVP.setAdapter(adapter);
        // ViewPager2 accepts only 1 or more, or OFFSCREEN_PAGE_LIMIT_DEFAULT, so an empty list
        // falls back to the default. Otherwise every page is kept alive.
        final int offscreenPageLimit = adapter.getItemCount() > 0 ? adapter.getItemCount() : ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT;
        giftVP.setOffscreenPageLimit(offscreenPageLimit);
        curIndex = 0;
        dotLL.removeAllViews();
        // One dot per started block of 10 gifts: 23 gifts give ceil(2.3) = 3 dots, and 0 gifts
        // give none. The page callback indexes dotLL by page position, so this count must match
        // the adapter's page count.
        int dotNum = (int) Math.ceil(data.size() / 10.0);
        if (dotNum > 0) {
            for (int i = 0; i < dotNum; i++) {
                View dotView = View.inflate(getContext(), R.layout.app_include_find_dot, null);
                dotLL.addView(dotView);
            }
            dotLL.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
        }
    }

    /**
     * Items whose type is 2 cannot be sent in quantity: the number chooser is disabled and giftNum
     * is forced back to 1. The list for the current tab must already be loaded and position must
     * index it. An empty list leaves the chooser as it was.
     */
    private void setIsShowChooseSpecialGiftNum(int position) {
        boolean isEnabled;
        switch (giftType) {
            case 0:
                if (giftData.size() > 0) {
                    isEnabled = giftData.get(position).getType() != 2;
                    setIsShowGiftNum(isEnabled);
                }
                break;
            case 1:
                if (PermanentData.size() > 0) {
                    isEnabled = PermanentData.get(position).getType() != 2;
                    setIsShowGiftNum(isEnabled);
                }
                break;
            case 2:
                if (InterestingData.size() > 0) {
                    isEnabled = InterestingData.get(position).getType() != 2;
                    setIsShowGiftNum(isEnabled);
                }
                break;
            case 3:
                if (knapsackData.size() > position) {
                    isEnabled = knapsackData.get(position).getType() != 2;
                    setIsShowGiftNum(isEnabled);
                }
                break;
        }
    }

    private void setIsShowGiftNum(boolean isEnabled) {
        if (isEnabled) {
            specialLL.setEnabled(true);
        } else {
            specialLL.setEnabled(false);
            // Resetting here keeps a larger count chosen for an earlier gift from carrying over to
            // this one.
            giftNum = 1;
            numTV.setText(String.valueOf(giftNum));
        }
    }

    /**
     * The popup is built once and reused. Its callback writes the chosen count to giftNum and the
     * label, and the offsets are reapplied on every show.
     */
    public void chooseSpecialGiftNum(View v) {
        if (mGiftNumPopup == null) {
            mGiftNumPopup = new SendGiftNumPopup(getContext());
            mGiftNumPopup.setShowAnimation(AnimationHelper.asAnimation()
                    .withTranslation(TranslationConfig.FROM_BOTTOM)
                    .toShow());
            mGiftNumPopup.setDismissAnimation(AnimationHelper.asAnimation()
                    .withTranslation(TranslationConfig.TO_BOTTOM)
                    .toDismiss());
            mGiftNumPopup.setPopupGravity(Gravity.TOP);
            mGiftNumPopup.registerPopCallBack(giftNum -> {
                this.giftNum = giftNum;
                numTV.setText(String.valueOf(this.giftNum));
            });
        }
        mGiftNumPopup.setOffsetY(SizeUtils.dp2px(-10));
        mGiftNumPopup.setOffsetX(SizeUtils.dp2px(-15));
        mGiftNumPopup.setAlignBackground(false).setAlignBackgroundGravity(Gravity.BOTTOM)
                .setBlurBackgroundEnable(false).showPopupWindow(v);
    }

    /**
     * The shop list is fetched once per dialog; later tab switches reuse giftData.
     */
    @SuppressLint("CheckResult")
    private void getGiftList() {
        if (giftData == null) {
            VoiceRepository.getInstance().getGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bean -> {
                        if (giftType == 0) {
                            setGiftData(bean);
                        }
                    }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
        } else {
            iniGiftUI(giftData);
        }
    }

    /**
     * The three shop fetchers share this callback. The target list is chosen from giftType at the
     * moment the response arrives, not when it was requested. giftType 3 is not handled here,
     * because bag items go through setKnapsackList. Only shop items carry a price and a type.
     */
    private void setGiftData(List<GiftShopItemBean> bean) {
        List<RoomGiftKnapsackListBean> data = new ArrayList<>();
        for (int i = 0; i < bean.size(); i++) {
            RoomGiftKnapsackListBean roomGiftKnapsackListBean = new RoomGiftKnapsackListBean();
            roomGiftKnapsackListBean.setId(bean.get(i).getGift().getGiftId());
            roomGiftKnapsackListBean.setIcon(bean.get(i).getGift().getIcon());
            roomGiftKnapsackListBean.setName(bean.get(i).getGift().getName());
            roomGiftKnapsackListBean.setEffect(bean.get(i).getGift().getEffect());
            roomGiftKnapsackListBean.setPrice(bean.get(i).getPrice());
            roomGiftKnapsackListBean.setType(bean.get(i).getGift().getType());
            data.add(roomGiftKnapsackListBean);
        }
        // 礼物类型（0=礼物，1=永久商品，2=趣味）
        switch (giftType) {
            case 0:
                giftData = data;
                iniGiftUI(data);
                break;
            case 1:
                PermanentData = data;
                iniGiftUI(data);
                break;
            case 2:
                InterestingData = data;
                iniGiftUI(data);
                break;
        }
    }

    /**
     * As with getGiftList, this is fetched once. The result goes through setGiftData, which stores
     * it under the giftType current when it arrives.
     */
    @SuppressLint("CheckResult")
    private void getPermanentGiftList() {
        if (PermanentData == null) {
            VoiceRepository.getInstance().getPermanentGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bean -> {
                        if (giftType == 1) {
                            setGiftData(bean);
                        }
                    }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
        } else {
            iniGiftUI(PermanentData);
        }
    }

    @SuppressLint("CheckResult")
    private void getInterestingGiftList() {
        if (InterestingData == null) {
            VoiceRepository.getInstance().getInterestingGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bean -> {
                        if (giftType == 2) {
                            setGiftData(bean);
                        }
                    }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
        } else {
            iniGiftUI(InterestingData);
        }
    }

    /**
     * Unlike the shop lists this is not cached. It is fetched on every call, including after each
     * bag send, so the shown counts are reloaded.
     */
    @SuppressLint("CheckResult")
    private void getKnapsackList() {
        SelfRepository.getInstance().getSelfVoiceBagItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setKnapsackList, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    /**
     * Bag items carry a count but no price or type.
     */
    private void setKnapsackList(List<BagItemBean> bean) {
        List<RoomGiftKnapsackListBean> data = new ArrayList<>();
        for (int i = 0; i < bean.size(); i++) {
            RoomGiftKnapsackListBean roomGiftKnapsackListBean = new RoomGiftKnapsackListBean();
            roomGiftKnapsackListBean.setId(bean.get(i).getGift().getGiftId());
            roomGiftKnapsackListBean.setIcon(bean.get(i).getGift().getIcon());
            roomGiftKnapsackListBean.setName(bean.get(i).getGift().getName());
            roomGiftKnapsackListBean.setEffect(bean.get(i).getGift().getEffect());
            roomGiftKnapsackListBean.setNum(bean.get(i).getNum());
            data.add(roomGiftKnapsackListBean);
        }
        knapsackData = data;
        if (giftType == 3) {
            iniGiftUI(data);
        }
    }

    /**
     * Lifting the finger ends long-press repeating. Returning false lets click and long-click
     * handling continue.
     */
    private boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isDoubleHit = false;
            setDoubleHitSendGift();
        }
        return false;
    }

    /**
     * Updates both the label and userBalanceCoin, which the shop send paths compare against.
     */
    @SuppressLint("CheckResult")
    private void getUserCoin() {
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(coinNumBean -> {
                    userBalanceTV.setText(String.valueOf(coinNumBean.getNum()));
                    userBalanceCoin = coinNumBean.getNum();
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    public interface RoomGiftDialogListener {
        void giftDialogNotEnoughMoney();

        void giftDialogSendSuccess(RoomGiftKnapsackListBean giftItem);
    }
}

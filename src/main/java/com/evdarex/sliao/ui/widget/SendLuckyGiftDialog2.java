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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.SingRoomActivity;
import com.evdarex.sliao.ui.room.model.BroadcasterRoomViewModel;
import com.evdarex.sliao.ui.room.model.RoomSingViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.widget.adapter.RoomLuckyViewPager2Adapter;
import com.evdarex.sliao.ui.widget.bean.SendGiftSeatBean;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.ViewModelActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import org.jetbrains.annotations.NotNull;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 礼物
 */
@SuppressLint("ClickableViewAccessibility")
public class SendLuckyGiftDialog2 extends DialogFragment {

    private static final String SEATS = "seats";
    private static final String USER_ID = "userId";
    private static final String GIFT_TYPE = "gift_type";
    private static final String IS_SELECTION_FIRST = "isSelectionFirst";
    private static final String IS_GAME = "is_game";
    private ImageView bgIV;
    private ViewPager2 giftVP;
    private LinearLayout dotLL;
    private TextView userBalanceTV;
    private Button giftItemBTN, knapsackItemBTN, luckyGiftItemBTN, permanentItemBTN ,interestingBTN;
    private RecyclerView seatUserRV;
    private LinearLayout specialLL;
    private Button confirmBTN;
    private ImageView pondIV;
    private TextView pondNumTV;
    private TextView numTV;
    private int giftItem = 0;//记录礼物下标
    /**
     * Index into the list of the current tab; it must stay within that list's size.
     */
    private int giftPosition = 0;//记录礼物下标
    private int pos = 0;//记录页面下标
    private List<SendGiftSeatBean> seatUsers;//房间全部用户(包含房主)
    private int curIndex = 0;//ViewPager滑动位置记录
    private BaseQuickAdapter<SendGiftSeatBean, BaseViewHolder> mAdapter;
    private LinearLayout sendGiftLL;
    private Long userId;
    private SendGiftNumPopup mGiftNumPopup;
    private Button allWheatBTN;
    private boolean isAllWheat = false;
    private boolean isSelectionFirst = false;
    private View lineVM, lineVM2;
    private List<Long> sendUserIds = new ArrayList<Long>();//记录选择用户
    private BroadcasterRoomViewModel mViewModel;//视频
    private RoomSingViewModel mGameViewModel;//语音
    private LinearLayout onSeatsLL;
    /**
     * 0 lucky coin gifts, 1 shop gifts, 2 bag, 3 permanent, 4 surprise house.
     */
    private int giftType = 0;//0金币，1蓝豆，2背包，3永久，4惊喜屋
    private ConstraintLayout pondCL;
    private int isGiftRecord = 0;//用于记录是否点击的是送礼记录，因为幸运礼物有送礼记录
    private RoomLuckyGiftDialogListener mListener;
    private ConstraintLayout sendGiftCL;
    private List<RoomGiftKnapsackListBean> gifLuckytData;//幸运房礼物列表
    private List<RoomGiftKnapsackListBean> giftData;//礼物列表
    private List<RoomGiftKnapsackListBean> knapsackData;//背包列表
    private List<RoomGiftKnapsackListBean> PermanentData;//永久列表
    private List<RoomGiftKnapsackListBean> InterestingData;//惊喜屋列表
    private List<SendGiftSeatBean> hostUsers = new ArrayList<>();
    private long userBalanceCoin;
    /**
     * Starts at -1 so the first lucky gift always loads its pond image.
     */
    private int lastPondLevel = -1;
    private RelativeLayout apertureRL;
    private ConstraintLayout sendViewCL;
    private ImageView geIV;
    private ImageView shiIV;
    private SVGAImageView sendGiftBgSVGAIV;
    private Button luckyExplainBTN;
    private ImageButton luckyRecordIBTN;
    private CountDownTimer mTaskTimer;
    /**
     * Countdown value shown as two digits, from 30 down.
     */
    private int timeStr;
    private boolean isGame;//判断是视频还是语音//true是语音，false是视频
    private CountDownTimer sendRoomTimer;
    private boolean isDoubleHit;
    private int giftNum = 1;//礼物数量

    public static SendLuckyGiftDialog2 newInstance(boolean isSelectionFirst, ArrayList<SendGiftSeatBean> seats, @Nullable Long userId, @Nullable Integer giftType, boolean isGame) {
        SendLuckyGiftDialog2 dialog = new SendLuckyGiftDialog2();
        Bundle bundle = new Bundle();
        if (seats != null) {
            // onCreate and setSeats read element 0 as the host, so this ordering must keep the
            // host first.
            Collections.sort(seats);
            bundle.putParcelableArrayList(SEATS, seats);
        }
        if (userId != null) {
            bundle.putLong(USER_ID, userId);
        }
        if (giftType != null) {
            bundle.putInt(GIFT_TYPE, giftType);
        }
        bundle.putBoolean(IS_SELECTION_FIRST, isSelectionFirst);
        bundle.putBoolean(IS_GAME, isGame);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            seatUsers = bundle.getParcelableArrayList(SEATS);
            if (seatUsers == null) {
                seatUsers = new ArrayList<>();
            }
            // getLong returns 0 when the key is absent, and the check below treats 0 as "no
            // preselected recipient".
            userId = bundle.getLong(USER_ID);
            isGame = bundle.getBoolean(IS_GAME);
            sendUserIds.clear();
            if (userId != 0L) {//其他用户id
                sendUserIds.add(userId);
            }
            isSelectionFirst = bundle.getBoolean(IS_SELECTION_FIRST);
            if (seatUsers.size() > 0) {//房主
                TUser user = seatUsers.get(0).getUser();
                // With isSelectionFirst the host (element 0) is preselected as well as any passed
                // userId.
                if (isSelectionFirst && user != null) {
                    sendUserIds.add(user.getUserId());
                }
            }
            // getInt returns 0 when absent, so the dialog opens on the lucky gift tab by default.
            giftType = bundle.getInt(GIFT_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_dialog_room_gift_lucky, container);
        bgIV = view.findViewById(R.id.iv_bg);
        giftVP = view.findViewById(R.id.vp_gift);
        dotLL = view.findViewById(R.id.ll_dot);
        userBalanceTV = view.findViewById(R.id.tv_user_balance);
        giftItemBTN = view.findViewById(R.id.btn_gift_item);
        knapsackItemBTN = view.findViewById(R.id.btn_knapsack_item);
        luckyGiftItemBTN = view.findViewById(R.id.btn_lucky_gift_item);
        permanentItemBTN = view.findViewById(R.id.tv_permanent_item);
        interestingBTN = view.findViewById(R.id.tv_interesting_item);
        seatUserRV = view.findViewById(R.id.rv_seat_user);
        specialLL = view.findViewById(R.id.ll_sepcial);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        numTV = view.findViewById(R.id.tv_num);
        sendGiftLL = view.findViewById(R.id.ll_send_gift);
        allWheatBTN = view.findViewById(R.id.btn_all_wheat);
        lineVM = view.findViewById(R.id.view_line);
        lineVM2 = view.findViewById(R.id.view_line2);
        onSeatsLL = view.findViewById(R.id.ll_on_seats);
        pondCL = view.findViewById(R.id.cl_pond);
        pondIV = pondCL.findViewById(R.id.iv_pond);
        disableClipOnParents(pondIV);
        pondNumTV = pondCL.findViewById(R.id.tv_pond_num);
        sendGiftCL = view.findViewById(R.id.cl_send_gift);
        sendViewCL = view.findViewById(R.id.cl_send_view);
        geIV = view.findViewById(R.id.iv_ge);
        shiIV = view.findViewById(R.id.iv_shi);
        sendGiftBgSVGAIV = view.findViewById(R.id.svga_iv_send_gift_bg);
        apertureRL = view.findViewById(R.id.rl_aperture);
        luckyRecordIBTN = view.findViewById(R.id.ibtn_lucky_record);
        luckyExplainBTN = view.findViewById(R.id.btn_lucky_explain);

        userBalanceTV.setOnClickListener(v -> {
                RouterUtil.getInstance().toMineRecharge(requireActivity());
        });

        giftItemBTN.setOnClickListener(view13 -> pagerState(1));
        knapsackItemBTN.setOnClickListener(view12 -> pagerState(2));
        luckyGiftItemBTN.setOnClickListener(view1 -> pagerState(0));
        permanentItemBTN.setOnClickListener(view14 -> pagerState(3));
        interestingBTN.setOnClickListener(view15 -> pagerState(4));
        pondCL.setOnClickListener(view1 -> {
            dismiss();
        });
        // Each new view starts with a quantity of 1.
        giftNum = 1;
        specialLL.setOnClickListener(view1 -> chooseSpecialGiftNum(specialLL));
        // The opening tab follows giftType. White text marks the active tab and grey the others.
        // Only the lucky tab shows the pond, record and explain controls.
        switch (giftType) {
            case 0://金币房礼物
                getLuckyGiftList();
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                luckyGiftItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                inivisible(true);
                break;
            case 1://蓝豆房礼物
                getGiftList();
                giftItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                luckyGiftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                inivisible(false);
                break;
            case 2://背包礼物
                getKnapsackList();
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                luckyGiftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                inivisible(false);
                break;
            case 3://永久礼物
                getPermanentGiftList();
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                luckyGiftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                inivisible(false);
                break;
            case 4://惊喜屋
                getInterestingGiftList();
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                luckyGiftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#ffffffff"));
                inivisible(false);
                break;
        }

        sendGiftLL.setOnClickListener(v -> {
            sendRoomGift();
        });

        // Once repeat sending is on, a tap ends it instead of sending.
        sendGiftCL.setOnClickListener(v -> {
            if (isDoubleHit) {
                isDoubleHit = false;
                setDoubleHitSendGift();
            } else {
                sendRoomGift();
            }
        });

        luckyRecordIBTN.setOnClickListener((ThrottleClickListener) view1 -> {
            RouterUtil.getInstance().toRoomLuckyGiftRecordActivity(requireActivity());
        });

        luckyExplainBTN.setOnClickListener((ThrottleClickListener) view1 -> mListener.giftLuckyDialogExplain());

        sendGiftCL.setOnTouchListener((v, event) -> onTouch(v, event));
        sendGiftCL.setOnLongClickListener(v -> {
            isDoubleHit = true;
            setDoubleHitSendGift();
            // Returning true consumes the long press, so the click listener does not run on
            // release and no extra gift is sent.
            return true;
        });

        // curIndex must point at an existing dot. It is reset to 0 wherever the dots are rebuilt,
        // otherwise getChildAt could return null here.
        giftVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                dotLL.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_normal);
                dotLL.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
                curIndex = position;
            }
        });
        bgIV.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.app_room_send_dialog_bg));
        iniRoomSeatsUI();
        getUserCoin();//获取用户余额
        setIsAllWheatState();
        return view;
    }

    /**
     * Walks from v up to the root and turns off child clipping on every ViewGroup, so the pond
     * image can draw outside its parents' bounds.
     */
    public void disableClipOnParents(View v) {
        if (v.getParent() == null) {
            return;
        }
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipChildren(false);
        }
        if (v.getParent() instanceof View) {
            disableClipOnParents((View) v.getParent());
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement the listener; otherwise attaching fails with this
            // message.
            mListener = (RoomLuckyGiftDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RoomGiftDialogListener");
        }
        // onAttach runs before onCreate, so the isGame field is not set yet and the flag is read
        // from the arguments here. When it is true the host must be a SingRoomActivity, otherwise
        // a ViewModelActivity whose model is a BroadcasterRoomViewModel. Only one of the two
        // models is ever set, and every later use picks one by checking isGame.
        if (requireArguments().getBoolean(IS_GAME)) {
            mGameViewModel = ((SingRoomActivity) requireActivity()).getViewModel();//语音
        } else {
            mViewModel = (BroadcasterRoomViewModel) ((ViewModelActivity) requireActivity()).getViewModel();//视频
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only from this point on. It is made full width, bottom aligned
        // and wrap height, with a transparent background and no dimming.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        if (windowParams != null) {
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.dimAmount = 0.0F;
            windowParams.gravity = Gravity.BOTTOM;
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void onStop() {
        // Cancels both timers so no tick sends a gift or touches views while the dialog is
        // stopped.
        super.onStop();
        stopTaskTimer();
        if (sendRoomTimer != null) {
            sendRoomTimer.cancel();
            sendRoomTimer = null;
        }
    }

    /**
     * Reselecting the current tab does nothing. Otherwise giftPosition goes back to 0 so it is a
     * valid index into the new list, and the previous combo countdown is stopped. Only the bag tab
     * also resets pos and giftItem.
     */
    private void pagerState(int position) {
        if (position == giftType) {
            return;
        }
        curIndex = 0;
        switch (position) {
            case 0://金币房礼物
                giftType = 0;
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                luckyGiftItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                permanentItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                inivisible(true);
                giftPosition = 0;
                getLuckyGiftList();
                break;
            case 1://蓝豆房礼物
                giftType = 1;
                giftItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                luckyGiftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                inivisible(false);
                giftPosition = 0;
                getGiftList();
                break;
            case 2://背包礼物
                giftType = 2;
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                luckyGiftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                permanentItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                inivisible(false);
                pos = 0;
                giftItem = 0;
                giftPosition = 0;
                getKnapsackList();
                break;
            case 3://永久礼物
                giftType = 3;
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                luckyGiftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                inivisible(false);
                giftPosition = 0;
                getPermanentGiftList();
                break;
            case 4://惊喜屋
                giftType = 4;
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                luckyGiftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#ffffffff"));
                inivisible(false);
                giftPosition = 0;
                getInterestingGiftList();
                break;
        }
        // Seats are rebuilt after the list load starts, because the recipient rules differ for the
        // lucky tab.
        setSeats(position);
        stopTaskTimer();
    }


    /**
     * On the lucky tab (0) a user who is not the host can only send to the host. The list shows
     * just the host, and the selection is cut down to the host or emptied. When the user is the
     * host, and on every other tab, all seats are listed.
     */
    private void setSeats(int giftType) {
        hostUsers.clear();
        if (seatUsers.size() > 0) {
            if (giftType == 0) {//金币
                TUser user = seatUsers.get(0).getUser();
                if (SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() == user.getUserId()) {//房主
                    hostUsers.addAll(seatUsers);
                } else {//麦上用户
                    hostUsers.add(seatUsers.get(0));//添加房主
                    if (sendUserIds.contains(user.getUserId())) {
                        sendUserIds.clear();
                        sendUserIds.add(user.getUserId());
                    } else {
                        sendUserIds.clear();
                    }
                }
            } else {//其它礼物
                hostUsers.addAll(seatUsers);
            }
        }
        setIsAllWheatState();
        mAdapter.setList(hostUsers);
        // The all-mic button is disabled when no one is listed.
        allWheatBTN.setEnabled(hostUsers.size() != 0);
    }


    /**
     * The explain button becomes INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private void inivisible(boolean isVisable) {
        if (isVisable) {
            pondIV.setVisibility(View.VISIBLE);
            pondNumTV.setVisibility(View.VISIBLE);
            luckyRecordIBTN.setVisibility(View.VISIBLE);
            luckyExplainBTN.setVisibility(View.VISIBLE);
        } else {
            pondIV.setVisibility(View.GONE);
            pondNumTV.setVisibility(View.GONE);
            luckyRecordIBTN.setVisibility(View.GONE);
            luckyExplainBTN.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The combo button and the quantity selector share one slot; exactly one of them is visible.
     */
    private void isShowDoubleBtn(boolean isShow) {
        if (isShow) {
            sendGiftCL.setVisibility(View.VISIBLE);
            specialLL.setVisibility(View.INVISIBLE);
        } else {
            sendGiftCL.setVisibility(View.INVISIBLE);
            specialLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A ring grows from nothing to full size over one second while its opacity drops from 1 to
     * 0.8. It is then removed, so repeated sends do not pile up views.
     */
    private void addAperture() {
        ImageView aperture = new ImageView(requireContext());
        aperture.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        aperture.setBackgroundResource(R.mipmap.app_room_gift_lucky_send_quan);
        apertureRL.addView(aperture);
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(ObjectAnimator.ofFloat(aperture, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(aperture, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(aperture, "alpha", 1f, 0.8f));
        animationSet.setDuration(1000L);
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                apertureRL.removeView(aperture);
            }
        });
        animationSet.start();
    }

    private AnimatorSet mAnimatorSet;

    /**
     * Any running pulse is cancelled first so scales do not compound. The pivot is the bottom
     * right corner, and the pulse goes 1 to 1.07 to 1 in 300 ms.
     */
    private void playGiftAnimation(View view) {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        view.setPivotX(view.getWidth());
        view.setPivotY(view.getHeight());
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.07f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.07f, 1f);
        mAnimatorSet.playTogether(scaleX, scaleY);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

            }

        });
        mAnimatorSet.start();
    }

    private void sendRoomGift() {
        // At least one recipient is required for every tab.
        if (sendUserIds.size() <= 0) {
            Toasty.normal(requireContext(), R.string.app_room_send_gift_user).show();
            return;
        }
        //金币礼物0金币，1蓝豆，2背包
        switch (giftType) {
            case 0:
                if (gifLuckytData == null || gifLuckytData.size() <= giftPosition) {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                    return;
                }
                // The cost covers every recipient. For example, price 10, quantity 5 and 3
                // recipients need a balance of at least 150. A shortfall is passed to the host
                // instead of sending.
                if (userBalanceCoin < (gifLuckytData.get(giftPosition).getPrice() * giftNum * sendUserIds.size())) {
                    mListener.giftLuckyDialogNotEnoughMoney();
                } else {
                    if (isGame) {//语音房
                        mGameViewModel.sendGiftByShop(gifLuckytData.get(giftPosition).getId(), giftNum,
                                sendUserIds, isAllWheat)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(bean -> {
                                    // On success the balance is re-read and the combo countdown
                                    // starts, which shows the combo button.
                                    getUserCoin();
                                    startTaskTimer();
                                }, e -> CommonUtil.toastThrowable(requireContext(), e));
                    } else {    //视频房
                        mViewModel.sendGiftByShop(gifLuckytData.get(giftPosition).getId(), giftNum,
                                sendUserIds, isAllWheat)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(bean -> {
                                    getUserCoin();
                                    startTaskTimer();
                                }, e -> CommonUtil.toastThrowable(requireContext(), e));
                    }
                }
                break;
            case 1:
                if (giftData == null || giftData.size() <= giftPosition) {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                    return;
                }
                if (userBalanceCoin < (giftData.get(giftPosition).getPrice() * giftNum * sendUserIds.size())) {
                    mListener.giftLuckyDialogNotEnoughMoney();
                } else {
                    if (isGame) {//语音房
                        mGameViewModel.sendGiftByShop(giftData.get(giftPosition).getId(), giftNum,
                                sendUserIds, isAllWheat)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(bean -> {
                                    getUserCoin();
                                    startTaskTimer();
                                }, e -> CommonUtil.toastThrowable(requireContext(), e));
                    } else {    //视频房
                        mViewModel.sendGiftByShop(giftData.get(giftPosition).getId(), giftNum,
                                sendUserIds, isAllWheat)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(bean -> {
                                    getUserCoin();
                                    startTaskTimer();
                                }, e -> CommonUtil.toastThrowable(requireContext(), e));

                    }
                }
                break;
            case 2:
                // Bag gifts cost no coins, so there is no balance check here. After sending, the
                // bag list is reloaded for new counts instead of the balance.
                if (knapsackData == null || knapsackData.size() < (giftPosition + 1)) {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                    return;
                }
                if (isGame) {//语音房
                    mGameViewModel.sendGiftByBag(knapsackData.get(giftPosition).getId(), giftNum,
                            sendUserIds, isAllWheat)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(voiceRoomGiftSendBean -> {
                                getKnapsackList();
                                startTaskTimer();
                            }, e -> CommonUtil.toastThrowable(requireContext(), e));
                } else {    //视频房
                    mViewModel.sendGiftByBag(knapsackData.get(giftPosition).getId(), giftNum,
                            sendUserIds, isAllWheat)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(voiceRoomGiftSendBean -> {
                                getKnapsackList();
                                startTaskTimer();
                            }, e -> CommonUtil.toastThrowable(requireContext(), e));
                }
                break;
            case 3://永久礼物
                if (PermanentData == null || PermanentData.size() <= giftPosition) {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                    return;
                }
                if (userBalanceCoin < (PermanentData.get(giftPosition).getPrice() * giftNum * sendUserIds.size())) {
                    mListener.giftLuckyDialogNotEnoughMoney();
                } else {
                    if (isGame) {//语音房
                        mGameViewModel.sendGiftByShop(PermanentData.get(giftPosition).getId(), giftNum,
                                sendUserIds, isAllWheat)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(bean -> {
                                    getUserCoin();
                                    startTaskTimer();
                                }, e -> CommonUtil.toastThrowable(requireContext(), e));
                    } else {    //视频房
                        mViewModel.sendGiftByShop(PermanentData.get(giftPosition).getId(), giftNum,
                                sendUserIds, isAllWheat)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(bean -> {
                                    getUserCoin();
                                    startTaskTimer();
                                }, e -> CommonUtil.toastThrowable(requireContext(), e));
                    }
                }
                break;
            case 4://惊喜屋
                if (InterestingData == null || InterestingData.size() <= giftPosition) {
                    Toasty.normal(requireContext(), R.string.app_room_send_gift_user_gift).show();
                    return;
                }
                if (userBalanceCoin < (InterestingData.get(giftPosition).getPrice() * giftNum * sendUserIds.size())) {
                    mListener.giftLuckyDialogNotEnoughMoney();
                } else {
                    if (isGame) {//语音房
                        mGameViewModel.sendGiftByShop(InterestingData.get(giftPosition).getId(), giftNum,
                                sendUserIds, isAllWheat)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(bean -> {
                                    getUserCoin();
                                    startTaskTimer();
                                }, e -> CommonUtil.toastThrowable(requireContext(), e));
                    } else {    //视频房
                        mViewModel.sendGiftByShop(InterestingData.get(giftPosition).getId(), giftNum,
                                sendUserIds, isAllWheat)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(bean -> {
                                    getUserCoin();
                                    startTaskTimer();
                                }, e -> CommonUtil.toastThrowable(requireContext(), e));
                    }
                }
                break;
        }
    }

    /**
     * All-mic is on when the number of selected ids equals the number of listed users and is not
     * zero. The result is stored in isAllWheat, which is also sent with every gift request.
     */
    private void setIsAllWheatState() {
        if (hostUsers.size() > 0 && hostUsers.size() == sendUserIds.size()) {//全麦状态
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
     * 加载房间用户UI
     */
    private void iniRoomSeatsUI() {
        lineVM.setVisibility(View.VISIBLE);
        lineVM.setAlpha(0.3f);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        seatUserRV.setLayoutManager(linearLayoutManager);
        mAdapter = new BaseQuickAdapter<SendGiftSeatBean, BaseViewHolder>(R.layout.app_item_room_seat_user) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, SendGiftSeatBean seatUserBean) {
                ImageUtil.getInstance().loadImage(getContext(), seatUserBean.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar),
                        R.mipmap.app_tx_moren, SizeUtils.dp2px(35), SizeUtils.dp2px(35));
                // Seat number 0 is labelled as the host; other seats show their number.
                if (seatUserBean.getSeatNo() == 0) {
                    holder.setText(R.id.tv_seat, R.string.app_room_dialog_gift_host);
                } else {
                    holder.setText(R.id.tv_seat, String.format(Locale.getDefault(), getString(R.string.app_room_dialog_gift_wheat), seatUserBean.getSeatNo()));
                }

                // In all-mic mode every item shows as selected. Otherwise an item is marked only
                // when its user id is in sendUserIds.
                if (isAllWheat) {
                    holder.getView(R.id.iv_circle).setSelected(true);
                    holder.getView(R.id.rl_item_root).setSelected(true);
                    holder.getView(R.id.tv_seat).setSelected(true);
                } else {
                    holder.getView(R.id.iv_circle).setSelected(false);
                    holder.getView(R.id.rl_item_root).setSelected(false);
                    holder.getView(R.id.tv_seat).setSelected(false);
                    for (int i = 0; i < sendUserIds.size(); i++) {
                        if (seatUserBean.getUser().getUserId() == sendUserIds.get(i)) {
                            holder.getView(R.id.iv_circle).setSelected(true);
                            holder.getView(R.id.rl_item_root).setSelected(true);
                            holder.getView(R.id.tv_seat).setSelected(true);
                        }
                    }
                }
            }
        };
        mAdapter.addChildClickViewIds(R.id.rl_item_root);
        // The views are flipped in place, without rebinding. Deselecting removes the first
        // matching id and selecting appends one, then the all-mic state is recalculated.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.isSelected()) {
                view.setSelected(false);
                view.findViewById(R.id.iv_circle).setSelected(false);
                view.findViewById(R.id.tv_seat).setSelected(false);
                for (int j = 0; j < sendUserIds.size(); j++) {
                    if (Objects.requireNonNull(hostUsers.get(position).getUser()).getUserId() == sendUserIds.get(j)) {
                        sendUserIds.remove(j);
                        break;
                    }
                }
            } else {
                view.setSelected(true);
                view.findViewById(R.id.iv_circle).setSelected(true);
                view.findViewById(R.id.tv_seat).setSelected(true);
                sendUserIds.add(Objects.requireNonNull(hostUsers.get(position).getUser()).getUserId());
            }
            setIsAllWheatState();
        });
        seatUserRV.setAdapter(mAdapter);

        if (isAllWheat) {
            setIsAllWheatState();
        }
        //全麦
        allWheatBTN.setOnClickListener(view -> {
            sendUserIds.clear();
            if (!isAllWheat) {
                for (int i = 0; i < hostUsers.size(); i++) {
                    sendUserIds.add(Objects.requireNonNull(hostUsers.get(i).getUser()).getUserId());
                }
            }
            setIsAllWheatState();
            mAdapter.setList(hostUsers);
        });
        // Needs mAdapter, so it must run after the adapter is created above.
        setSeats(giftType);
    }


    /**
     * 判断当前礼物界面
     *
     * @param datas 礼物列表
     */
    private void iniGiftUI(List<RoomGiftKnapsackListBean> datas) {
        // Each load builds a fresh adapter. pos, giftItem and isGiftRecord are passed in and
        // updated through onGiftItemPosition, so the adapter can restore its own selection state.
        setIsShowChooseSpecialGiftNum(giftPosition);
        RoomLuckyViewPager2Adapter adapter = new RoomLuckyViewPager2Adapter(datas, giftType, pos, giftItem, isGiftRecord);
        adapter.addItemOnClickListener(new RoomLuckyViewPager2Adapter.ViewPagerCallback() {
            @Override
            public void onClickItemPosition(int position) {
                // Re-tapping the selected gift changes nothing and does not stop the combo
                // countdown.
                if (giftPosition == position) {
                    return;
                }
                giftPosition = position;
                // The pond image and total only follow the selected gift on the lucky tab.
                if (giftType == 0) {
                    LuckyGiftUI();
                }
                stopTaskTimer();
                setIsShowChooseSpecialGiftNum(position);
            }

            @Override
            public void onGiftItemPosition(int currentItem, int giftItem, int isGiftRecord) {
                pos = currentItem;
                SendLuckyGiftDialog2.this.giftItem = giftItem;
                SendLuckyGiftDialog2.this.isGiftRecord = isGiftRecord;
            }
        });
        giftVP.setAdapter(adapter);
        // ViewPager2 rejects 0 as an offscreen limit. An empty list falls back to -1, the default,
        // and otherwise every page is kept alive.
        giftVP.setOffscreenPageLimit(adapter.getItemCount() > 0 ? adapter.getItemCount() : -1);
        curIndex = 0;
        dotLL.removeAllViews();
        // Ten gifts per page. For example, 23 gifts give ceil(2.3) = 3 dots. An empty list gives
        // no dots and none highlighted.
        int count = (int) Math.ceil(datas.size() / 10.0);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View view = View.inflate(getContext(), R.layout.app_include_find_dot, null);
                dotLL.addView(view);
            }
            dotLL.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
        }
    }

    private void LuckyGiftUI() {
        // The pond level of the selected lucky gift decides the image. An unchanged level returns
        // early, so the observer is only replaced when the level changes. Levels 1 to 4 have
        // images; any other level is recorded and then left without an image or number.
        if (gifLuckytData.size() <= giftPosition) {
            return;
        }
        int level = gifLuckytData.get(giftPosition).getPondLevel();
        if (lastPondLevel == level) {
            return;
        }
        lastPondLevel = level;
        int resId;
        switch (level) {
            case 1:
                resId = R.mipmap.app_room_dialog_send_gift_pond_1;
                break;
            case 2:
                resId = R.mipmap.app_room_dialog_send_gift_pond_2;
                break;
            case 3:
                resId = R.mipmap.app_room_dialog_send_gift_pond_3;
                break;
            case 4:
                resId = R.mipmap.app_room_dialog_send_gift_pond_4;
                break;
            default:
                return;
        }
        ImageUtil.getInstance().loadImageLocal(requireContext(), resId, pondIV);
        if (isGame) {
            // Observes pond totals for the level captured above. The number refreshes each time
            // the pond list changes.
            mGameViewModel.getPonds().removeObservers(this);
            mGameViewModel.getPonds().observe(this, ponds -> {
                for (DetailBean.PondBean pond : ponds) {
                    if (pond.getLevel() != level) {
                        continue;
                    }
                    int num = pond.getNum();
                    // The total splits into groups of three digits. For example, 12345678 becomes
                    // 12, 345 and 678 and shows as "012.345.678". The first group is not capped,
                    // so 2147483647 shows as "2147.483.647".
                    int num1 = num / 1000000;
                    int num2 = (num % 1000000) / 1000;
                    int num3 = num % 1000;
                    pondNumTV.setText(String.format(Locale.getDefault(), "%03d.%03d.%03d", num1, num2, num3));
                    break;
                }
            });
        } else {
            //视频房
            mViewModel.getPonds().removeObservers(this);
            mViewModel.getPonds().observe(this, ponds -> {
                for (DetailBean.PondBean pond : ponds) {
                    if (pond.getLevel() != level) {
                        continue;
                    }
                    int num = pond.getNum();
                    int num1 = num / 1000000;
                    int num2 = (num % 1000000) / 1000;
                    int num3 = num % 1000;
                    pondNumTV.setText(String.format(Locale.getDefault(), "%03d.%03d.%03d", num1, num2, num3));
                    break;
                }
            });
        }

    }


    /**
     * 判断是否显示礼物类型
     *
     * @param position
     */
    private void setIsShowChooseSpecialGiftNum(int position) {
        //金币礼物0金币，1蓝豆，2背包，3永久，4惊喜屋
        switch (giftType) {
            // Gifts of type 2 disable the quantity picker. position must be a valid index into the
            // current tab's list.
            case 0:
                if (gifLuckytData.size() > 0)
                    setIsShowGiftNum(gifLuckytData.get(position).getType() != 2);
                break;
            case 1:
                if (giftData.size() > 0)
                    setIsShowGiftNum(giftData.get(position).getType() != 2);
                break;
            case 2:
                if (knapsackData.size() > position)
                    setIsShowGiftNum(knapsackData.get(position).getType() != 2);
                break;
            case 3://永久礼物
                if (PermanentData.size() > 0)
                    setIsShowGiftNum(PermanentData.get(position).getType() != 2);
                break;
            case 4://惊喜屋
                if (InterestingData.size() > 0)
                    setIsShowGiftNum(InterestingData.get(position).getType() != 2);
                break;
        }
    }

    /**
     * 设置数量按钮是否可用
     *
     * @param isShow
     */
    private void setIsShowGiftNum(boolean isShow) {
        // Disabling also resets the quantity to 1, so a larger quantity chosen before is not sent
        // with such a gift.
        if (isShow) {
            specialLL.setEnabled(true);
        } else {
            specialLL.setEnabled(false);
            giftNum = 1;
            numTV.setText(String.valueOf(giftNum));
        }
    }

    /**
     * 选择礼物数量回调
     */
    public void chooseSpecialGiftNum(View view) {
        // The popup is built once and reused. Its callback is the only place besides the reset
        // above that changes giftNum.
        if (mGiftNumPopup == null) {
            mGiftNumPopup = new SendGiftNumPopup(getContext());
            mGiftNumPopup.setShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow())
                    .setDismissAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss());
            mGiftNumPopup.setPopupGravity(Gravity.TOP);
            mGiftNumPopup.registerPopCallBack(num -> {
                giftNum = num;
                numTV.setText(String.valueOf(giftNum));
            });
        }
        mGiftNumPopup.setOffsetY(SizeUtils.dp2px(-10));
        mGiftNumPopup.setOffsetX(SizeUtils.dp2px(-15));
        mGiftNumPopup.setAlignBackground(false).setAlignBackgroundGravity(Gravity.BOTTOM).setBlurBackgroundEnable(false).showPopupWindow(view);
    }

    //连刷礼物
    private void setDoubleHitSendGift() {
        // Repeat sending. A CountDownTimer whose interval equals its length ticks once right away
        // and then finishes, so each cycle sends one gift. onFinish restarts the timer while
        // isDoubleHit holds, which gives about one send every 300 ms. Cancel before start so a
        // running cycle restarts instead of overlapping.
        if (isDoubleHit) {
            if (sendRoomTimer == null) {
                sendRoomTimer = new CountDownTimer(300, 300) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        sendRoomGift();
                    }

                    @Override
                    public void onFinish() {
                        if (isDoubleHit) {
                            sendRoomTimer.start();
                        }
                    }
                };
            }
            sendRoomTimer.cancel();
            sendRoomTimer.start();
        } else {
            if (sendRoomTimer != null) {
                sendRoomTimer.cancel();
                sendRoomTimer = null;
            }
        }
    }


    @SuppressLint("SetTextI18n")
    private void startTaskTimer() {
        stopTaskTimer();
        timeStr = 30;
        isShowDoubleBtn(true);
        addAperture();
        playGiftAnimation(sendViewCL);
        if (mTaskTimer == null) {
            mTaskTimer = new CountDownTimer(3000, 100) {
                public void onTick(long millisUntilFinished) {
                    int shi = timeStr / 10;
                    int ge = timeStr % 10;

                    ImageUtil.getInstance().loadImageLocal(requireContext(), NumToNumImageUtile.getInstance().getLuckyNumIcon(shi), shiIV);
                    ImageUtil.getInstance().loadImageLocal(requireContext(), NumToNumImageUtile.getInstance().getLuckyNumIcon(ge), geIV);
                    timeStr--;
                }

                // When the countdown ends, the quantity selector returns in place of the combo
                // button.
                public void onFinish() {
                    isShowDoubleBtn(false);
                }
            };
        }
        mTaskTimer.cancel();
        mTaskTimer.start();
    }

    /**
     * Hides the combo button only when a countdown exists.
     */
    private void stopTaskTimer() {
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
            isShowDoubleBtn(false);
        }
    }


    /**
     * Stays null until the lucky list has loaded once.
     */
    public List<RoomGiftKnapsackListBean> getGifLuckytData() {
        return gifLuckytData;
    }

    //刷新用户余额
    public void refreshUserBanlance() {
        getUserCoin();
    }

    /**
     * 获取礼物列表
     */
    private void getGiftList() {
        // Shop lists are fetched once and then reused from the field.
        if (giftData == null) {
            VoiceRepository.getInstance().getGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(giftShopBean -> {
                        if (giftType == 1) {
                            setGiftData(giftShopBean);
                        }
                    }, e -> CommonUtil.toastThrowable(requireContext(), e));
        } else {
            iniGiftUI(giftData);
        }
    }

    /**
     * 获取背包列表
     */
    private void getKnapsackList() {
        // The bag is always re-fetched because item counts change after each send.
        SelfRepository.getInstance().getSelfVoiceBagItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomBagItemBeanList -> setKnapsackList(voiceRoomBagItemBeanList), e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    /**
     * Bag entries carry a count but no price, pond level or type.
     */
    private void setKnapsackList(List<BagItemBean> voiceRoomBagItemBeanList) {
        List<RoomGiftKnapsackListBean> giftDataList = new ArrayList<>();
        for (int i = 0; i < voiceRoomBagItemBeanList.size(); i++) {
            RoomGiftKnapsackListBean giftListBean = new RoomGiftKnapsackListBean();
            giftListBean.setId(voiceRoomBagItemBeanList.get(i).getGift().getGiftId());
            giftListBean.setIcon(voiceRoomBagItemBeanList.get(i).getGift().getIcon());
            giftListBean.setName(voiceRoomBagItemBeanList.get(i).getGift().getName());
            giftListBean.setEffect(voiceRoomBagItemBeanList.get(i).getGift().getEffect()); //动图地址
            giftListBean.setNum(voiceRoomBagItemBeanList.get(i).getNum());
            giftDataList.add(giftListBean);
        }
        knapsackData = giftDataList;
        giftDataList = knapsackData;
        if (giftType == 2) {
            iniGiftUI(giftDataList);
        }
    }

    /**
     * 获取幸运礼物列表
     */
    private void getLuckyGiftList() {
        if (gifLuckytData == null) {
            VoiceRepository.getInstance().getLuckyGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(giftShopBean -> setLuckyGiftData(giftShopBean), e -> CommonUtil.toastThrowable(requireContext(), e));
        } else {
            iniGiftUI(gifLuckytData);
            LuckyGiftUI();
        }
    }

    private void setLuckyGiftData(List<GiftShopItemBean> giftShopBean) {
        List<RoomGiftKnapsackListBean> giftDataList = new ArrayList<RoomGiftKnapsackListBean>();
        for (int i = 0; i < giftShopBean.size(); i++) {
            RoomGiftKnapsackListBean giftListBean = new RoomGiftKnapsackListBean();
            giftListBean.setId(giftShopBean.get(i).getGift().getGiftId());
            giftListBean.setIcon(giftShopBean.get(i).getGift().getIcon());
            giftListBean.setName(giftShopBean.get(i).getGift().getName());
            giftListBean.setEffect(giftShopBean.get(i).getGift().getEffect()); //动图地址
            giftListBean.setPrice(giftShopBean.get(i).getPrice());
            giftListBean.setPondLevel(giftShopBean.get(i).getGift().getPondLevel());
            giftListBean.setType(giftShopBean.get(i).getGift().getType());
            giftDataList.add(giftListBean);
        }
        // The pond display is refreshed after the pager, for the gift at giftPosition.
        gifLuckytData = giftDataList;
        if (giftType == 0) {
            iniGiftUI(giftDataList);
            LuckyGiftUI();
        }
    }

    /**
     * 获取永久礼物列表
     */
    private void getPermanentGiftList() {
        if (PermanentData == null) {
            VoiceRepository.getInstance().getPermanentGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(giftShopBean -> {
                        if (giftType == 3) {
                            setGiftData(giftShopBean);
                        }
                    }, e -> CommonUtil.toastThrowable(requireContext(), e));
        } else {
            iniGiftUI(PermanentData);
        }
    }

    /**
     * 获取惊喜屋礼物列表
     */
    private void getInterestingGiftList() {
        if (InterestingData == null) {
            VoiceRepository.getInstance().getInterestingGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(giftShopBean -> {
                        if (giftType == 4) {
                            setGiftData(giftShopBean);
                        }
                    }, e -> CommonUtil.toastThrowable(requireContext(), e));
        } else {
            iniGiftUI(InterestingData);
        }
    }

    private void setGiftData(List<GiftShopItemBean> giftShopBean) {
        List<RoomGiftKnapsackListBean> giftDataList = new ArrayList<RoomGiftKnapsackListBean>();
        for (int i = 0; i < giftShopBean.size(); i++) {
            RoomGiftKnapsackListBean giftListBean = new RoomGiftKnapsackListBean();
            giftListBean.setId(giftShopBean.get(i).getGift().getGiftId());
            giftListBean.setIcon(giftShopBean.get(i).getGift().getIcon());
            giftListBean.setName(giftShopBean.get(i).getGift().getName());
            giftListBean.setEffect(giftShopBean.get(i).getGift().getEffect()); //动图地址
            giftListBean.setPrice(giftShopBean.get(i).getPrice());
            giftListBean.setType(giftShopBean.get(i).getGift().getType());
            giftDataList.add(giftListBean);
        }
        //金币礼物0金币，1蓝豆，2背包，3永久，4惊喜屋
        if (giftType == 1) {
            giftData = giftDataList;
            giftDataList = giftData;
            iniGiftUI(giftDataList);
        } else if (giftType == 3) {
            //永久礼物
            PermanentData = giftDataList;
            giftDataList = PermanentData;
            iniGiftUI(giftDataList);
        } else if (giftType == 4) {
            //惊喜屋
            InterestingData = giftDataList;
            giftDataList = InterestingData;
            iniGiftUI(giftDataList);
        }
    }

    /**
     * 获取用户金币
     */
    private void getUserCoin() {
        // Updates both the shown balance and userBalanceCoin, which the send cost check uses.
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(coinNumBean -> {
                    userBalanceTV.setText(String.valueOf(coinNumBean.getNum()));
                    userBalanceCoin = coinNumBean.getNum();
                }, e -> CommonUtil.toastThrowable(requireContext(), e));
    }

    /**
     * Runs before the view's own touch handling. Lifting the finger always ends repeat sending. It
     * returns false so the click and long-click listeners still receive the gesture.
     */
    private boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isDoubleHit = false;
            setDoubleHitSendGift();
        }
        return false;
    }


    /**
     * 麦上用户和送礼用户监听
     */
    public interface RoomLuckyGiftDialogListener {

        /**
         * 说明
         */
        void giftLuckyDialogExplain();

        //余额不足提示
        void giftLuckyDialogNotEnoughMoney();
    }

}

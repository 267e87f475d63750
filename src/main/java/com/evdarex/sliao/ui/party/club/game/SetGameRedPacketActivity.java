package com.evdarex.sliao.ui.party.club.game;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

/**
 * This screen sets up a red packet for a club game. It takes a coin count and a packet count,
 * picks a punish number of 1 to 3, checks the coin balance against the gift price, and then
 * submits.
 */
public class SetGameRedPacketActivity extends BaseActivity implements ThrottleClickListener, CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener {

    private static final String EXT_TYPE = "Type";
    private static final String EXT_TASK_TYPE = "taskType";
    private static final String EXT_GAME_CONTENT = "gameContent";
    private static final String EXT_GROUP_ID = "groupId";

    private static final String FRAGMENT_TAG_RECHARGE = "recharge";

    private EditText mEtInputCoin;
    private EditText mEtInputNum;
    private TextView mTvOnePerson;
    private TextView mTvTwoPerson;
    private TextView mTvThreePerson;
    private TextView mTvGameType;
    private TextView mTvGameContent;
    private ImageView mIvGiftIcon;
    private TextView mTvGiftPrice;
    private TextView mTvNum;
    private Button mBtnPlay;

    private GiftShopItemBean giftShopItemBean;
    private int gametype;
    private int taskType;
    private String gameContent;
    /**
     * This stays 0 until the count field or a chip sets it. It is sent as is to adventurePlay.
     */
    private int punishNum;
    private CustomActionBar mActionbar;
    private long groupId;

    /**
     * Callers build the extras here, and initBeforeView reads them back by the same keys. A type
     * of 1 shows the big adventure label; any other value shows the truth label.
     */
    public static Bundle createBundle(long groupId, String gameContent, int taskType, int type) {
        Bundle bundle = new Bundle();
        bundle.putString(EXT_GAME_CONTENT, gameContent);
        bundle.putInt(EXT_TASK_TYPE, taskType);
        bundle.putInt(EXT_TYPE, type);
        bundle.putLong(EXT_GROUP_ID, groupId);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The activity must be started with extras, or requireNonNull throws. Absent int and long
        // keys read as 0, and absent content reads as an empty string.
        gametype = Objects.requireNonNull(getIntent().getExtras()).getInt(EXT_TYPE);
        taskType = Objects.requireNonNull(getIntent().getExtras()).getInt(EXT_TASK_TYPE);
        gameContent = Objects.requireNonNull(getIntent().getExtras()).getString(EXT_GAME_CONTENT, "");
        groupId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_GROUP_ID);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_set_game_red_packet;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar=findViewById(R.id.actionbar);
        mEtInputCoin = findViewById(R.id.et_input_coin);
        mEtInputNum = findViewById(R.id.et_input_num);
        mTvOnePerson = findViewById(R.id.tv_one_person);
        mTvTwoPerson = findViewById(R.id.tv_two_person);
        mTvThreePerson = findViewById(R.id.tv_three_person);
        mTvGameType = findViewById(R.id.tv_game_type);
        mTvGameContent = findViewById(R.id.tv_game_content);
        mIvGiftIcon = findViewById(R.id.iv_gift_icon);
        mTvGiftPrice = findViewById(R.id.tv_gift_price);
        mTvNum = findViewById(R.id.tv_num);
        mBtnPlay = findViewById(R.id.btn_play);

        mTvOnePerson.setOnClickListener(this);
        mTvTwoPerson.setOnClickListener(this);
        mTvThreePerson.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);
        mActionbar.setStyle(getString(R.string.app_club_red_set_game_packet_title));
        getPacketGiftInfo();
        mTvGameType.setText("#" + (gametype == 1 ?
                getString(R.string.app_club_game_big_adventure) :
                getString(R.string.app_club_game_really_words)) + "#");
        mTvGameContent.setText(gameContent);
        mEtInputCoin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                String str = text.toString();
                // Setting the text to empty runs this watcher again with an empty string. That
                // second pass resets the total to 0 and hides the price line. Only a lone "0" is
                // cleared; input such as "05" passes through.
                if ("0".equals(str)) {//不允许输入0
                    mEtInputCoin.setText("");
                } else {

                    if (StringUtils.isEmpty(str) || giftShopItemBean == null) {
                        mTvNum.setText("0");
                        mTvGiftPrice.setVisibility(View.GONE);
                    } else {
                        mTvGiftPrice.setVisibility(View.VISIBLE);
                        // The total is the coin count times the gift price, both ints. For
                        // example, 5 with a price of 20 passes 100 to formatPrice. The same
                        // product is shown in the total and in the price line.
                        mTvNum.setText(CommonUtil.formatPrice(Integer.parseInt(str) * giftShopItemBean.getPrice()));
                        mTvGiftPrice.setText(String.format(Locale.getDefault(), getString(R.string.app_club_red_set_game_packet_price),
                                CommonUtil.formatPrice(Integer.parseInt(str) * giftShopItemBean.getPrice())));
                    }
                }
            }
        });
        mEtInputNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                String str = text.toString();
                // Clearing the field runs this watcher again with an empty string, and that pass
                // hides the chips too. Hiding them here as well keeps this branch consistent on
                // its own.
                if ("0".equals(str)) {//不允许输入0
                    mEtInputNum.setText("");
                    mTvOnePerson.setVisibility(View.GONE);
                    mTvTwoPerson.setVisibility(View.GONE);
                    mTvThreePerson.setVisibility(View.GONE);
                } else {

                    if (StringUtils.isEmpty(str)) {
                        mTvOnePerson.setVisibility(View.GONE);
                        mTvTwoPerson.setVisibility(View.GONE);
                        mTvThreePerson.setVisibility(View.GONE);
                    } else {
                        // The number of chips shown is the packet count capped at three, and the
                        // highest visible chip is preselected. For example, 1 shows one chip with
                        // punishNum 1, 2 shows two with punishNum 2, and 7 shows three with
                        // punishNum 3. Emptying the field hides the chips but leaves punishNum at
                        // its last value.
                        int temp = Integer.parseInt(str);
                        if (temp == 1) {
                            punishNum = 1;
                            mTvOnePerson.setVisibility(View.VISIBLE);
                            mTvTwoPerson.setVisibility(View.GONE);
                            mTvThreePerson.setVisibility(View.GONE);
                            mTvOnePerson.setTextColor(Color.parseColor("#ffff90f8"));
                            mTvOnePerson.setBackgroundResource(R.drawable.app_stroke_ffff90f8_corners_10dp);
                            mTvTwoPerson.setTextColor(Color.parseColor("#333333"));
                            mTvTwoPerson.setBackgroundResource(R.drawable.app_stroke_cccccc_corners_10dp);
                            mTvThreePerson.setTextColor(Color.parseColor("#333333"));
                            mTvThreePerson.setBackgroundResource(R.drawable.app_stroke_cccccc_corners_10dp);
                        } else if (temp == 2) {
                            punishNum = 2;
                            mTvOnePerson.setVisibility(View.VISIBLE);
                            mTvTwoPerson.setVisibility(View.VISIBLE);
                            mTvThreePerson.setVisibility(View.GONE);
                            mTvOnePerson.setTextColor(Color.parseColor("#333333"));
                            mTvOnePerson.setBackgroundResource(R.drawable.app_stroke_cccccc_corners_10dp);
                            mTvTwoPerson.setTextColor(Color.parseColor("#ffff90f8"));
                            mTvTwoPerson.setBackgroundResource(R.drawable.app_stroke_ffff90f8_corners_10dp);
                            mTvThreePerson.setTextColor(Color.parseColor("#333333"));
                            mTvThreePerson.setBackgroundResource(R.drawable.app_stroke_cccccc_corners_10dp);
                        } else {
                            punishNum = 3;
                            mTvOnePerson.setVisibility(View.VISIBLE);
                            mTvTwoPerson.setVisibility(View.VISIBLE);
                            mTvThreePerson.setVisibility(View.VISIBLE);
                            mTvTwoPerson.setTextColor(Color.parseColor("#333333"));
                            mTvTwoPerson.setBackgroundResource(R.drawable.app_stroke_cccccc_corners_10dp);
                            mTvOnePerson.setTextColor(Color.parseColor("#333333"));
                            mTvOnePerson.setBackgroundResource(R.drawable.app_stroke_cccccc_corners_10dp);
                            mTvThreePerson.setTextColor(Color.parseColor("#ffff90f8"));
                            mTvThreePerson.setBackgroundResource(R.drawable.app_stroke_ffff90f8_corners_10dp);
                        }
                    }
                }
            }
        });
    }

    /**
     * The checks run in this order, each with its own toast: both fields non-empty, count at least
     * 1, coins at least 100, and coins not below count. The last rule means every packet can hold
     * at least one coin; for example, 100 coins in 150 packets is rejected. The balance is checked
     * only after all of these pass.
     */
    private void adventurePlay() {
        // The gift's price is needed below; it is fetched again if it has not arrived.
        if (giftShopItemBean == null) {
            getPacketGiftInfo();
            return;
        }
        String str1 = mEtInputCoin.getText().toString().trim();
        if (StringUtils.isEmpty(str1)) {
            Toasty.normal(this, R.string.app_club_red_set_day_please_input_number).show();
            return;
        }
        String str2 = mEtInputNum.getText().toString().trim();
        if (StringUtils.isEmpty(str2)) {
            Toasty.normal(this, R.string.app_club_red_set_day_please_input_red_packet_number).show();
            return;
        }
        if (Integer.parseInt(str2) < 1) {
            Toasty.normal(this, R.string.app_club_red_set_day_please_input_red_packet_number).show();
            return;
        }
        if (Integer.parseInt(str1) < 100) {
            Toasty.normal(this, R.string.app_club_red_set_day_please_input_red_packet_limit).show();
            return;
        }
        if (Integer.parseInt(str1) < Integer.parseInt(str2)) {
            Toasty.normal(this, R.string.app_club_red_set_day_please_input_red_packet_num_err).show();
            return;
        }

        // The balance is read fresh on each play tap, so a recharge made after the dialog is
        // counted on the next attempt.
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(status -> {
                    // The balance must cover the coin count times the gift price. For example, 100
                    // coins at a price of 10 need a balance of 1000. If it is short, the recharge
                    // dialog opens and nothing is submitted.
                    if (status.getNum() < (Integer.parseInt(str1) * giftShopItemBean.getPrice())) {//币不足
                        showRechargeDialog();
                    } else {
                        VoiceRepository.getInstance()
                                .adventurePlay(groupId, Integer.parseInt(str1), Integer.parseInt(str2), punishNum, taskType, gameContent, gametype)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                                .subscribe(status1 -> {
                                    // Result code 1000 with an empty intent tells the caller the
                                    // game packet was created. The screen closes only on success;
                                    // a failure toasts and stays open.
                                    setResult(1000, new Intent());
                                    finish();
                                }, throwable -> {
                                    CommonUtil.toastThrowable(this, throwable);
                                });
                    }
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });

    }

    /**
     * 获取红包礼物额外内容
     */
    private void getPacketGiftInfo() {
        // Gift info is fetched when the view is created, and again from a play tap while it is
        // missing. giftShopItemBean is set only when this succeeds, and both the totals and the
        // balance check read its price.
        VoiceRepository.getInstance().getPacketGiftInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(item -> {
                    giftShopItemBean = item;
                    // Runs the watcher again, so a count typed before the gift arrived gets its total.
                    mEtInputCoin.setText(mEtInputCoin.getText().toString());
                    mEtInputCoin.setSelection(mEtInputCoin.getText().length());
                    ImageUtil.getInstance().loadImage(this, item.getGift().getIcon(), mIvGiftIcon, 0);
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    /**
     * Chip taps apply the same highlight and punishNum rules as the count watcher. Keep the two in
     * step when styles or values change.
     */
    @Override
    public void onThrottleClick(View view) {
        switch (view.getId()) {
            case R.id.tv_one_person:
                punishNum = 1;
                mTvOnePerson.setTextColor(Color.parseColor("#ffff90f8"));
                mTvOnePerson.setBackgroundResource(R.drawable.app_stroke_ffff90f8_corners_10dp);
                mTvTwoPerson.setTextColor(Color.parseColor("#333333"));
                mTvTwoPerson.setBackgroundResource(R.drawable.app_stroke_cccccc_corners_10dp);
                mTvThreePerson.setTextColor(Color.parseColor("#333333"));
                mTvThreePerson.setBackgroundResource(R.drawable.app_stroke_cccccc_corners_10dp);
                break;
            case R.id.tv_two_person:
                punishNum = 2;
                mTvOnePerson.setTextColor(Color.parseColor("#333333"));
                mTvOnePerson.setBackgroundResource(R.drawable.app_stroke_cccccc_corners_10dp);
                mTvTwoPerson.setTextColor(Color.parseColor("#ffff90f8"));
                mTvTwoPerson.setBackgroundResource(R.drawable.app_stroke_ffff90f8_corners_10dp);
                mTvThreePerson.setTextColor(Color.parseColor("#333333"));
                mTvThreePerson.setBackgroundResource(R.drawable.app_stroke_cccccc_corners_10dp);
                break;
            case R.id.tv_three_person:
                punishNum = 3;
                mTvTwoPerson.setTextColor(Color.parseColor("#333333"));
                mTvTwoPerson.setBackgroundResource(R.drawable.app_stroke_cccccc_corners_10dp);
                mTvOnePerson.setTextColor(Color.parseColor("#333333"));
                mTvOnePerson.setBackgroundResource(R.drawable.app_stroke_cccccc_corners_10dp);
                mTvThreePerson.setTextColor(Color.parseColor("#ffff90f8"));
                mTvThreePerson.setBackgroundResource(R.drawable.app_stroke_ffff90f8_corners_10dp);
                break;
            case R.id.btn_play:
                adventurePlay();
                break;
        }
    }

    /**
     * 显示充值提示
     */
    private void showRechargeDialog() {
        // The tag lookup keeps repeated taps from stacking a second recharge dialog. showNow
        // commits at once, so the tag can be found before the next tap.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECHARGE) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_room_please_recharge_context),
                    getString(R.string.app_room_please_recharge_confirm),
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog) {
        String tag = dialog.getTag();
        // Only the recharge dialog is expected here. Any other tag throws an Error instead of
        // being ignored.
        switch (tag) {
            case FRAGMENT_TAG_RECHARGE:
                break;
            default:
                throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog) {
        String tag = dialog.getTag();
        switch (tag) {
            case FRAGMENT_TAG_RECHARGE:
                // Confirm opens the recharge screen and leaves this activity open. The user can
                // return and tap play again.
                RouterUtil.getInstance().toMineRecharge(this);
                break;
            default:
                throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

}

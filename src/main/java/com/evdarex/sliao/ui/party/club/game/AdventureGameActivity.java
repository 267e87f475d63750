package com.evdarex.sliao.ui.party.club.game;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * Two tabs over a ViewPager2. Page 0 is adventure (type 1) and page 1 is truth (type 0).
 */
public class AdventureGameActivity extends BaseActivity implements ThrottleClickListener {
    private ImageView mHeaderBack;
    private RelativeLayout mRlAdv;
    private TextView mTvAdv;
    private View mVwAdv;
    private RelativeLayout mRlTruth;
    private TextView mTvTruth;
    private View mVwTruth;
    private ViewPager2 mVpAdvGame;
    private Button mBtnNext;
    private static final String EXT_GROUP_ID = "groupId";
    private long groupId;
    /**
     * Holds the selected tab's type. It is passed on to the red packet screen and chooses which
     * fragment supplies the card.
     */
    private int type= 1;//1：大冒险，0：真心话
    /**
     * Field initializers run in textual order, so this always receives type = 1.
     */
    private AdventureFragment adventureFragment = AdventureFragment.newInstance(type);
    private AdventureFragment voiceFragment = AdventureFragment.newInstance(0);
    public static final int   ADVENTURE_GAME_CODE = 1000;


    public static Bundle createBundle(long groupId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_GROUP_ID, groupId);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Throws if the activity is started without extras. A missing key yields groupId 0.
        groupId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_GROUP_ID);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mHeaderBack = findViewById(R.id.header_back);
        mRlAdv = findViewById(R.id.rl_adv);
        mTvAdv = findViewById(R.id.tv_adv);
        mVwAdv = findViewById(R.id.vw_adv);
        mRlTruth = findViewById(R.id.rl_truth);
        mTvTruth = findViewById(R.id.tv_truth);
        mVwTruth = findViewById(R.id.vw_truth);
        mVpAdvGame = findViewById(R.id.vp_adv_game);
        mBtnNext = findViewById(R.id.btn_next);
        mRlAdv.setOnClickListener(this);
        mRlTruth.setOnClickListener(this);
        mHeaderBack.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        adventureFragment = restoredPage(0, adventureFragment);
        voiceFragment = restoredPage(1, voiceFragment);
        initVp();

    }

    private AdventureFragment restoredPage(int position, AdventureFragment fallback) {
        Fragment f = getSupportFragmentManager().findFragmentByTag("f" + position);
        return f instanceof AdventureFragment ? (AdventureFragment) f : fallback;
    }

    private void initVp() {
        mVpAdvGame.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return adventureFragment;
                    case 1:
                        return voiceFragment;

                }
                // Fallback only. With an item count of 2, positions 0 and 1 always return the
                // prebuilt fragments.
                return new Fragment();
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // Two pages with a limit of 2 keeps both fragments alive, so both load their templates
        // without being visited.
        mVpAdvGame.setOffscreenPageLimit(2);
        // Swiping is off, so pages change only through tab clicks, which also update type. This
        // keeps type and the visible page in step.
        mVpAdvGame.setUserInputEnabled(false);
    }

    private void focus(int index) {
        if (index == 0) {
            mTvAdv.setTextColor(Color.parseColor("#343434"));
            mTvAdv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mVwAdv.setVisibility(View.VISIBLE);
            mTvTruth.setTextColor(Color.parseColor("#959595"));
            mTvTruth.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mVwTruth.setVisibility(View.INVISIBLE);
        } else {
            mTvAdv.setTextColor(Color.parseColor("#959595"));
            mTvAdv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mVwAdv.setVisibility(View.INVISIBLE);
            mTvTruth.setTextColor(Color.parseColor("#343434"));
            mTvTruth.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mVwTruth.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_adventure_game;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }


    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.rl_adv:
                mVpAdvGame.setCurrentItem(0);
                focus(0);
                type=1;
                break;
            case R.id.rl_truth:
                mVpAdvGame.setCurrentItem(1);
                focus(1);
                type=0;
                break;
            // Sends the current card of the selected tab to the red packet screen, once the tab
            // has one. The request code lets onActivityResult close this screen afterwards.
            case R.id.btn_next:
                //发红包
                if (!(type == 1 ? adventureFragment : voiceFragment).hasCard()) {
                    break;
                }
                if (type == 1) {
                    RouterUtil.getInstance().toSetGameRedPacketActivity(this, groupId, adventureFragment.getGameContent(),adventureFragment.getTaskType(), type, ADVENTURE_GAME_CODE);

                } else {
                    RouterUtil.getInstance().toSetGameRedPacketActivity(this, groupId, voiceFragment.getGameContent(), voiceFragment.getTaskType(), type, ADVENTURE_GAME_CODE);
                }
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes on any result code for this request, including a cancel.
        if (requestCode == ADVENTURE_GAME_CODE) {
            finish();
        }
    }
}

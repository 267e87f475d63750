package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * FamilyMembersActivity   family members
 */

public class FamilyMembersActivity extends BaseActivity {
    /**
     * Extra keys written by createBundle and read back in initBeforeView.
     */
    private static final String EXT_TYPE = "type";
    private static final String EXT_USER_LIST = "tUserList";
    private static final String EXT_SELF_ID = "selfId";
    private static final String EXT_GUILD_ID = "guildId";

    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvFamilyMembers;
    private int type;
    private List<TUser> tUserList = new ArrayList<>();
    private BaseQuickAdapter<TUser, BaseViewHolder> mFamilyAdapter;
    private long selfId;
    private long guildId;


    /**
     * type 0 shows a remove control on each row, except the viewer's own. type 1 hides them all.
     * The list is passed whole; this screen never fetches members itself.
     */
    public static Bundle createBundle(int type, ArrayList<TUser> tUserList, long selfId, long guildId) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        bundle.putParcelableArrayList(EXT_USER_LIST, tUserList);
        bundle.putLong(EXT_SELF_ID, selfId);
        bundle.putLong(EXT_GUILD_ID, guildId);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        type = Objects.requireNonNull(getIntent().getExtras()).getInt(EXT_TYPE);
        // This list is the only data source here. Changes elsewhere do not show until the screen
        // is opened again.
        tUserList = Objects.requireNonNull(getIntent().getExtras()).getParcelableArrayList(EXT_USER_LIST);
        selfId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_SELF_ID);
        guildId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_GUILD_ID);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_family_members;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);


        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvFamilyMembers = findViewById(R.id.rv_family_members);


        mActionbar.setStyle(getString(R.string.app_family_members_title));


        initRv();


    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        // No paging: the footer never loads more. Pull-to-refresh only shows its header for 1000
        // ms and reloads nothing.
        mSrlRefresh.setNoMoreData(true);
        mSrlRefresh.setOnRefreshListener(refreshLayout -> {
            mSrlRefresh.finishRefresh(1000);
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvFamilyMembers.setLayoutManager(layoutManager);
        (mFamilyAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_family_members) {
            @Override
            protected void convert(BaseViewHolder helper, TUser item) {
                ImageView mIVMainUserAvatar = helper.getView(R.id.iv_notice);

                ImageUtil.getInstance().loadAvatar(FamilyMembersActivity.this, item.getPortrait(), mIVMainUserAvatar);
                helper.setText(R.id.tv_family_member_name, item.getNickName());
                helper.setText(R.id.tv_family_member_id, String.format(Locale.getDefault(), getString(R.string.app_mine_id),
                        TextUtils.isEmpty(item.getChatNo())?String.valueOf(item.getUserId()):item.getChatNo()));
                // The viewer can never get a remove control on their own row.
                helper.setGone(R.id.ll_right, item.getUserId() == selfId);
                if (type == 1) {
                    helper.setGone(R.id.ll_right, true);
                }
            }
        }).setList(tUserList);

        mFamilyAdapter.addChildClickViewIds(R.id.ll_right);
        mFamilyAdapter.addChildClickViewIds(R.id.iv_notice);


        // ll_right removes the member, and the avatar opens that user's home.
        mFamilyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_right:
                    deleteMember(position);
                    break;
                case R.id.iv_notice:
                    ToUserHomeHelper.toUserHome(this, this, this, mFamilyAdapter.getItem(position).getUserId());
                default:
                    break;
            }
        });

        mRvFamilyMembers.setAdapter(mFamilyAdapter);
    }

    /**
     * The server delete runs first, and the row leaves the local list only on success. pos is the
     * row's position at the time of the click.
     */
    private void deleteMember(int pos) {

        TUser user = mFamilyAdapter.getData().get(pos);
        VoiceRepository.getInstance().deleteGuildMember(guildId, user.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(t -> {
                    int index = mFamilyAdapter.getData().indexOf(user);
                    if (index < 0) {
                        return;
                    }
                    mFamilyAdapter.getData().remove(index);
                    mFamilyAdapter.notifyItemRemoved(index);
                    mFamilyAdapter.notifyItemChanged(0, mFamilyAdapter.getData().size());
                    // Once the last row is removed, the empty placeholder replaces the list.
                    if (mFamilyAdapter.getData().size() == 0) {
                        mFamilyAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                }, t -> {
                    CommonUtil.toastThrowable(FamilyMembersActivity.this, t);
                });
    }


}

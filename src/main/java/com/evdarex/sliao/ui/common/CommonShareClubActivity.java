package com.evdarex.sliao.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.qcloud.tim.uikit.utils.TUIKitUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.GroupInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.model.SharePartyBean;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import org.jetbrains.annotations.NotNull;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lets the user tick groups from their own group list and share a party or a voice room into them,
 * then closes.
 */
public class CommonShareClubActivity extends BaseActivity {

    private static final String Type ="type";
    private static final String CONTENT ="content";
    private int  type;
    private ImageView returnIV;
    private TextView myPartyTV;
    private RecyclerView peopleRV;
    private BaseQuickAdapter<GroupInfoBean, BaseViewHolder> applyAdapter;
    private SharePartyBean sharePartyBean;
    private ShareRoomBean shareRoomBean;
    /**
     * Party initiator filled by getPartyUser. It stays null until that lookup returns, and is
     * never set for room shares.
     */
    private TUser Initiator;
    /**
     * IM ids of the ticked groups, in tick order. A share is only sent when this list is
     * non-empty.
     */
    private List<String> selectApply = new ArrayList<>();

    /**
     * type 0 means a party, and object must be a SharePartyBean. Any other type means a room, and
     * object must be a ShareRoomBean, otherwise the cast throws ClassCastException.
     */
    public static Bundle createBundle(int type ,Object object){
        Bundle bundle = new Bundle();
        bundle.putInt(Type,type);
        if(type==0){
            bundle.putParcelable(CONTENT, (SharePartyBean) object);
        }else{
            bundle.putParcelable(CONTENT, (ShareRoomBean) object);
        }
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // Launching without extras makes requireNonNull throw NullPointerException.
        type = Objects.requireNonNull(getIntent().getExtras()).getInt(Type);
        if(type ==0){
            sharePartyBean = Objects.requireNonNull(getIntent().getExtras()).getParcelable(CONTENT);
            if(sharePartyBean!=null){
                // The lookup starts here, before the views are set up, and fills Initiator
                // asynchronously. If the parcelable is missing, no lookup runs.
                getPartyUser(sharePartyBean.getUserId());
            }
        }else{
            shareRoomBean = Objects.requireNonNull(getIntent().getExtras()).getParcelable(CONTENT);
        }


    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        myPartyTV =findViewById(R.id.tv_my_party);
        peopleRV = findViewById(R.id.rv_people);

        returnIV.setOnClickListener(v -> finish());
        myPartyTV.setOnClickListener(v -> {
            // With nothing ticked only a toast shows and nothing is sent.
            if(selectApply.size()==0){
                Toasty.normal(this, R.string.app_common_share_club).show();
                return;
            }
            if(type==0){
                shareParty(selectApply,Initiator,sharePartyBean.getPartyId(),sharePartyBean.getPartyName(),sharePartyBean.getPartyCover());
            }else{
                shareRoom(selectApply,shareRoomBean.getRoomId(),shareRoomBean.getRoomName(),shareRoomBean.getCover());
            }

        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        peopleRV.setLayoutManager(layoutManager);

        (applyAdapter = new BaseQuickAdapter<GroupInfoBean, BaseViewHolder>(R.layout.app_item_find_share_club) {
            @Override
            protected void convert(@NotNull BaseViewHolder helper, GroupInfoBean item) {

                ImageUtil.getInstance().loadImage(CommonShareClubActivity.this, item.getPortrait(), (ImageView) helper.getView(R.id.iv_club_header), R.mipmap.app_default_club, SizeUtils.dp2px(52), SizeUtils.dp2px(52));
                helper.setText(R.id.tv_club_name,item.getName());
                helper.getView(R.id.iv_select).setSelected(selectApply.contains(item.getImId()));
            }
        }).addChildClickViewIds(R.id.ll_select,R.id.iv_club_header);

        applyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            GroupInfoBean clubInfoBean = (GroupInfoBean) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.ll_select:
                    // The tick state is kept on the row's iv_select view, and selectApply is
                    // updated in step with it.
                    View selectView = view.findViewById(R.id.iv_select);

                    if (selectView.isSelected()) {
                        selectView.setSelected(false);
                        for (int i = 0; i < selectApply.size(); i++) {
                            if (Objects.equals(selectApply.get(i), clubInfoBean.getImId())) {
                                selectApply.remove(i);
                                break;
                            }
                        }

                    } else {
                        selectView.setSelected(true);
                        selectApply.add(clubInfoBean.getImId());

                    }
                    break;
                case R.id.iv_club_header:
                    // Group detail is opened by the group id, while selection stores the IM id.
                    RouterUtil.getInstance().toClubDetail(this, clubInfoBean.getId());
                    break;
            }
        });
        peopleRV.setAdapter(applyAdapter);

        initData();
    }

    private void initData(){
        IMRepository.getInstance().getSelfGroupList()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> applyAdapter.setEmptyView(R.layout.app_recyclerview_empty))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((List<GroupInfoBean> s) -> applyAdapter.setList(s),throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    private void getPartyUser(@NonNull Long userId) {
        UserRepository.getInstance().getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((TUser user) -> {
                    Initiator = user;
                },throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    private void shareRoom(List<String> ids,long roomId,String roomName,String cover){
        TUIKitUtils.shareVoiceRoom2Groups(ids,roomId,roomName,cover)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((Boolean b) -> {
                    Toasty.normal(this, R.string.app_common_share).show();
                    finish();
                },throwable -> CommonUtil.toastThrowable(this, throwable));
    }
    private void shareParty(List<String> ids,TUser user,long partyId,String partyName,String partyCover){
        TUIKitUtils.shareParty2Groups(ids,user,partyId,partyName,partyCover)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((Boolean b) -> {
                    Toasty.normal(this, R.string.app_common_share).show();
                    finish();
                },throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_common_share_club;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

package com.evdarex.sliao.ui.room.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches one room user by name and offers to make them a room manager; a successful add closes
 * the screen.
 */
public class RoomAddManagerActivity extends BaseActivity {
    private ImageView returnIV;
    private EditText searchET;
    private ImageView inputClearIV;
    private TextView searchTV;
    private RecyclerView addManagerRV;
    private BaseQuickAdapter<RoomAddManagerItemBean, BaseViewHolder> userAdapter;
    private List<RoomAddManagerItemBean> tUsers;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_add_manager;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        searchET = findViewById(R.id.et_search);
        inputClearIV = findViewById(R.id.iv_input_clear);
        searchTV = findViewById(R.id.tv_search);
        addManagerRV = findViewById(R.id.rv_add_manager);

        returnIV.setOnClickListener(v -> finish());
        // Blank or whitespace-only input never starts a search. Returning false lets the EditText
        // still handle the key itself.
        searchET.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                String userName = searchET.getText().toString().trim();
                if (!TextUtils.isEmpty(userName)) {
                    searchUser(userName);
                }
            }
            return false;
        });
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear button is shown and enabled only while the trimmed text is non-empty, so
            // whitespace-only input hides it as well.
            @Override
            public void afterTextChanged(Editable s) {
                String trim = s.toString().trim();
                if (!trim.isEmpty()) {
                    inputClearIV.setVisibility(View.VISIBLE);
                    inputClearIV.setEnabled(true);
                } else {
                    // INVISIBLE rather than GONE keeps the button's layout space.
                    inputClearIV.setVisibility(View.INVISIBLE);
                    inputClearIV.setEnabled(false);
                }
            }
        });
        inputClearIV.setOnClickListener(v -> searchET.setText(""));

        searchTV.setOnClickListener(v -> {
            String userName = searchET.getText().toString().trim();
            if (!TextUtils.isEmpty(userName)) {
                searchUser(userName);
            }
        });
        LinearLayoutManager firstLayoutManager = new LinearLayoutManager(this, RecyclerView
                .VERTICAL, false);
        addManagerRV.setLayoutManager(firstLayoutManager);
        userAdapter = new BaseQuickAdapter<RoomAddManagerItemBean, BaseViewHolder>(R.layout.app_item_room_balck_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, RoomAddManagerItemBean item) {
                ImageUtil.getInstance().loadImage(getContext(), item.getUser().getPortrait(), (ImageView) holder.getView(R.id.iv_user_header), R.mipmap.app_tx_moren, SizeUtils.dp2px(52), SizeUtils.dp2px(52));
                ImageUtil.getInstance().loadImageLocal(RoomAddManagerActivity.this, NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()), (ImageView) holder.getView(R.id.iv_charmc_level));
                ImageUtil.getInstance().loadImageLocal(RoomAddManagerActivity.this, NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getUser().getLevel()), (ImageView) holder.getView(R.id.iv_wealth_level));
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                // Only role 2 enables the button. Roles 0 and 1 show a disabled button with a
                // fixed label. Any other value leaves the recycled row's earlier label and enabled
                // state in place.
                switch (item.getRole()) {
                    case 0:
                        holder.setEnabled(R.id.btn_remove_black_list, false);
                        holder.setText(R.id.btn_remove_black_list, getString(R.string.app_room_dialog_fangzhu));
                        break;
                    case 2:
                        holder.setEnabled(R.id.btn_remove_black_list, true);
                        holder.setText(R.id.btn_remove_black_list, getString(R.string.app_room_add_manager_add));
                        break;
                    case 1:
                        holder.setEnabled(R.id.btn_remove_black_list, false);
                        holder.setText(R.id.btn_remove_black_list, getString(R.string.app_room_add_manager_already_add));
                        break;
                    default:
                        break;
                }
            }
        };
        userAdapter.addChildClickViewIds(R.id.btn_remove_black_list, R.id.iv_user_header);
        // Positions index tUsers, which setData keeps as the same list the adapter shows; changing
        // one without the other would send clicks to the wrong user.
        userAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.btn_remove_black_list:
                    addManager(tUsers.get(position).getUser().getUserId());
                    break;
                case R.id.iv_user_header:
                    ToUserHomeHelper.toUserHome(this, this, this, tUsers.get(position).getUser().getUserId());
                default:
                    break;
            }
        });

        addManagerRV.setAdapter(userAdapter);

    }

    /**
     * Hides the keyboard first, then asks for a single user by name.
     */
    private void searchUser(String name) {
        KeyboardUtils.hideSoftInput(this);
        VoiceRoomRepository
                .getInstance()
                .searchRoomUser(name)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> {
                    List<RoomAddManagerItemBean> addManagerItemBeans = new ArrayList<>();
                    // Code 0 means a match; the result holds exactly one user, so the list never
                    // has more than one row.
                    if (res.getCode() == 0) {
                        RoomAddManagerItemBean roomAddManagerItemBean = new RoomAddManagerItemBean();
                        roomAddManagerItemBean.setUser(res.getUser());
                        roomAddManagerItemBean.setRole(res.getRole());
                        addManagerItemBeans.add(roomAddManagerItemBean);
                    } else {
                        Toasty.normal(this, getString(R.string.app_room_add_manager_user_not_found)).show();
                    }
                    // Runs on both branches, so a failed search swaps in an empty list and no
                    // earlier result stays clickable.
                    setData(addManagerItemBeans);
                }, throwable -> CommonUtil.toastThrowable(RoomAddManagerActivity.this, throwable));
    }

    private void setData(List<RoomAddManagerItemBean> addManagerItemBeans) {
        this.tUsers = addManagerItemBeans;
        userAdapter.setList(addManagerItemBeans);
    }

    /**
     * The response body is not read: any success toasts and closes the screen, while an error only
     * toasts and the screen stays open.
     */
    private void addManager(long uid) {
        // Disposed at ON_DESTROY, so the callback never runs against a destroyed activity.
        VoiceRoomRepository
                .getInstance()
                .roomAddManager(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> {
                    Toasty.normal(this, getString(R.string.app_common_operate_success)).show();
                    finish();
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * Pairs a found user with the role returned for them by searchRoomUser.
     */
    private static class RoomAddManagerItemBean {
        private TUser user;
        private int role;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getRole() {
            return role;
        }
    }
}

package com.evdarex.sliao.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.SearchBean;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.search.model.SearchItemBean;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.ui.widget.MyScrollView;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

//首页搜索
public class SearchActivity extends BaseActivity {
    private ImageView backIV;
    private ImageView clearInputIV; //清除输入框
    private EditText searchET;  //搜索输入框
    private TextWatcher myTextWatcher;
    private TextView cancelTV;  //取消

    private MyScrollView titleSSV;
    private LinearLayout aboutUserLL; //相关用户
    private LinearLayout moreUserLL;    //更多用户
    private LinearLayout aboutRoomLL;   //相关厅房
    private LinearLayout moreRoomLL;    //更多厅房
    private CardView roomCV;
    private CardView userCV;

    private SmartRefreshLayout refreshSRL;

    private List<SearchItemBean> roomsData = new ArrayList<>(); //搜索房间数据
    private List<SearchItemBean> usersData = new ArrayList<>(); //搜索用户数据

    private RecyclerView userAndRoomRV; //搜索的多余的用户和厅房
    private BaseQuickAdapter<SearchItemBean,BaseViewHolder> mAdapter; //多余的用户和用户厅房适配器
    private int serchType=0; // 0全部 1用户 2厅房
    private int pageNo=1;
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_home_search;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        backIV=findViewById(R.id.iv_back);
        clearInputIV=findViewById(R.id.iv_input_clear);
        searchET=findViewById(R.id.et_search);
        cancelTV=findViewById(R.id.tv_cancel);
        titleSSV=findViewById(R.id.ssv_title);
        aboutUserLL=findViewById(R.id.ll_about_user); //相关用户
        moreUserLL=findViewById(R.id.ll_more_user); //更多用户
        aboutRoomLL=findViewById(R.id.ll_about_room);   //相关厅房
        moreRoomLL=findViewById(R.id.ll_more_room); //更多厅房
        refreshSRL=findViewById(R.id.srl_refresh);
        userAndRoomRV=findViewById(R.id.rv_user_and_room);
        userCV=findViewById(R.id.cv_user);
        roomCV=findViewById(R.id.cv_room);
        View headerView= View.inflate(this,R.layout.app_item_search_more_header,null);
        TextView titleTV=headerView.findViewById(R.id.tv_title);
        //下拉刷新设置
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        // Only the "more" list (type 1 users, type 2 rooms) pages; the summary view has no paging,
        // so the refresh is just ended.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            String strSearch=searchET.getText().toString().trim();
            if (serchType==1){
                getUserData(strSearch,1);
                pageNo=1;
            }else if (serchType==2){
                getRoomData(strSearch,1);
                pageNo=1;
            }else {
                refreshSRL.finishRefresh();
            }
        });
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            String strSearch=searchET.getText().toString().trim();
            // The page number advances before the request, so the first load-more after a search
            // asks for page 2.
            pageNo++;
            if (serchType==1){
                getUserData(strSearch,pageNo);
            }else if (serchType==2){
                getRoomData(strSearch,pageNo);
            }else {
                refreshSRL.finishLoadMore();
            }
        });
        // This listener is replaced by the one set on the same view below, so the back arrow
        // returns to the summary rather than closing the screen.
        backIV.setOnClickListener(view->{//返回完成退出
           finish();
        });
        moreUserLL.setOnClickListener(view->{ //点击更多用户
            // State 2 leaves serchType as it was, so it is set right after to pick users or rooms
            // for later refresh and search.
            setUIState(2);
            titleTV.setText(R.string.app_search_all_user);
            // The first "more" page shows the results already fetched by the combined search, with
            // no new request.
            mAdapter.setList(usersData);
            serchType=1;
            pageNo=1;
            refreshSRL.setNoMoreData(usersData.size()<20);
        });
        moreRoomLL.setOnClickListener(view->{ //点击更多厅房
            setUIState(2);
            titleTV.setText(R.string.app_search_all_room);
            mAdapter.setList(roomsData);
            serchType=2;
            pageNo=1;
            refreshSRL.setNoMoreData(roomsData.size()<20);
        });
        // Pressing back from the "more" list goes to state 1, which resets serchType to 0, so the
        // next search runs the combined search again.
        backIV.setOnClickListener(view->{
            //返回到搜索结果状态
            setUIState(1);
            searchET.setText("");
        });
        myTextWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so spaces alone count as empty and hide the clear button;
                // INVISIBLE keeps its space in the layout.
                if (!editable.toString().trim().isEmpty()){ //如果输入框有文字则显示清除按钮
                    clearInputIV.setEnabled(true);
                    clearInputIV.setVisibility(View.VISIBLE);
                }else {
                    clearInputIV.setEnabled(false);
                    clearInputIV.setVisibility(View.INVISIBLE);
                }
            }
        };
        searchET.addTextChangedListener(myTextWatcher);
        searchET.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i==EditorInfo.IME_ACTION_SEARCH){
                // The search key reruns the query for the current mode, always starting again from
                // page 1.
                if (serchType==0){
                    searchData(searchET.getText().toString().trim());
                }else if (serchType==1){
                    getUserData(searchET.getText().toString().trim(),1);
                }else {
                    getRoomData(searchET.getText().toString().trim(),1);
                }
                pageNo=1;
                KeyboardUtils.hideSoftInput(searchET);
            }
            // Returning false lets the editor still do its default handling of the action.
            return false;
        });
        clearInputIV.setOnClickListener(view->{ //清除内容
            searchET.setText("");
        });
        cancelTV.setOnClickListener(view->{ //取消退出
            finish();
        });
        KeyboardUtils.showSoftInput(searchET);
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 means the soft keyboard has closed, so the field gives up focus
                // and the cursor goes away.
                if (height == 0) {
                    searchET.clearFocus();
                } else {
                    searchET.requestFocus();
                }
            }
        });
        (mAdapter=new BaseQuickAdapter<SearchItemBean, BaseViewHolder>(R.layout.app_item_search_room) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper,SearchItemBean cb) {

                // One row layout serves both kinds; only the matching cover frame is shown. Users
                // show chatNo and rooms show luckyNo, each falling back to the numeric id when
                // empty.
                if (cb.isUser()){
                    helper.setGone(R.id.rrv_cover_room,true);
                    helper.setGone(R.id.rrv_cover_user,false);
                    ImageUtil.getInstance().loadAvatar(SearchActivity.this,cb.getCover(),(ImageView) helper.getView(R.id.iv_user_header));
                    helper.setText(R.id.tv_user_id, String.format(Locale.getDefault(), SearchActivity.this.getString(R.string.app_mine_id), TextUtils.isEmpty(cb.getChatNo()) ? String.valueOf(cb.getId()) : cb.getChatNo()));
                }else {
                    helper.setGone(R.id.rrv_cover_room,false);
                    helper.setGone(R.id.rrv_cover_user,true);
                    ImageUtil.getInstance().loadAvatar(SearchActivity.this,cb.getCover(),(ImageView)helper.getView(R.id.iv_room_header));

                    helper.setText(R.id.tv_user_id, String.format(Locale.getDefault(), SearchActivity.this.getString(R.string.app_mine_id), TextUtils.isEmpty(cb.getLuckyNo()) ? String.valueOf(cb.getId()) : cb.getLuckyNo()));
                }
                helper.setText(R.id.tv_user_name,cb.getName());
            }
        }).addChildClickViewIds(R.id.iv_user_header,R.id.iv_room_header);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            SearchItemBean cb=mAdapter.getItem(position);
            if (cb.isUser()){
                ToUserHomeHelper.toUserHome(this,this,this,cb.getId());
            }else {
                EnterRoomHelper.getInstance().enterRoom(cb.getId(),null,this);
            }

        });
        // The header holds the title that the "more" buttons change between all users and all
        // rooms.
        mAdapter.addHeaderView(headerView);

        userAndRoomRV.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        userAndRoomRV.setAdapter(mAdapter);
    }

    /**
     * 初始化当前的视图和更多数据
     * @param rooms
     * @param users
     */
    private void iniUserAndRoomUI(List<SearchItemBean> rooms, List<SearchItemBean> users){
        // Builds the summary: at most 3 rows per card, plus a "more" link when there are more than
        // 3 results.
        setUIState(1);
        aboutUserLL.removeAllViews();
        aboutRoomLL.removeAllViews();
        // A card with no results is hidden entirely.
        userCV.setVisibility(users.size()>0?View.VISIBLE:View.GONE);
        roomCV.setVisibility(rooms.size()>0?View.VISIBLE:View.GONE);
        for (int i=0;i<rooms.size();i++){
            // Stops after index 2, so no more than 3 rows are added.
            if (i>2){
                break;
            }
            aboutRoomLL.addView(initItemView(rooms.get(i)));
        }
        for (int i=0;i<users.size();i++){
            if (i>2){
                break;
            }
            aboutUserLL.addView(initItemView(users.get(i)));
        }
        ViewGroup.LayoutParams roomLp=roomCV.getLayoutParams();
        // Each row is 66.67dp high, so the card shrinks one row height for each missing row. For 1
        // room: 241.33 - 66.67*2 ≈ 108dp. With 4 or more it is fixed at 300dp to leave room for
        // the "more" link.
        if (rooms.size()<4){
            roomLp.height=SizeUtils.dp2px(241.33F)-SizeUtils.dp2px(66.67F)*(3-rooms.size());
        }else {
            roomLp.height=SizeUtils.dp2px(300);
        }
        ViewGroup.LayoutParams userLp=userCV.getLayoutParams();
        if (users.size()<4){
            userLp.height=SizeUtils.dp2px(241.33F)-SizeUtils.dp2px(66.67F)*(3-users.size());
        }else {
            userLp.height=SizeUtils.dp2px(300);
        }
        moreRoomLL.setVisibility(rooms.size()>3?View.VISIBLE:View.GONE);
        moreUserLL.setVisibility(users.size()>3?View.VISIBLE:View.GONE);
        //对原先的数据进行赋值
        roomsData.clear();
        usersData.clear();
        roomsData.addAll(rooms);
        usersData.addAll(users);
    }
    /**
     * 视图状态
     * @param state 0-通用 1-搜索数据 2-更多界面
     */
    private void setUIState(int state){
        // States 0 and 1 reset serchType to 0; state 2 leaves it to the caller.
        switch (state){
            case 0:{
                titleSSV.setVisibility(View.GONE);
                refreshSRL.setVisibility(View.GONE);
                backIV.setVisibility(View.GONE);
                serchType=0;
                break;
            }
            case 1:{
                titleSSV.setVisibility(View.VISIBLE);
                refreshSRL.setVisibility(View.GONE);
                backIV.setVisibility(View.GONE);
                serchType=0;
                break;
            }
            case 2:{
                titleSSV.setVisibility(View.GONE);
                refreshSRL.setVisibility(View.VISIBLE);
                backIV.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * 相关厅房和用户具体一项View
     * @param infor 搜索结果的item
     * @return itemView
     */
    private View initItemView(SearchItemBean infor){
        View view=View.inflate(this,R.layout.app_item_search_room,null);
        // The fixed 66.67dp height matches the per-row step used to size the cards.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,SizeUtils.dp2px(66.67F)));
        View userCoverV=view.findViewById(R.id.rrv_cover_user);
        View roomCoverV=view.findViewById(R.id.rrv_cover_room);
        TextView nameTV=view.findViewById(R.id.tv_user_name);
        TextView idTV=view.findViewById(R.id.tv_user_id);
        ImageView roomCoverIV=view.findViewById(R.id.iv_room_header);
        ImageView userCoverIV=view.findViewById(R.id.iv_user_header);
        if (infor.isUser()){ //是用户
            userCoverV.setVisibility(View.VISIBLE);
            roomCoverV.setVisibility(View.GONE);
            ImageUtil.getInstance().loadAvatar(this,infor.getCover(),userCoverIV);
            view.setOnClickListener(view1 -> ToUserHomeHelper.toUserHome(this,this,this,infor.getId()));
            idTV.setText(String.format(Locale.getDefault(), getString(R.string.app_mine_id), TextUtils.isEmpty(infor.getChatNo()) ? String.valueOf(infor.getId()) : infor.getChatNo()));
        }else { //是厅房
            userCoverV.setVisibility(View.GONE);
            roomCoverV.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadAvatar(this,infor.getCover(),roomCoverIV);
            idTV.setText(String.format(Locale.getDefault(), getString(R.string.app_mine_id), TextUtils.isEmpty(infor.getLuckyNo()) ? String.valueOf(infor.getId()) : infor.getLuckyNo()));
            view.setOnClickListener(view1 -> {
                EnterRoomHelper.getInstance().enterRoom(infor.getId(), null, this);
            });
        }
        nameTV.setText(infor.getName());
        return view;
    }
    /**
     * @param input 搜索输入的关键字
     */
    private void searchData(String input){
        // Both requests must succeed: zip emits only when both return, and if either fails an
        // error toast is shown and the summary is not updated. Each fetches the first 20 results.
        Single.zip(VoiceRepository.getInstance().searchRoom(input, 1, 20, null, null),
                UserRepository.getInstance().searchUser(input, 1, 20, null, null),
                Pair::create)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(pair -> {
                    List<SearchItemBean> rooms=new ArrayList<>();
                    for (SearchBean.RoomBean room: pair.first.getRooms()){
                        SearchItemBean cb=new SearchItemBean();
                        cb.setUser(false);
                        cb.setId(room.getId());
                        cb.setCover(room.getCover());
                        cb.setName(room.getName());
                        cb.setLuckyNo(room.getLuckyNo());
                        rooms.add(cb);
                    }
                    List<SearchItemBean> users=new ArrayList<>();
                    for (TUser tUser: pair.second.getUsers()){
                        SearchItemBean cb=new SearchItemBean();
                        cb.setUser(true);
                        cb.setId(tUser.getUserId());
                        cb.setCover(tUser.getPortrait());
                        cb.setName(tUser.getNickName());
                        cb.setChatNo(tUser.getChatNo());
                        users.add(cb);
                    }
                    iniUserAndRoomUI(rooms,users);

                },e->{
                    CommonUtil.toastThrowable(this, e);
                });
    }
    private void getRoomData(String strSearch, int pageIndex){
        VoiceRepository.getInstance().searchRoom(strSearch, pageIndex, 20, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(searchBean -> {
                    setSearchData(Arrays.asList(searchBean.getRooms()),pageIndex);
                }, throwable -> {
                    if (pageIndex > 1 && pageNo == pageIndex) {
                        pageNo--;
                    }
                    CommonUtil.toastThrowable(this, throwable);
                });
    }
    private void setSearchData(List<SearchBean.RoomBean> list,int pageIndex) {
        List<SearchItemBean> dataList=new ArrayList<>();
        for (SearchBean.RoomBean room: list){
            SearchItemBean item=new SearchItemBean();
            item.setUser(false);
            item.setId(room.getId());
            item.setCover(room.getCover());
            item.setName(room.getName());
            item.setLuckyNo(room.getLuckyNo());
            dataList.add(item);
        }
        // Page 1 replaces the adapter contents; later pages are appended.
        if (pageIndex==1){
            mAdapter.setList(dataList);
        }else {
           mAdapter.addData(dataList);
        }
        // A page with fewer than 20 items is taken as the last one and turns off further
        // load-more; a full page turns it back on.
        if (list.size()<20&&refreshSRL!=null){
            refreshSRL.setNoMoreData(true);
        }else if (refreshSRL!=null){
            refreshSRL.setNoMoreData(false);
        }
    }
    private void getUserData(String  strSearch,int pageIndex){
        UserRepository.getInstance().searchUser(strSearch, pageIndex, 20, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();

                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> {
                    // The user list is requested 20 per page, which matches the under-20 check
                    // that marks the last page.
                    setSearchUserData(Arrays.asList(user.getUsers()),pageIndex);
                },throwable -> {
                    if (pageIndex > 1 && pageNo == pageIndex) {
                        pageNo--;
                    }
                    CommonUtil.toastThrowable(this, throwable);
                });
    }
    private void setSearchUserData(List<TUser> list,int pageIndex){
        List<SearchItemBean> dataList=new ArrayList<>();
        for (TUser tUser: list){
            SearchItemBean cb=new SearchItemBean();
            cb.setUser(true);
            cb.setId(tUser.getUserId());
            cb.setCover(tUser.getPortrait());
            cb.setName(tUser.getNickName());
            cb.setChatNo(tUser.getChatNo());
            dataList.add(cb);
        }
        // Page 1 replaces the list, as after a refresh or new search; other pages are appended.
        if (pageIndex==1){
            mAdapter.setList(dataList);
        }else {
            mAdapter.addData(dataList);
        }
        if (list.size()<20&&refreshSRL!=null){
            refreshSRL.setNoMoreData(true);
        }else if (refreshSRL!=null){
            refreshSRL.setNoMoreData(false);
        }
    }
}

package com.evdarex.sliao.ui.search;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRoomIdBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.search.model.SearchUserBean;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.SpannableStringUtile;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Combined search tab. It shows at most three rooms and three users for the current keyword. Each
 * section has a "more" control that hands off to the full lists through MoreClickLinstener.
 */
public class SearchAllFragment extends BaseFragment {

    private static final String KEY_WORDS = "keyWords";

    private RecyclerView userRV;
    private RecyclerView roomRV;
    private BaseQuickAdapter<SearchUserBean, BaseViewHolder> userAdapter;
    private BaseQuickAdapter<SearchBean.RoomBean, BaseViewHolder> roomAdapter;

    private LinearLayout userMoreLL;
    private LinearLayout roomMoreLL;
    private List<SearchBean.RoomBean> rooms = new ArrayList<>();
    private List<SearchUserBean> users = new ArrayList<>();
    private RelativeLayout userRL;
    private RelativeLayout roomRL;
    private MoreClickLinstener moreLisntener;

    private String keyWords;//关键词
    private boolean isState = false;
    private Disposable searchDisposable;
    private Disposable userDisposable;

    public static SearchAllFragment newInstance() {
        return new SearchAllFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            keyWords = requireArguments().getString(KEY_WORDS);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_home_search_all;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userRV = findViewById(R.id.rv_user);
        roomRV = findViewById(R.id.rv_room);
        userMoreLL = findViewById(R.id.ll_user_more);
        roomMoreLL = findViewById(R.id.ll_room_more);
        userRL = findViewById(R.id.rl_user);
        roomRL = findViewById(R.id.rl_room);

        // moreLisntener must be set through setMoreLisntener before either control is tapped. 1
        // asks for more users and 2 for more rooms.
        userMoreLL.setOnClickListener(v -> moreLisntener.moreClick(1));
        roomMoreLL.setOnClickListener(v -> moreLisntener.moreClick(2));

        LinearLayoutManager userManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        userRV.setLayoutManager(userManager);
        LinearLayoutManager roomManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        roomRV.setLayoutManager(roomManager);
        userAdapter = new BaseQuickAdapter<SearchUserBean, BaseViewHolder>(R.layout.app_item_search_user) {
            @Override
            protected void convert(BaseViewHolder holder, SearchUserBean item) {
                ImageView imageView = holder.getView(R.id.iv_user_header);
                ImageUtil.getInstance().loadAvatar(getContext(),
                        item.getUser().getPortrait(), imageView);
                holder.setText(R.id.tv_user_name, SpannableStringUtile.
                        getSpannableColor(item.getUser().getNickName(), keyWords, Color.parseColor("#FF90F8")));
                // Shows chatNo when present, otherwise falls back to the numeric user id.
                holder.setText(R.id.tv_user_id, String.format(Locale.getDefault(),
                        getString(R.string.app_mine_id),
                        TextUtils.isEmpty(item.getUser().getChatNo()) ?
                                String.valueOf(item.getUser().getUserId()) : item.getUser().getChatNo()));
                ImageView imageViewSex = holder.getView(R.id.iv_user_sex);
                // Holders are recycled, so the sex icon is made visible again before the gender
                // check may hide it. Gender 1 and 0 each get their own icon, and any other value
                // hides it.
                holder.setVisible(R.id.iv_user_sex, true);
                if (item.getUser().getGender() == 1) {
                    ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_icon_sex_nan, imageViewSex);
                } else if (item.getUser().getGender() == 0) {
                    ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_icon_sex_nv, imageViewSex);
                } else {
                    imageViewSex.setVisibility(View.GONE);
                }


                // Both branches are needed because a recycled holder may still show the button
                // from a previous user. Only users with a room id get the enter-room button.
                if (item.getRoomId() != null) {
                    holder.setVisible(R.id.ibtn_follow_user_room, true);
                } else {
                    holder.setVisible(R.id.ibtn_follow_user_room, false);
                }

            }
        };
        userAdapter.addChildClickViewIds(R.id.tv_follow_user, R.id.ibtn_follow_user_room, R.id.iv_user_header);
        userAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            switch (view1.getId()) {
                case R.id.ibtn_follow_user_room:
                    // position indexes users directly, so this relies on users being the list last
                    // handed to userAdapter.
                    Long roomId = users.get(position).getRoomId();
                    //扭转进房间
                    EnterRoomHelper.getInstance()
                            .enterRoom(roomId, null, requireActivity());
                    break;
                case R.id.iv_user_header:
                    ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, users.get(position).getUser().getUserId());
                    break;
                default:
                    break;
            }
        });
        userRV.setAdapter(userAdapter);

        roomAdapter = new BaseQuickAdapter<SearchBean.RoomBean, BaseViewHolder>(R.layout.app_item_search_room) {
            @Override
            protected void convert(BaseViewHolder holder, SearchBean.RoomBean item) {
                ImageView imageView = holder.getView(R.id.iv_user_header);
                if (!TextUtils.isEmpty(item.getCover())) {
                    ImageUtil.getInstance().loadImage(getContext(),
                            item.getCover(), imageView, R.mipmap.app_home_type_moren, SizeUtils.dp2px(52), SizeUtils.dp2px(52));
                }
                holder.setText(R.id.tv_user_name, SpannableStringUtile.
                        getSpannableColor(item.getName(), keyWords, Color.parseColor("#FF90F8")));
                // Rooms show luckyNo when present, otherwise the room id.
                holder.setText(R.id.tv_user_id, String.format(Locale.getDefault(),
                        getString(R.string.app_mine_id),
                        TextUtils.isEmpty(item.getLuckyNo()) ?
                                String.valueOf(item.getId()) : item.getLuckyNo()));
            }
        };
        roomAdapter.setOnItemClickListener((adapter, view1, position) -> EnterRoomHelper.getInstance()
                .enterRoom(rooms.get(position).getId(), null, requireActivity()));
        roomRV.setAdapter(roomAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-binds data that arrived while there was no view. If state() could not run then, it
        // runs here once.
        if (roomAdapter != null) {
            roomAdapter.setList(rooms);
        }
        if (userAdapter != null) {
            userAdapter.setList(users);
        }
        if (!isState) {
            state();
        }
    }

    /**
     * Does not trim rooms or toggle sections itself. The trim to three happens in state(), which
     * runs when the user results arrive afterwards.
     */
    public void setAllRoomData(SearchBean data) {
        rooms.clear();
        rooms.addAll(Arrays.asList(data.getRooms()));
        if (roomAdapter != null) {
            roomAdapter.setList(rooms);
        }
    }

    public void setAllUserData(List<SearchUserBean> data) {
        users.clear();
        users.addAll(data);
        // state() reads and changes views, so it only runs once onViewCreated has created the
        // adapters. Before that, onResume picks it up.
        if (roomAdapter != null) {
            state();
            userAdapter.setList(users);
        }
    }

    public void setMoreLisntener(MoreClickLinstener moreLisntener) {
        this.moreLisntener = moreLisntener;
    }

    /**
     * The lists are cleared only when the adapters exist, so before the view is created both lists
     * keep their contents.
     */
    public void setCearData() {
        if (users != null && userAdapter != null) {
            users.clear();
            userAdapter.setList(users);
        }
        if (rooms != null && roomAdapter != null) {
            rooms.clear();
            roomAdapter.setList(rooms);
        }

    }


    /**
     * 有结果的区块才显示，超过3条时去掉第4条并显示更多按钮
     */
    private void state() {
        // Marks that the sections have been laid out, so onResume does not repeat it.
        isState = true;
        if (rooms.size() > 0) {
            roomRL.setVisibility(View.VISIBLE);
        } else {
            roomRL.setVisibility(View.GONE);
        }
        // Searches request four items, so a fourth one means more exist, and removing index 3
        // leaves exactly three. This changes the list itself, so a second call on three items
        // removes nothing. For example, 4 rooms come back, 3 are shown, and the more control
        // becomes visible.
        if (roomRL.getVisibility() == View.VISIBLE && rooms.size() > 3) {
            rooms.remove(3);
            roomMoreLL.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the control keeps its space in the layout.
            roomMoreLL.setVisibility(View.INVISIBLE);
        }
        if (users.size() > 0) {
            userRL.setVisibility(View.VISIBLE);
        } else {
            userRL.setVisibility(View.GONE);
        }
        if (userRL.getVisibility() == View.VISIBLE && users.size() > 3) {
            users.remove(3);
            userMoreLL.setVisibility(View.VISIBLE);
        } else {
            userMoreLL.setVisibility(View.INVISIBLE);
        }

        if (roomAdapter != null) {
            roomAdapter.setList(rooms);
        }

        if (userAdapter != null) {
            userAdapter.setList(users);
        }

    }

    /**
     * The keyword is also stored in the arguments so onCreate can read it back when the fragment
     * is recreated. A new search then starts.
     */
    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WORDS, keyWords);
        setArguments(bundle);
        searchData();
    }

    private void searchData() {

        // Both queries ask for page 1 with four items, one more than is shown, so state() can tell
        // whether to offer "more". zip emits only when both succeed; if either fails, only a toast
        // appears and the previous results stay.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (userDisposable != null) {
            userDisposable.dispose();
        }
        searchDisposable = Single.zip(
                VoiceRepository.getInstance()
                        .searchRoom(keyWords, 1, 4, null, null),

                UserRepository.getInstance()
                        .searchUser(keyWords, 1, 4, null, null),
                (roomBean, user) -> new Object[]{roomBean, user})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(objects -> {
                    // Rooms are stored first. The user branch makes another request before it
                    // reaches setAllUserData and state(), so both lists are filled by the time
                    // state() trims them.
                    setRoomData((SearchBean) objects[0]);
                    setUserData((com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean) objects[1]);

                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }

    private void setUserData(com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean data) {

        // The ids keep the order of the user array, and the same ids go to both the room lookup
        // and the follow lookup.
        List<Long> userIds = new ArrayList<>();
        for (int i = 0; i < data.getUsers().length; i++) {
            userIds.add(data.getUsers()[i].getUserId());
        }

        // Room ids and follow flags are fetched together. If either call fails, no user results
        // are shown for this search.
        userDisposable = Single.zip(
                VoiceRepository.getInstance().getUserRoomId(userIds),
                SelfRepository.getInstance().isFocus(userIds),
                (userRoomIdBean, isFocusBean) -> new Object[]{userRoomIdBean, isFocusBean})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(objects -> setSearchUserData(data, (UserRoomIdBean) objects[0], (IsFocusBean) objects[1]),
                        throwable -> {
                            CommonUtil.toastThrowable(requireContext(), throwable);
                            setAllUserData(new ArrayList<>());
                        });
    }

    private void setSearchUserData(com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean data,
                                   UserRoomIdBean userIdsRoomBean, IsFocusBean isFocusBean) {
        List<SearchUserBean> searchUserBeans = new ArrayList<>();
        for (int i = 0; i < data.getUsers().length; i++) {
            SearchUserBean searchUserBean = new SearchUserBean();
            searchUserBean.setUser(data.getUsers()[i]);
            // Matches by user id and takes the first match. A user with no entry keeps a null room
            // id, so the enter-room button stays hidden.
            for (int j = 0; j < userIdsRoomBean.getRoomIds().length; j++) {
                if (data.getUsers()[i].getUserId() == userIdsRoomBean.getRoomIds()[j].getUserId()) {
                    searchUserBean.setRoomId(userIdsRoomBean.getRoomIds()[j].getRoomId());
                    break;
                }
            }

            // Same matching for the follow flag. Without an entry, the bean keeps its default.
            for (int j = 0; j < isFocusBean.getFocuses().length; j++) {
                if (data.getUsers()[i].getUserId() == isFocusBean.getFocuses()[j].getUserId()) {
                    searchUserBean.setFcous(isFocusBean.getFocuses()[j].getIsFocus());
                    break;
                }
            }
            searchUserBeans.add(searchUserBean);
        }
        setAllUserData(searchUserBeans);
    }

    private void setRoomData(SearchBean data) {
        setAllRoomData(data);
    }

    public interface MoreClickLinstener {
        void moreClick(int typw);
    }
}

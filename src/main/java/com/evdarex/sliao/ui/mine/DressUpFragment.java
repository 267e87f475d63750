package com.evdarex.sliao.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;
import com.evdarex.datacenter.repository.beans.VoiceDressShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.model.VoiceMyDressBagItemBean;
import com.evdarex.sliao.ui.mine.model.VoiceShopDressUpItemBean;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Grid of dress items, either shop goods (type 0) or the user's bag (type 1). Any other type
 * leaves the grid without an adapter. flag is passed through to the repository queries and to the
 * listener.
 */
public class DressUpFragment extends BaseFragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_FLAG = "flag";
    private BaseQuickAdapter<VoiceShopDressUpItemBean, BaseViewHolder> dressAdapter;
    private BaseQuickAdapter<VoiceMyDressBagItemBean, BaseViewHolder> myDressAdapter;
    private int type;
    private int flag;
    private DressUpFragmentListener mListener;
    //商城 旧的一个主题框
    private VoiceShopDressUpItemBean oldShop;
    //背包 旧的一个主题框
    private VoiceMyDressBagItemBean oldBag;

    public interface DressUpFragmentListener{
        //点击出弹窗
        void dressUpOnclickListener(int type,int flag,boolean isInUse,long goodsId,long itemId,String name,double price,long time,VoiceDressBagItemBean BagItemBean,VoiceDressShopItemBean shopItemBean);
        //隐藏弹窗
        void dressIsShow(boolean isShow);
    }

    /**
     * onCreate reads type and flag back from these arguments, so instances have to be created
     * here.
     */
    public static DressUpFragment newInstance(int type,int flag) {
        DressUpFragment fragment = new DressUpFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE,type);
        args.putInt(ARG_FLAG,flag);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.app_item_recycler_view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment was not built with newInstance.
        type = requireArguments().getInt(ARG_TYPE);
        flag = requireArguments().getInt(ARG_FLAG);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvItem = findViewById(R.id.rv_item);
        rvItem.setLayoutManager(new GridLayoutManager(requireContext(),3));
        if (type == 0) {
            //商城
            (dressAdapter = new BaseQuickAdapter<VoiceShopDressUpItemBean, BaseViewHolder>(R.layout.app_item_mine_dress_up) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, @NonNull VoiceShopDressUpItemBean item) {
                    ImageUtil.getInstance().loadImage(requireContext(),item.getShopItemBean().getDress().getIcon(),holder.getView(R.id.iv_dress),0);
                    holder.setText(R.id.tv_dress_name,item.getShopItemBean().getDress().getName());
                    // The price is cast to long, dropping any fraction, so 9.9 shows as "9".
                    holder.setText(R.id.tv_dress_price, String.valueOf((long) item.getShopItemBean().getPrice()));
                    //判断是每天 还是显示天数
                    if (item.getShopItemBean().getTime() == -1) {
                        // A time of -1 selects a fixed label instead of a day count.
                        holder.setText(R.id.tv_dress_state,R.string.app_mine_dress_up_mall_everDay);
                    }else {
                        // Other times are milliseconds shown as whole days, e.g. 259200000 gives
                        // 3.
                        holder.setText(R.id.tv_dress_state,String.format(Locale.getDefault(),DressUpFragment.this.getString(R.string.app_mine_dress_up_mall_state1),getNowDay(item.getShopItemBean().getTime())));
                    }
                    holder.setVisible(R.id.fl_selection,item.isSelection());
                }
            }).setOnItemClickListener((adapter, view1, position) -> {
                VoiceShopDressUpItemBean item = (VoiceShopDressUpItemBean) adapter.getItem(position);
                // Tapping the selected item again deselects it and hides the dialog. Tapping
                // another item first clears the previous selection, so at most one item is marked
                // at a time.
                if (item.isSelection()) {
                    item.setSelection(false);
                    refreshShopDressUp(item);
                    //弹窗消失
                    mListener.dressIsShow(false);
                }else {
                    if (oldShop != null) {
                        //初始化了状态 说明之前有选择了的对象 刷新列表
                        oldShop.setSelection(false);
                        refreshShopDressUp(oldShop);
                    }
                    item.setSelection(true);
                    refreshShopDressUp(item);
                    //弹窗弹出
                    oldShop = item;
                    // Shop items always report isInUse as false and pass no bag bean.
                    mListener.dressUpOnclickListener(type,flag,false,item.getShopItemBean().getGoodsId(),item.getShopItemBean().getDress().getItemId(),item.getShopItemBean().getDress().getName(),item.getShopItemBean().getPrice()
                            ,item.getShopItemBean().getTime(),null,item.getShopItemBean());
                }
            });
            rvItem.setAdapter(dressAdapter);
            getDressShopInfo();
        }else if (type == 1) {
            //个人
            (myDressAdapter = new BaseQuickAdapter<VoiceMyDressBagItemBean, BaseViewHolder>(R.layout.app_item_mine_dress_up) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, @NonNull VoiceMyDressBagItemBean item) {
                    ImageUtil.getInstance().loadImage(requireContext(),item.getDressBagItemBean().getDress().getIcon(),holder.getView(R.id.iv_dress),0);
                    holder.setText(R.id.tv_dress_name,item.getDressBagItemBean().getDress().getName());
                    holder.setVisible(R.id.tv_dress_price,false);
                    //是否正在使用
                    if (item.getDressBagItemBean().getIsInUse()) {
                        holder.setVisible(R.id.tv_dress_state,true);
                        holder.setText(R.id.tv_dress_state,R.string.app_mine_dress_up_mall_state2);
                    }else {
                        holder.setVisible(R.id.tv_dress_state,false);
                    }
                    holder.setVisible(R.id.fl_selection,item.isSelection());
                }
            }).setOnItemClickListener((adapter, view1, position) -> {
                VoiceMyDressBagItemBean item = (VoiceMyDressBagItemBean) adapter.getItem(position);
                // Same select and deselect rule as the shop list, tracked through oldBag.
                if (item.isSelection()) {
                    item.setSelection(false);
                    refreshBagDressUp(item);
                    //弹窗消失
                    mListener.dressIsShow(false);
                }else {
                    if (oldBag != null) {
                        //初始化了状态 说明之前有选择了的对象 刷新列表
                        oldBag.setSelection(false);
                        refreshBagDressUp(oldBag);
                    }
                    item.setSelection(true);
                    refreshBagDressUp(item);
                    //弹窗弹出
                    oldBag = item;
                    // Bag items have no goods id or price, so -1 and 0 are passed, with endTime as
                    // the time and no shop bean.
                    mListener.dressUpOnclickListener(type,flag,item.getDressBagItemBean().getIsInUse(),-1,item.getDressBagItemBean().getDress().getItemId(),item.getDressBagItemBean().getDress().getName(),0
                            ,item.getDressBagItemBean().getEndTime(),item.getDressBagItemBean(),null);
                }
            });
            rvItem.setAdapter(myDressAdapter);
            getMyDressInfo();
        }
    }

    /**
     * Leaving the screen clears any selection and hides the dialog, so it is not left open for an
     * item out of view. Only one of oldBag and oldShop is ever set, because type builds just one
     * adapter.
     */
    @Override
    public void onPause() {
        super.onPause();
        //view不可见时 切换隐藏旧的数据
        if (oldBag != null && oldBag.isSelection()) {
            oldBag.setSelection(false);
            refreshBagDressUp(oldBag);
            //弹窗消失
            mListener.dressIsShow(false);
        }
        if (oldShop != null && oldShop.isSelection()) {
            oldShop.setSelection(false);
            refreshShopDressUp(oldShop);
            //弹窗消失
            mListener.dressIsShow(false);
        }
    }

    private void refreshShopDressUp(VoiceShopDressUpItemBean overrideShop) {
        // The item must still be in the adapter's list. It is found with indexOf, so by equals,
        // and only that position is rebound.
        dressAdapter.setData(dressAdapter.getData().indexOf(overrideShop),overrideShop);
    }

    private void refreshBagDressUp(VoiceMyDressBagItemBean overrideBag) {
        int index = myDressAdapter.getData().indexOf(overrideBag);
        if (index >= 0) {
            myDressAdapter.setData(index,overrideBag);
        }
    }

    /**
     * Reloads the bag list. The selected item keeps its selection through the itemId match in
     * getMyDressInfo.
     */
    public void refreshMydressInfo() {
        getMyDressInfo();
    }
    private void getDressShopInfo() {
        VoiceRepository.getInstance()
                .getDressShopItems(flag)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(items -> {
                    List<VoiceShopDressUpItemBean> list = new ArrayList<>();
                    for (VoiceDressShopItemBean item : items) {
                        VoiceShopDressUpItemBean itemBean = new VoiceShopDressUpItemBean();
                        itemBean.setSelection(false);
                        itemBean.setShopItemBean(item);
                        list.add(itemBean);
                    }
                    // The empty view is set before setList so that an empty result shows it.
                    if (list.size() == 0) {
                        dressAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                    dressAdapter.setList(list);
                },throwable -> CommonUtil.toastThrowable(requireContext(),throwable));
    }
    private void getMyDressInfo() {
        SelfRepository.getInstance()
                .getDressBagItems(flag)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(items -> {
                    List<VoiceMyDressBagItemBean> list = new ArrayList<>();
                    for (VoiceDressBagItemBean item : items) {
                        VoiceMyDressBagItemBean itemBean = new VoiceMyDressBagItemBean();
                        itemBean.setSelection(false);
                        //之前选中过的背包装扮 刷新列表后保持选中状态
                        if (oldBag != null && oldBag.getDressBagItemBean().getDress().getItemId() == item.getDress().getItemId()) {
                            // Selection carries over to the reloaded item with the same itemId.
                            // oldBag is repointed to the new bean so later deselects and refreshes
                            // find it in the new list.
                            itemBean.setSelection(oldBag.isSelection());
                            oldBag = itemBean;
                        }
                        itemBean.setDressBagItemBean(item);
                        list.add(itemBean);
                    }
                    if (list.size() == 0) {
                        myDressAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                    myDressAdapter.setList(list);
                },throwable -> CommonUtil.toastThrowable(requireContext(),throwable));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host context must implement the listener. Any other context fails here with a
            // ClassCastException that names it.
            mListener = (DressUpFragmentListener) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement DressUpFragmentListener");
        }
    }
    private int getNowDay(long time) {
        // 86400000 ms is one day, and the division truncates, so 1.5 days (129600000) gives 1.
        return (int) (time / 86400000);
    }

}

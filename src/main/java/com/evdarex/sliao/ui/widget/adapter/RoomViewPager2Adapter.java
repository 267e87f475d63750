package com.evdarex.sliao.ui.widget.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.uikit.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pages a gift list for a ViewPager2. Each page is a grid of at most pageSize cells, and one
 * highlighted cell is shared by all pages.
 */
public class RoomViewPager2Adapter extends RecyclerView.Adapter<RoomViewPager2Adapter.ViewHolder> {
    private List<RoomGiftKnapsackListBean> mData;
    private int pageSize = 10;//每页负载的图片数量

    private int pageCount;
    private ViewPagerCallback viewPagerCallback;
    private AnimatorSet mAnimatorSet;

    private View GiftRl;
    private int pos;
    private int giftItem;
    private boolean isBagGift;
    private int item;
    private boolean itemClicked;

    public RoomViewPager2Adapter(List<RoomGiftKnapsackListBean> data, int selectItem, int giftItem,boolean isBagGift) {
        this.mData = data;
        this.pos = selectItem;
        this.giftItem = giftItem;
        this.isBagGift = isBagGift;
        // Rounds up so a partial last page still counts. 23 gifts give 3 pages, and an empty list
        // gives 0.
        this.pageCount = (int) Math.ceil(data.size() * 1.0f / pageSize);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewPager2 requires pages that fill it, so each page grid is built here with
        // MATCH_PARENT width and height.
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(layoutParams);
        return new ViewHolder(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The counter is shared by every page. It is reset on each page bind and raised once per
        // convert call, so it matches the cell index only while this page's cells bind in order
        // after this reset.
        this.item = 0;
        int startPos;
        int endPos;
        //将原始集合按照分页数量拆分成小集合
        List<RoomGiftKnapsackListBean> itemList = new ArrayList<>();
        // With 23 gifts, page 2 fails this test (23 < 30), so endPos = 23 - 20 = 3 and the page
        // holds gifts 20 to 22.
        if (mData.size() >= (position + 1) * pageSize) {
            endPos = pageSize;
        } else {
            endPos = mData.size() - pageSize * position;
        }
        startPos = pageSize * position;
        for (int i = 0; i < endPos; i++) {
            itemList.add(mData.get(startPos + i));
        }

        //创建适配器
        BaseQuickAdapter<RoomGiftKnapsackListBean, BaseViewHolder> adapter = new BaseQuickAdapter<RoomGiftKnapsackListBean, BaseViewHolder>(R.layout.app_item_send_gift, itemList) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, RoomGiftKnapsackListBean item) {
                // For bag gifts, cell giftItem on page pos starts highlighted. Otherwise the first
                // cell of page 0 does, until a click moves the highlight to its cell.
                if (isBagGift){
                    if (position == pos && helper.getAdapterPosition() == giftItem) {
                        // GiftRl keeps the single highlighted cell so a later click can clear it,
                        // even from another page.
                        GiftRl = helper.getView(R.id.rl_gift);
                        GiftRl.setSelected(true);

                        helper.setTextColor(R.id.tv_gift_price, ColorUtils.getColor(R.color.app_color_ff8189));
                        helper.setTextColor(R.id.tv_gift_num, ColorUtils.getColor(R.color.app_color_ff8189));
                        helper.setTextColor(R.id.tv_gift_name, ColorUtils.getColor(R.color.app_color_ff8189));
                    }
                } else {
                    if (itemClicked ? (position == pos && helper.getAdapterPosition() == giftItem)
                            : (position == 0 && helper.getAdapterPosition() == 0)) {
                        GiftRl = helper.getView(R.id.rl_gift);
                        GiftRl.setSelected(true);

                        helper.setTextColor(R.id.tv_gift_price, ColorUtils.getColor(R.color.app_color_ff8189));
                        helper.setTextColor(R.id.tv_gift_num, ColorUtils.getColor(R.color.app_color_ff8189));
                        helper.setTextColor(R.id.tv_gift_name, ColorUtils.getColor(R.color.app_color_ff8189));
                    }
                }

                RoomViewPager2Adapter.this.item++;

                ImageView ivGiftIcon = helper.getView(R.id.iv_gift);
                ImageUtil.getInstance().loadImage(getContext(), item.getIcon(), ivGiftIcon, 0);
                helper.setText(R.id.tv_gift_name, item.getName());
                // A nonzero price shows as an int followed by 钻. A zero price shows the count
                // instead, as in "x3".
                if (item.getPrice() != 0) {
                    helper.getView(R.id.tv_gift_price).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_gift_num).setVisibility(View.GONE);
                    helper.setText(R.id.tv_gift_price, String.format(Locale.getDefault(), "%d钻", (int)item.getPrice()));
                } else {
                    helper.getView(R.id.tv_gift_price).setVisibility(View.GONE);
                    helper.getView(R.id.tv_gift_num).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_gift_num, String.format(Locale.getDefault(), "x%d", (int)item.getNum()));
                }
            }
        };
        //实现recyclerview的点击事件
        adapter.setOnItemClickListener((mAdapter, view, pos) -> {
            // Clears the old highlight before taking the clicked cell, so only one cell is
            // selected across pages.
            if (GiftRl != null) {
                GiftRl.setSelected(false);
                ((TextView) GiftRl.findViewById(R.id.tv_gift_price)).setTextColor(ColorUtils.getColor(R.color.app_color_80ffffff));
                ((TextView) GiftRl.findViewById(R.id.tv_gift_num)).setTextColor(ColorUtils.getColor(R.color.app_color_80ffffff));
                ((TextView) GiftRl.findViewById(R.id.tv_gift_name)).setTextColor(ColorUtils.getColor(R.color.white));
            }
            GiftRl = view;
            GiftRl.setSelected(true);
            ((TextView) GiftRl.findViewById(R.id.tv_gift_price)).setTextColor(ColorUtils.getColor(R.color.app_color_ff8189));
            ((TextView) GiftRl.findViewById(R.id.tv_gift_num)).setTextColor(ColorUtils.getColor(R.color.app_color_ff8189));
            ((TextView) GiftRl.findViewById(R.id.tv_gift_name)).setTextColor(ColorUtils.getColor(R.color.app_color_ff8189));
            playGiftAnimation(view.findViewById(R.id.iv_gift));
            RoomViewPager2Adapter.this.pos = position;
            giftItem = pos;
            itemClicked = true;

            //position 当前页面position pos 当前点击的item position
            viewPagerCallback.onClickItemPosition(position * pageSize + pos);
            // Runs after onClickItemPosition and passes isBagGift as its last argument.
            viewPagerCallback.onGiftItemPosition(position, pos, isBagGift);
        });
        holder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView;
            // Five columns, so ten cells per page make two rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 5);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

    }


    public void addItemOnClickListener(ViewPagerCallback viewPagerCallback) {
        this.viewPagerCallback = viewPagerCallback;
    }

    /**
     * viewpager replace callback
     */
    public interface ViewPagerCallback {
        /**
         * 点击事件回调 pos 返回点击的item位置
         *
         * @param pos
         */
        void onClickItemPosition(int pos);

        void onGiftItemPosition(int page, int pos, boolean isBagGift);
    }

    /**
     * 实现gif礼物点击效果
     *
     * @param view 需要播放动画的对象
     */
    private void playGiftAnimation(View view) {
        // Ends a running bounce so only one runs at a time.
        if (mAnimatorSet != null) {
            mAnimatorSet.end();
        }
        mAnimatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.0f);
        mAnimatorSet.playTogether(animatorX, animatorY);
        mAnimatorSet.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Damped sine. The 0.0375 offset is a quarter of the 0.15 period, so t=0 gives
                // sin(-π/2)+1 = 0 and the scale starts at 0.8. It peaks near t=0.1125 at about
                // 1.46, a scale of about 1.09, then settles toward 1.0 by t=1 (2^-10 ≈ 0.001).
                return (float) (Math.pow(2D, -10f * t) * Math.sin((t - 0.0375D) * 6.283185307179586D / 0.15D) + 1.0D);
            }
        });
        // One 0.15 period of the curve lasts 300 ms of this run.
        mAnimatorSet.setDuration(2000L);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        mAnimatorSet.start();
    }
}

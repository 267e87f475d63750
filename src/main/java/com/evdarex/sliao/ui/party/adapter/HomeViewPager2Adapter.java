package com.evdarex.sliao.ui.party.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.party.bean.HomeRoomBean;
import com.evdarex.sliao.ui.party.bean.HomeTypeBean;
import com.evdarex.sliao.ui.party.view.RoomItemHelper;
import com.evdarex.uikit.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One ViewPager2 page per type, each a grid of that type's rooms. Page 0 may carry the shared
 * header.
 */
public class HomeViewPager2Adapter extends RecyclerView.Adapter<HomeViewPager2Adapter.ViewHolder> {

    private List<HomeTypeBean> mData;
    private int titleCount;
    private View header;
    private int spanCount;

    public HomeViewPager2Adapter(List<HomeTypeBean> data, int titleCount, View header, int spanCount) {
        this.mData = data;
        this.titleCount = titleCount;
        this.header = header;
        this.spanCount = spanCount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewPager2 requires pages that fill it, hence MATCH_PARENT.
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(recyclerView,spanCount);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //adapter
        BaseQuickAdapter<HomeRoomBean, BaseViewHolder> adapter = new BaseQuickAdapter<HomeRoomBean, BaseViewHolder>(R.layout.app_item_home_star) {

            @Override
            protected void convert(BaseViewHolder helper, HomeRoomBean item) {
                // Passes the room's index modulo 4, so the value cycles 0–3. For example, index 5
                // gives 1.
                RoomItemHelper.adaptItem(getContext(),helper,item,mData.get(position).getRooms().indexOf(item)%4);
            }
        };

        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            viewPagerCallback.onClickItemPosition(position, i, adapter.getItem(i));
        });

        // With a header and more than four rooms, the header shows the first four. For example, 10
        // rooms leave 6 in the list.
        while (holder.recyclerView.getItemDecorationCount() > 0) {
            holder.recyclerView.removeItemDecorationAt(0);
        }
        if (position == 0 && header != null && mData.get(0).getRooms().size() > 4) {
            adapter.addHeaderView(header);
            // 前4项由header展示，列表只显示其余项
            adapter.setList(new ArrayList<>(mData.get(0).getRooms().subList(4, mData.get(0).getRooms().size())));
            holder.recyclerView.addItemDecoration(new SpaceItemDecoration(true));
        }else if (position == 0 && header != null && mData.get(0).getRooms().size() < 5){
            adapter.addHeaderView(header);
            adapter.setList(new ArrayList<>());
            holder.recyclerView.addItemDecoration(new SpaceItemDecoration(true));
        }else {
            adapter.setList(mData.get(position).getRooms());
            holder.recyclerView.addItemDecoration(new SpaceItemDecoration(false));
        }

        //setAdapter
        holder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // A negative titleCount yields no pages.
        return Math.max(titleCount, 0);
    }

    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final boolean isFirst;

        public SpaceItemDecoration(boolean isFirst) {
            this.isFirst = isFirst;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // 有header时，列表项位置要减去header
            if (isFirst) {
                // The header sits at adapter position 0, so data index is position − 1. Odd
                // indices are the right column and get a 6dp left gap. For example, position 2
                // gives index 1, which gets the gap. The header gives −1 % 2 = −1, so it gets no
                // gap.
                if ((parent.getChildAdapterPosition(view) - 1) % 2 == 1) {
                    outRect.left = SizeUtils.dp2px(6);
                }
            } else {
                // Without a header, odd positions are the right column.
                if (parent.getChildAdapterPosition(view) % 2 == 1) {
                    outRect.left = SizeUtils.dp2px(6);
                }
            }

        }
    }

    public interface ViewPagerCallback{
        void onClickItemPosition(int position, int itemPosition, HomeRoomBean room);
    }
    private ViewPagerCallback viewPagerCallback;
    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    public void addItemOnClickListener(ViewPagerCallback viewPagerCallback){
        this.viewPagerCallback = viewPagerCallback;
    }
    static class ViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public ViewHolder(View itemView,int spanCount) {
            super(itemView);
            recyclerView = (RecyclerView) itemView;
            // Each page's column count is fixed when the holder is created.
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), spanCount);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    public int getSpanCount() {
        return spanCount;
    }

}

/*
 * Feeds a RecyclerView with picked LocalMedia followed by an optional add cell. Positions below
 * the list size are pictures; the position equal to the size is the add cell, which exists only
 * while fewer than mSelectMax are picked. Clicks on the add cell go to the listener passed in the
 * constructor. Picture clicks and deletes go to optional listeners, with a built-in removal when
 * no delete listener is set.
 */
package com.evdarex.sliao.ui.widget.picselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evdarex.sliao.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked pictures followed by an add cell while fewer than the maximum are picked.
 * setList keeps the given list itself, so a caller may change it and notify the adapter.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final Context mContext;
    private final OnAddPicClickListener mOnAddPicClickListener;
    private List<LocalMedia> mList = new ArrayList<>();
    /**
     * Default cap of 9 pictures before the add cell disappears.
     */
    private int mSelectMax = 9;
    private OnItemClickListener mOnItemClickListener;
    private OnDeleteItemClickListener mOnDeleteItemClickListener;

    public GridImageAdapter(Context context, OnAddPicClickListener listener) {
        mContext = context;
        mOnAddPicClickListener = listener;
    }

    public void setSelectMax(int selectMax) {
        mSelectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // A null list becomes a new empty list, so mList is never null.
        mList = list == null ? new ArrayList<>() : list;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show after a notify.
     */
    public List<LocalMedia> getData() {
        return mList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Without this listener the delete button removes the picture from the list.
     */
    public void setOnDeleteItemClickListener(OnDeleteItemClickListener listener) {
        mOnDeleteItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With max 9: 3 pictures give 4 items, the last being the add cell; 9 pictures give 9
        // items and no add cell.
        return mList.size() < mSelectMax ? mList.size() + 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot just past the last picture is the add cell.
        return position == mList.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.app_item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.imageIV.setImageResource(R.mipmap.app_ic_add_image);
            // Holders are reused, so the delete icon must be hidden here after a picture used this
            // holder.
            holder.delIV.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
            return;
        }
        LocalMedia media = mList.get(position);
        // Prefers the compressed file, then the cropped one, then the original path.
        String path = media.isCompressed() ? media.getCompressPath() : media.isCut() ? media.getCutPath() : media.getPath();
        Glide.with(mContext).load(path).centerCrop().into(holder.imageIV);
        holder.delIV.setVisibility(View.VISIBLE);
        holder.delIV.setOnClickListener(v -> {
            // The position is read at click time, because earlier removals shift rows after
            // binding.
            int index = holder.getAdapterPosition();
            if (mOnDeleteItemClickListener != null) {
                mOnDeleteItemClickListener.onItemDelete(holder, v, index);
            } else if (index != RecyclerView.NO_POSITION && index < mList.size()) {
                mList.remove(index);
                notifyItemRemoved(index);
                // Rebinds the following rows so their positions and the add cell refresh after the
                // shift.
                notifyItemRangeChanged(index, mList.size());
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The position is passed as read and may be RecyclerView.NO_POSITION.
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageIV;
        private final ImageView delIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageIV = itemView.findViewById(R.id.iv_image);
            delIV = itemView.findViewById(R.id.iv_del);
        }
    }

    public interface OnAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnDeleteItemClickListener {
        void onItemDelete(ViewHolder holder, View view, int position);
    }
}

package com.evdarex.sliao.ui.party.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.party.bean.HomeRoomBean;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

/**
 * Binds a home room item. Both adaptItem overloads set the same views, one through findViewById
 * and one through a BaseViewHolder.
 */
public class RoomItemHelper {
    public static void adaptItem(Context context, View convertView, HomeRoomBean bean, int position) {
        // The cover is requested at 168dp square, with the default mipmap as placeholder.
        ImageUtil.getInstance().loadImage(context, bean.getCover(),
                (ImageView) convertView.findViewById(R.id.iv_cover),
                R.mipmap.app_home_type_moren, SizeUtils.dp2px(168f),
                SizeUtils.dp2px(168f));

        TextView tvTopic = convertView.findViewById(R.id.tv_topic);
        configTopicTVBG(tvTopic,position);
        tvTopic.setText(bean.getTopic());

        TextView tvPopularity = convertView.findViewById(R.id.tv_popularity);
        tvPopularity.setText(String.valueOf(bean.getHot()));
        convertView.findViewById(R.id.ll_pk).setVisibility(bean.isPk() ? View.VISIBLE : View.GONE);
        TextView tvName = convertView.findViewById(R.id.tv_name);
        tvName.setText(bean.getName());
    }

    public static void adaptItem(Context context, BaseViewHolder baseViewHolder, HomeRoomBean bean, int position){
        ImageUtil.getInstance().loadImage(context, bean.getCover(),
                (ImageView) baseViewHolder.getView(R.id.iv_cover),
                R.mipmap.app_home_type_moren, SizeUtils.dp2px(168f),
                SizeUtils.dp2px(168f));
        TextView tvTopic = baseViewHolder.getView(R.id.tv_topic);
        configTopicTVBG(tvTopic,position);
        baseViewHolder.setText(R.id.tv_topic,bean.getTopic());
        baseViewHolder.setText(R.id.tv_popularity,String.valueOf(bean.getHot()));
        // Hidden when the room is not in PK, matching the View-based overload.
        baseViewHolder.setGone(R.id.ll_pk,!bean.isPk());
        baseViewHolder.setText(R.id.tv_name,bean.getName());
    }

    /**
     * Positions 0 to 3 each get their own topic badge background. Any other position leaves the
     * current background as it is, so a recycled view keeps whatever it had.
     */
    public static void configTopicTVBG(TextView tvTopic,int position) {
        switch (position){
            case 0:
                tvTopic.setBackgroundResource(R.mipmap.app_home_room_sign_bg1);
                break;
            case 1:
                tvTopic.setBackgroundResource(R.mipmap.app_home_room_sign_bg2);
                break;
            case 2:
                tvTopic.setBackgroundResource(R.mipmap.app_home_room_sign_bg3);
                break;
            case 3:
                tvTopic.setBackgroundResource(R.mipmap.app_home_room_sign_bg4);
                break;
        }
    }
}

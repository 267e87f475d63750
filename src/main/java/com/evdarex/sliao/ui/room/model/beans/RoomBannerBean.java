package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner entry holding an image resource, a title and its position index.
 */
public class RoomBannerBean
{
    public Integer imageRes;
    public String title;
    public Integer index;

    public RoomBannerBean(Integer imageRes, String title, Integer index)
    {
        this.imageRes = imageRes;
        this.title = title;
        this.index = index;
    }


    public Integer getImageRes()
    {
        return imageRes;
    }

    public void setImageRes(Integer imageRes)
    {
        this.imageRes = imageRes;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Builds a new list on each call with two fixed entries. Their index values 0 and 1 match
     * their order in the list.
     */
    public static List<RoomBannerBean> getBannerData()
    {
        List<RoomBannerBean> list = new ArrayList<>();
        list.add(new RoomBannerBean(R.mipmap.app_room_game_banner_egg, "金蛋", 0));
        list.add(new RoomBannerBean(R.mipmap.app_room_game_baner_box, "宝箱", 1));
        return list;
    }
}

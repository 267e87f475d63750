/*
 * Turns dress item IDs from notifications into beans that hold the full dress entries looked up in
 * the locally cached voice config, and then picks specific kinds of dress out of those lists by
 * their numeric type. The resolve* pickers look at the first group with the requested type.
 * Several of them return null when there is no such group, and also when that group is empty,
 * without looking further.
 */
package com.evdarex.datacenter.utils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.TypedDressBean;
import com.evdarex.datacenter.repository.beans.TypedSeatDressBean;

import java.util.ArrayList;
import java.util.List;

public class DressUtil
{
    /**
     * Builds one TypedDressBean per input info, in the same order, with every item ID mapped to
     * its config entry.
     */
    public static List<TypedDressBean> resolveTypedDresses(DressBaseInfo[] dressInfos)
    {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        List<TypedDressBean> result = new ArrayList<>();
        for (DressBaseInfo info : dressInfos)
        {
            TypedDressBean dress = new TypedDressBean();
            dress.setType(info.getType());
            List<ConfigBean.DressBean> dresses = new ArrayList<>();
            for (long itemId : info.getItemIds())
            {
                ConfigBean.DressBean configDress = config.getDressById(itemId);
                // Unknown IDs are logged and skipped, so a group can end up with fewer dresses
                // than IDs, or none, but it is still added.
                if (configDress == null)
                {
                    CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                    continue;
                }
                dresses.add(configDress);
            }
            dress.setDresses(dresses);
            result.add(dress);
        }
        return result;
    }

    /**
     * Seat variant: each info carries a single item ID and an end time instead of a list of IDs.
     */
    public static List<TypedSeatDressBean> resolveTypedSeatDresses(SeatDressBaseInfo[] dressInfos)
    {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        List<TypedSeatDressBean> result = new ArrayList<>();
        for (SeatDressBaseInfo info : dressInfos)
        {
            TypedSeatDressBean dress = new TypedSeatDressBean();
            dress.setType(info.getType());
            dress.setEndTime(info.getEndTime());
            ConfigBean.DressBean configDress = config.getDressById(info.getItemId());
            // When the ID is not in the config, the entry keeps its type and end time but its
            // dress stays unset; it is still added to the result.
            if (configDress == null)
            {
                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
            } else
            {
                dress.setDress(configDress);
            }
            result.add(dress);
        }
        return result;
    }

    /**
     * Single-entry form of resolveTypedSeatDresses, with the same handling of an unknown ID.
     */
    public static TypedSeatDressBean resolveTypedSeatDress(SeatDressBaseInfo info)
    {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        TypedSeatDressBean dress = new TypedSeatDressBean();
        dress.setType(info.getType());
        dress.setEndTime(info.getEndTime());
        ConfigBean.DressBean configDress = config.getDressById(info.getItemId());
        if (configDress == null)
        {
            CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
        } else
        {
            dress.setDress(configDress);
        }
        return dress;
    }

    /**
     * Returns the resource of the first dress in the first type-0 group, or null if there is no
     * list, no such group, or that group is empty.
     */
    public static String resolveAvatarFrame(List<TypedDressBean> typedDresses)
    {
        if (typedDresses == null)
        {
            return null;
        }
        for (TypedDressBean typedDress : typedDresses)
        {
            if (typedDress.getType() != 0)
            {
                continue;
            }
            if (typedDress.getDresses().size() > 0)
            {
                return typedDress.getDresses().get(0).getResource();
            } else
            {
                // An empty type-0 group ends the search, so a later group of the same type is
                // never consulted.
                break;
            }
        }
        return null;
    }

    /**
     * Like resolveAvatarFrame but for type 1, and returns the whole config entry instead of its
     * resource.
     */
    public static ConfigBean.DressBean resolveCar(List<TypedDressBean> typedDresses)
    {
        if (typedDresses == null)
        {
            return null;
        }
        for (TypedDressBean typedDress : typedDresses)
        {
            if (typedDress.getType() != 1)
            {
                continue;
            }
            if (typedDress.getDresses().size() > 0)
            {
                return typedDress.getDresses().get(0);
            } else
            {
                break;
            }
        }
        return null;
    }

    /**
     * Like resolveAvatarFrame, for type 2.
     */
    public static String resolveBubble(List<TypedDressBean> typedDresses)
    {
        if (typedDresses == null)
        {
            return null;
        }
        for (TypedDressBean typedDress : typedDresses)
        {
            if (typedDress.getType() != 2)
            {
                continue;
            }
            if (typedDress.getDresses().size() > 0)
            {
                return typedDress.getDresses().get(0).getResource();
            } else
            {
                break;
            }
        }
        return null;
    }

    /**
     * For the first type-3 group, returns the resources of all its dresses in order, for example
     * two dresses give a two-element list; returns null instead of an empty list when the group is
     * empty.
     */
    public static List<String> resolveTailLights(List<TypedDressBean> typedDresses)
    {
        if (typedDresses == null)
        {
            return null;
        }
        for (TypedDressBean typedDress : typedDresses)
        {
            if (typedDress.getType() != 3)
            {
                continue;
            }
            if (typedDress.getDresses().size() > 0)
            {
                List<String> ret = new ArrayList<>();
                for (ConfigBean.DressBean dress : typedDress.getDresses())
                {
                    ret.add(dress.getResource());
                }
                return ret;
            } else
            {
                break;
            }
        }
        return null;
    }

    /**
     * Like resolveAvatarFrame, for type 4.
     */
    public static String resolvePublicScreen(List<TypedDressBean> typedDresses)
    {
        if (typedDresses == null)
        {
            return null;
        }
        for (TypedDressBean typedDress : typedDresses)
        {
            if (typedDress.getType() != 4)
            {
                continue;
            }
            if (typedDress.getDresses().size() > 0)
            {
                return typedDress.getDresses().get(0).getResource();
            } else
            {
                break;
            }
        }
        return null;
    }

    /**
     * Seat variant: the first type-0 entry decides, returning its dress resource or null when its
     * dress is unset.
     */
    public static String resolveSeatAvatarFrame(List<TypedSeatDressBean> typedDresses)
    {
        if (typedDresses == null)
        {
            return null;
        }
        for (TypedSeatDressBean typedDress : typedDresses)
        {
            if (typedDress.getType() != 0)
            {
                continue;
            }
            if (typedDress.getDress() != null)
            {
                return typedDress.getDress().getResource();
            } else
            {
                break;
            }
        }
        return null;
    }

    /**
     * Returns the first type-5 entry itself, even if its dress is unset, so callers also get its
     * end time.
     */
    public static TypedSeatDressBean resolveSeatPendant(List<TypedSeatDressBean> typedDresses)
    {
        if (typedDresses == null)
        {
            return null;
        }
        for (TypedSeatDressBean typedDress : typedDresses)
        {
            if (typedDress.getType() == 5)
            {
                return typedDress;
            }
        }
        return null;
    }

    /**
     * Same as resolveSeatPendant, for type 6.
     */
    public static TypedSeatDressBean resolveSeatFaceMask(List<TypedSeatDressBean> typedDresses)
    {
        if (typedDresses == null)
        {
            return null;
        }
        for (TypedSeatDressBean typedDress : typedDresses)
        {
            if (typedDress.getType() == 6)
            {
                return typedDress;
            }
        }
        return null;
    }
}

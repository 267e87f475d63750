/*
 * Converts between numeric server user IDs and string IM IDs, which prefix the ID with the
 * platform code from the locally stored API config and an underscore. The list forms map each
 * element and keep the order.
 */
package com.evdarex.datacenter.utils;

import com.evdarex.datacenter.repository.CommonRepository;

import java.util.ArrayList;
import java.util.List;

public final class IDConverterUtil
{
    public static List<String> getIMIdsByServerIds(List<Long> serverIds)
    {
        List<String> imIds = new ArrayList<>();
        for (long serverId : serverIds)
        {
            imIds.add(getIMIdByServerId(serverId));
        }
        return imIds;
    }

    public static String getIMIdByServerId(long serverId)
    {
        // For example, platform code "abc" and ID 42 give "abc_42".
        return CommonRepository.getInstance().getApiConfigFromLocal().getPlatformCode() + "_" + serverId;
    }

    public static List<Long> getServerIdsByIMIds(List<String> imIds)
    {
        List<Long> serverIds = new ArrayList<>();
        for (String imId : imIds)
        {
            serverIds.add(getServerIdByIMId(imId));
        }
        return serverIds;
    }

    public static long getServerIdByIMId(String imId)
    {
        // Parses only the text after the last underscore, so "abc_42" gives 42 even if the code
        // itself contains underscores; a non-numeric tail throws NumberFormatException.
        return Long.parseLong(imId.substring(imId.lastIndexOf("_") + 1));
    }
}

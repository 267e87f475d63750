// Stand-in for the Tencent IM SDK's V2TIMGroupManager: the logged-in user's receive option per group, kept in memory.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    /**
     * opt is kept as given (0 receive, 2 receive without notice are the values the app uses).
     */
    public void setReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMManager.getInstance().setRecvOpt(user, groupID, opt);
        callback.onSuccess();
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMGroupInfoResult> result = new ArrayList<>();
        for (String groupID : groupIDList) {
            result.add(new V2TIMGroupInfoResult(new V2TIMGroupInfo(groupID, V2TIMManager.getInstance().getRecvOpt(user, groupID))));
        }
        callback.onSuccess(result);
    }
}

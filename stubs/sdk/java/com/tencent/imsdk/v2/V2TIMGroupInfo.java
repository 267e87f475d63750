// Stand-in for the Tencent IM SDK's V2TIMGroupInfo: a group and the logged-in user's receive option for it.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    private final String mGroupID;
    private final int mRecvOpt;

    V2TIMGroupInfo(String groupID, int recvOpt) {
        mGroupID = groupID;
        mRecvOpt = recvOpt;
    }

    public String getGroupID() {
        return mGroupID;
    }

    public int getRecvOpt() {
        return mRecvOpt;
    }
}

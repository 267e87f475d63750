/*
 * Declares a notification whose payload type is the DetailBean from the sing module, reused as it
 * is.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;

public class RoomGameSingChangedNotify extends BaseNotify<DetailBean> {
}

/*
 * Event reusing RoomMatchRoomClosedNotify's nested data class as its payload, so both carry the
 * same fields.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.notify.RoomMatchRoomClosedNotify;

public class VoiceMatchRoomLeavedEvent extends BaseDataEvent<RoomMatchRoomClosedNotify.RoomMatchRoomClosedData> {
    public VoiceMatchRoomLeavedEvent(RoomMatchRoomClosedNotify.RoomMatchRoomClosedData data) {
        super(data);
    }
}

/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.evdarex.datacenter.event;

public final class VoiceRoomGameSingLikeInfoUpdatedEvent {
}

/*
 * A message kind that carries nothing beyond the base id and time.
 */
package com.evdarex.datacenter.repository.beans;

public class VoiceRoomMessageCollectBean extends VoiceRoomMessageBaseBean {
}

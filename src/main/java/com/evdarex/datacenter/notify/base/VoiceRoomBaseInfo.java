/*
 * Holds a long id plus name and image strings, and ShareVoiceRoomNotify embeds it. Until set, the
 * id reads 0 and both strings read null.
 */
package com.evdarex.datacenter.notify.base;

public class VoiceRoomBaseInfo {
    private long id;
    private String name;
    private String image;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }
}

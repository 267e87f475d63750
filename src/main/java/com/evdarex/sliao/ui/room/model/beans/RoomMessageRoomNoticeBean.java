/*
 * A room notice row for the public screen, equal to another only when id, time and content all
 * match.
 */
package com.evdarex.sliao.ui.room.model.beans;

import java.util.Objects;

public class RoomMessageRoomNoticeBean extends RoomMessageBaseBean
{
    private String content;

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getContent()
    {
        return content;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        // The base check covers id and time; content is then compared with Objects.equals, so two
        // null contents count as equal.
        if (!super.equals(obj))
            return false;
        return Objects.equals(content, ((RoomMessageRoomNoticeBean) obj).content);
    }

    @Override
    public int hashCode()
    {
        // Folds the base hash with content, matching the fields equals uses.
        return Objects.hash(super.hashCode(), content);
    }
}

package com.evdarex.sliao.ui.room.model;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Observable state for one singing seat. Each field is a DiffMutableLiveData that views observe.
 */
public class RoomSingSeatModel
{
    public static final int TAG_FORBIDDEN = 0;
    public static final int TAG_EMPTY = 1;
    public static final int TAG_NOT_READY = 2;
    public static final int TAG_READY = 3;
    public static final int TAG_PLAYING = 4;
    public static final int TAG_LEAVING = 5;
    @Retention(RetentionPolicy.SOURCE)
    public @interface Tag {}

    private boolean isActive;
    private final DiffMutableLiveData<Integer> seatNo = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<TUser> user = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isForbidden = new DiffMutableLiveData<>();
    /**
     * isSpeaking starts as false. The other fields hold no value until something is posted.
     */
    private final DiffMutableLiveData<Boolean> isSpeaking = new DiffMutableLiveData<>(false);
    private final DiffMutableLiveData<Integer> tag = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isSinging = new DiffMutableLiveData<>();

    public RoomSingSeatModel()
    {

    }
    
    /**
     * Calling this twice is harmless: a second call leaves isActive true and does nothing else.
     */
    void active()
    {
        if (isActive)
            return;

        isActive = true;
    }

    void deactive()
    {
        if (!isActive)
            return;

        isActive = false;
    }

    void clear()
    {

    }

    public DiffMutableLiveData<Integer> getSeatNo()
    {
        return seatNo;
    }

    public DiffMutableLiveData<TUser> getUser()
    {
        return user;
    }

    public DiffMutableLiveData<Boolean> getIsForbidden()
    {
        return isForbidden;
    }

    public DiffMutableLiveData<Boolean> getIsSpeaking()
    {
        return isSpeaking;
    }

    public DiffMutableLiveData<Integer> getTag()
    {
        return tag;
    }

    public DiffMutableLiveData<Boolean> getIsSinging()
    {
        return isSinging;
    }
}

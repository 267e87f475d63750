/*
 * Plays system notices in the announcement strip. active and deactive register and unregister with
 * SystemAnnouncementManager as well as toggling playback. Announcements are pulled one at a time
 * through getAnnouncement, so the strip plays what the manager hands out in turn.
 * onAnnouncementAdded restarts play when the strip is idle.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.announce.system.SystemAnnouncementManager;
import com.evdarex.sliao.manager.announce.system.SystemNoticeAnnouncement;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

public class SystemAnnouncementView extends BaseAnnouncementView<SystemNoticeAnnouncement> implements SystemAnnouncementManager.SystemAnnouncementManagerListener {
    public SystemAnnouncementView(Context context) {
        super(context);
    }

    public SystemAnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemAnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void active() {
        // The guard keeps the view from registering twice with the manager when active is called
        // again.
        if (isActive) {
            return;
        }
        // Playback of any queued notice starts before the listener is added.
        super.active();
        SystemAnnouncementManager.getInstance().addListener(this);
    }

    @Override
    public void deactive() {
        // The guard skips unregistering a view that was never activated.
        if (!isActive) {
            return;
        }
        super.deactive();
        SystemAnnouncementManager.getInstance().removeListener(this);
    }

    @Override
    protected void onAnnouncementChanged(int type) {
        // The type is ignored: every notice gets the same background and icon.
        ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_system_announcement_bg, rootCL);
        ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_system_announcement_icon, iconIV);
    }

    @Nullable
    @Override
    protected SystemNoticeAnnouncement getAnnouncement() {
        // Returning null makes the base view hide the strip.
        return SystemAnnouncementManager.getInstance().shiftAnnouncement();
    }

    @Override
    protected TextView resolveAnnouncement(SystemNoticeAnnouncement announcement) {
        // Tag 0 is the type later passed to onAnnouncementChanged.
        TextView textView = createTextView(0);
        // 12.67dp is converted to px, so the size is set in px units.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp2px(12.67f));
        textView.setText(announcement.getContent());
        // Measures the single-line width so the base animation scrolls the whole text.
        resizeTextView(textView);
        return textView;
    }

    @Override
    public void onAnnouncementAdded() {
        // Only an idle strip is restarted; the base check also does nothing while inactive.
        if (mState == 0) {
            checkPlayAnnouncement();
        }
    }
}

package com.evdarex.sliao.ui.main.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

/**
 * 主页浮窗球
 *
 */
public class MainFloatingButton extends FrameLayout {

    /**
     * startX/startY hold the previous raw touch point, and left/top hold the position tracked
     * during a drag.
     */
    private int startX;
    private int startY;
    private int downX;
    private int downY;
    private int moveX;
    private int moveY;
    private int left;
    private int top;
    /**
     * Drag bounds. If setMoveArea supplied none, the full app screen is used from the first touch
     * onward.
     */
    private RectF mMoveArea;
    private boolean isMove = false;

    //av头像
    private ImageView avatarIV;
    //主持名
    private TextView nameTV;
    //房id
    private TextView idTV;
    private MainFloatingButtonListener mListener;

    public MainFloatingButton(@NonNull Context context) {
        super(context);
        initUi();
    }

    public MainFloatingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public MainFloatingButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi();
    }

    private void initUi() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_floating_button_main, this);
        avatarIV = view.findViewById(R.id.iv_avatar);
        nameTV = view.findViewById(R.id.tv_name);
        idTV = view.findViewById(R.id.tv_id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mMoveArea == null) {
                    mMoveArea = new RectF(0, 0, ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
                }
                left = getLeft();
                top = getTop();
                startX = Math.round(event.getRawX());
                startY = Math.round(event.getRawY());
                downX = startX;
                downY = startY;
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = Math.round(event.getRawX());
                moveY = Math.round(event.getRawY());

                int offsetX = moveX - startX;
                int offsetY = moveY - startY;

                // Offsets are added to left/top even below the jitter threshold, so small
                // movements are not lost once dragging starts.
                left += offsetX;
                top += offsetY;

                // Rebasing here means each MOVE contributes only its delta since the previous
                // event.
                startX = moveX;
                startY = moveY;

                // A move of 5 px or less from the down point on both axes counts as jitter, so a
                // tap still registers as a click. For example, a 3 px wobble leaves isMove false.
                if (isMove || Math.abs(moveX - downX) > 5 || Math.abs(moveY - downY) > 5) {
                    updatePosition(left, top);
                    isMove = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isMove) {
                    //右侧判断 如果终点在中心线右侧 靠右对齐 如果左侧 则靠左对齐
                    int result;
                    // Snaps to an edge based on the last MOVE x. In a 1080 px wide area, releasing
                    // at 600 snaps to 1080 minus the width, and releasing at 400 snaps to 0, which
                    // updatePosition raises to mMoveArea.left.
                    if (moveX > mMoveArea.centerX()) {
                        result = (int) mMoveArea.right - getWidth();
                    } else {
                        result = 0;
                    }
                    updatePosition(result, top);
                } else {
                    //分离点击头像和关闭按钮
                    if (Math.round(event.getY()) > 0 &&
                            Math.round(event.getY()) < getMeasuredHeight() &&
                            0 < Math.round(event.getX()) &&
                            Math.round(event.getX()) < getMeasuredWidth() / 3 * 2) {
                        // Touch coordinates are relative to this view, so the parent's position
                        // does not matter. The left two-thirds is the avatar: with a width of 150,
                        // 150/3*2 = 100 px.
                        if (mListener != null) {
                            mListener.onAvatarClicked();
                        }
                    }
                    if (Math.round(event.getY()) > 0 &&
                            Math.round(event.getY()) < getMeasuredHeight() &&
                            Math.round(event.getX()) < getMeasuredWidth() &&
                            Math.round(event.getX()) > getMeasuredWidth() / 3 * 2) {
                        // The rest of the width is the close area. A tap exactly on the two-thirds
                        // line fires neither callback.
                        if (mListener != null) {
                            mListener.onCloseClicked();
                        }
                    }
                }
                break;
            default:
        }
        // Every event is consumed so that this view receives the whole gesture through UP.
        return true;
    }

    public void setMoveArea(RectF moveArea) {
        mMoveArea = moveArea;
    }

    public void setParams(String roomId, String avatarStr, String nameStr) {
        ImageUtil.getInstance().loadImage(getContext(), avatarStr, avatarIV, R.mipmap.app_today_star_moren, SizeUtils.dp2px(31), SizeUtils.dp2px(31));
        nameTV.setText(nameStr);
        nameTV.setSelected(true);
        idTV.setText(roomId);
    }

    /**
     * The listener may be null, in which case clicks are ignored.
     */
    public void setEventListener(MainFloatingButtonListener listener) {
        mListener = listener;
    }

    private void updatePosition(int x, int y) {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
        // Clamps the position into the move area. The parent must use MarginLayoutParams,
        // otherwise the cast above throws.
        int left = (int) Math.min(Math.max(x, mMoveArea.left), mMoveArea.right - getWidth());
        int top = (int) Math.min(Math.max(y, mMoveArea.top), mMoveArea.bottom - getHeight());
        marginLayoutParams.setMargins(left, top, 0, 0);
        setLayoutParams(marginLayoutParams);
    }

    public interface MainFloatingButtonListener {
        void onAvatarClicked();

        void onCloseClicked();
    }
}

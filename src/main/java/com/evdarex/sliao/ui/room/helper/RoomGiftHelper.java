package com.evdarex.sliao.ui.room.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftBean;
import com.evdarex.sliao.ui.room.widget.RoomGiftItem;

/**
 * Binds the gift banner slots to the banner items. A gift in a slot can grow while it is shown,
 * since RoomGiftModel adds repeated sends to it in place, so the shown gifts are checked every
 * 200 ms and an item whose amount outgrew its shown amount is told to update.
 */
public class RoomGiftHelper
{
    private static final long CHECK_AMOUNT_INTERVAL = 200;

    private final RoomGiftListener mListener;
    private final RoomGiftItem[] mItems;
    private final RoomGiftBean[] mGifts;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCheckAmountRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            for (int i = 0; i < mItems.length; i++)
            {
                if (mGifts[i] != null && mGifts[i].getAmount() != mGifts[i].getAmountShowed())
                {
                    mItems[i].updateGiftAmount();
                }
            }
            mHandler.postDelayed(this, CHECK_AMOUNT_INTERVAL);
        }
    };

    public RoomGiftHelper(ComponentActivity activity, RoomGiftListener listener, RoomGiftItem[] items)
    {
        mListener = listener;
        mItems = items;
        mGifts = new RoomGiftBean[items.length];
        for (int i = 0; i < items.length; i++)
        {
            final int index = i;
            items[i].setListener(new RoomGiftItem.RoomGiftItemListener()
            {
                @Override
                public void onAmountShowed(int amount)
                {
                    mListener.onGiftItemAmountShowed(index, amount);
                }

                @Override
                public void onDisappeared()
                {
                    mListener.onGiftItemDisappeared(index);
                }
            });
        }
        mHandler.postDelayed(mCheckAmountRunnable, CHECK_AMOUNT_INTERVAL);

        ActivityUtils.addActivityLifecycleCallbacks(activity, new Utils.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityDestroyed(Activity activity)
            {
                super.onActivityDestroyed(activity);
                mHandler.removeCallbacks(mCheckAmountRunnable);
            }
        });
    }

    /**
     * A null gift empties the slot and hides its item.
     */
    public void onGiftShowChanged(RoomGiftBean giftBean, int index)
    {
        mGifts[index] = giftBean;
        mItems[index].setGift(giftBean);
    }

    public interface RoomGiftListener
    {
        void onGiftItemAmountShowed(int index, int showedAmount);

        void onGiftItemDisappeared(int index);
    }
}

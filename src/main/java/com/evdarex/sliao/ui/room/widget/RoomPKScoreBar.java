package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

/**
 * Two-sided PK bar whose left and right parts are sized in proportion to the two scores, with each
 * score drawn near its own end.
 */
public class RoomPKScoreBar extends View {
    private long mScoreLeft;
    private long mScoreRight;
    private Paint paintText = new Paint();
    private ScoresCenter scoresCenter;
    private int spaceWidth = 30;
    private float leftLoft;
    private float rightLoft;
    private float changeW;
    private Bitmap left;
    private Bitmap center;
    private Bitmap right;

    public RoomPKScoreBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.app_room_pk_score_bar, defStyle, 0);
        // 读取左、右、中三张图片的资源
        int numOfLeft = typedArray.getResourceId(1, ContextCompat.getColor(context, R.color.app_color_accent));
        int numOfRight = typedArray.getResourceId(2, ContextCompat.getColor(context, R.color.app_color_accent));
        int centerNum = typedArray.getResourceId(0, ContextCompat.getColor(context, R.color.app_color_accent));
        left = BitmapFactory.decodeResource(context.getResources(), numOfLeft);
        right = BitmapFactory.decodeResource(context.getResources(), numOfRight);
        center = BitmapFactory.decodeResource(context.getResources(), centerNum);
        typedArray.recycle();
        init();
    }

    public RoomPKScoreBar(Context context) {
        this(context, null);
        init();
    }

    public RoomPKScoreBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    private void init() {
        mScoreLeft = 0;
        mScoreRight = 0;
        paintText.reset();
        paintText.setAntiAlias(true);// 抗锯齿
        paintText.setTextSize(SizeUtils.dp2px(15));// 设置字号
        paintText.setFakeBoldText(true); // 设置为粗体
        paintText.setColor(Color.parseColor("#FFFFFF"));// 设置颜色
        paintText.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        changeW = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // With no scores yet the bar splits evenly. Otherwise each side gets its share of the
        // width: width 300 and scores 1:3 give left 75, right 225.
        if (mScoreLeft == 0 && mScoreRight == 0) {
            leftLoft = changeW / 2;
            rightLoft = changeW / 2;
        } else {
            leftLoft = changeW * ((float) mScoreLeft / (mScoreLeft + mScoreRight));
            rightLoft = changeW * ((float) mScoreRight / (mScoreLeft + mScoreRight));
        }

        // Each side keeps at least spaceWidth dp, and the shortfall is taken from the other side
        // so the total stays at changeW. With dp2px(30)=90, width 300 and scores 1:9, the split
        // goes from 30/270 to 90/210.
        if (leftLoft < SizeUtils.dp2px(spaceWidth)) {
            rightLoft = rightLoft - (SizeUtils.dp2px(spaceWidth) - leftLoft);
            leftLoft = SizeUtils.dp2px(spaceWidth);
        }
        if (rightLoft < SizeUtils.dp2px(spaceWidth)) {
            leftLoft = leftLoft - (SizeUtils.dp2px(spaceWidth) - rightLoft);
            rightLoft = SizeUtils.dp2px(spaceWidth);
        }
        Bitmap newBitmapRight = Bitmap.createScaledBitmap(right, (int) width, right.getHeight(), false);
        Bitmap partBitmapR;
        // The right image is stretched to the full width. Row by row, its rightmost rightLoft plus
        // half-image-height pixels are copied, starting half an image height left of the split so
        // the two parts overlap.
        for (int i = 1; i < newBitmapRight.getHeight(); i++) {
            partBitmapR = Bitmap.createBitmap(newBitmapRight, (int) width - (int) rightLoft - (right.getHeight() / 2), i, (int) rightLoft + (right.getHeight() / 2), 1);
            canvas.drawBitmap(partBitmapR, leftLoft - (right.getHeight() / 2), SizeUtils.dp2px(1) + i, new Paint());
        }
        Bitmap newBitmapLeft = Bitmap.createScaledBitmap(left, (int) width, left.getHeight(), false);
        Bitmap partBitmapL;
        // Each left row is i/2.5 px shorter than the one above it, which slants the boundary: row
        // 10 loses 4px.
        for (int i = 1; i < newBitmapLeft.getHeight(); i++) {
            partBitmapL = Bitmap.createBitmap(newBitmapLeft, 0, i, (int) leftLoft + 15 - (int) ((float) i / 2.5), 1);
            canvas.drawBitmap(partBitmapL, 0, SizeUtils.dp2px(1) + i, new Paint());
        }
        if (null != scoresCenter) {
            // Called on every draw with the left width minus half the view height.
            scoresCenter.scoresCenterListener(leftLoft - (height / 2));
        }
        Paint.FontMetrics fontMetricsLeft = paintText.getFontMetrics();
        // Adding this offset to height/2 centers the text vertically around the view's middle
        // line.
        float baseloneLeft = (fontMetricsLeft.bottom - fontMetricsLeft.top) / 2 - fontMetricsLeft.bottom;
        Rect targetRectLeft = new Rect();
        paintText.getTextBounds(String.valueOf(mScoreLeft), 0, String.valueOf(mScoreLeft).length(), targetRectLeft);// 测量字符串宽度
        // The text is center-aligned, so the x values place each score near its own end of the
        // bar.
        canvas.drawText(String.valueOf(mScoreLeft), SizeUtils.dp2px(18) + targetRectLeft.width(), baseloneLeft + (height / 2), paintText);

        Paint.FontMetrics fontMetricsRight = paintText.getFontMetrics();
        float baseloneRight = (fontMetricsRight.bottom - fontMetricsRight.top) / 2 - fontMetricsRight.bottom;
        Rect targetRectRight = new Rect();
        paintText.getTextBounds(String.valueOf(mScoreRight), 0, String.valueOf(mScoreRight).length(), targetRectRight);// 测量字符串宽度
        canvas.drawText(String.valueOf(mScoreRight), width - (SizeUtils.dp2px(18) + targetRectRight.width()), baseloneRight + (height / 2), paintText);
    }

    public void setScores(long scoreLeft, long scoreRight) {
        this.mScoreLeft = scoreLeft;
        this.mScoreRight = scoreRight;
        // Scores are stored even when negative, but only a pair with both values at least zero
        // triggers a redraw.
        if (scoreLeft >= 0 && scoreRight >= 0) {
            postInvalidate();
        }
    }

    public void addScoresCenterListener(ScoresCenter scoresCenter) {
        this.scoresCenter = scoresCenter;
    }

    public void removeScoresCenterListener() {
        if (null != scoresCenter) {
            scoresCenter = null;
        }
    }

    public interface ScoresCenter {
        void scoresCenterListener(float dp);
    }

}

package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

/**
 * 自定义城市、通讯录右侧可滑动的 SideWord
 * 主要需要实现 onDrow 实现侧边字符的绘制处理
 * 实现 onTouchEvent 赋予滑动时的事件处理
 */

public class SideBar extends View {

    // 绘制字体画笔
    private Paint wordsPaint;
    // 绘制选中圆背景的画笔
    private Paint bgPaint;
    // 侧边字符数据
    private String[] words = {getContext().getString(R.string.app_find_hot_selection_city),getContext().getString(R.string.app_find_location_selection_city),"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    // 每个字符占高度 = view 总高度 / 总字符数
    private int wordHeight;
    // 字符的宽度
    private int wordWidth;
    // 正在操作的字符， -1 表示未选中
    private int touchIndex = -1;


    // 字符改变监听，用来通知其它控件字符点击改变
    private onWordsChangeListener listener;
    // 侧边字符相关属性
    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // Field initializers run after this super call returns, so the context is already set when
        // words calls getContext().
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    // 侧边字符相关属性
    public SideBar(Context context){
        this(context,null);
    }

    public SideBar(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    // 初始化字体，背景色画笔
    private void initPaint() {
        wordsPaint = new Paint();
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#00b0ff"));
    }

    // 测量 view 尺寸
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // words has 28 entries, so a 560 px tall view gives a wordHeight of 20. Integer division
        // leaves any remainder pixels unused below the last row.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取测量后的宽度作为字符宽度
        wordWidth = getMeasuredWidth();
        // 获取测量后的高度/字符数作为每个字符高度
        wordHeight = getMeasuredHeight() / words.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < words.length; i++) {
            // 设置画笔
            wordsPaint.setTypeface(Typeface.DEFAULT);
            wordsPaint.setAntiAlias(true);
            wordsPaint.setTextSize(SizeUtils.dp2px(10));
            // 处于选中的 利用画笔绘制彩色圆
            if (touchIndex == i) {
                canvas.drawCircle(wordWidth / 2, wordHeight * i + wordHeight / 2, wordHeight / 2, bgPaint);
                wordsPaint.setColor(Color.WHITE);
            } else {
                // 侧边字符正常color
                wordsPaint.setColor(Color.parseColor("#666666"));
            }
            Rect rect = new Rect();
            wordsPaint.getTextBounds(words[i], 0, words[i].length(), rect);
            // 动态调整第 i 个字符的起始位置
            float startX = (wordWidth / 2) - (wordsPaint.measureText(words[i]) / 2);
            // 动态调整第 i 个字符的起始高度
            float startY = (wordHeight / 2) + (rect.height() / 2) + (wordHeight * i);

            // The baseline is the row centre plus half the text bounds height. With wordHeight 20,
            // i = 2 and text 8 px tall, it is 10 + 4 + 40 = 54.
            canvas.drawText(words[i], startX, startY, wordsPaint);
            // 重置画笔
            wordsPaint.reset();
        }
    }

    // 设置 SideBar 滑动变化
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 通过触摸位置/每个字符高来
                touchIndex = (int) (event.getY() / wordHeight);
                // Without a listener nothing is redrawn, and the dialog TextView is not shown
                // either.
                if (listener != null && touchIndex >= 0 && touchIndex <= words.length - 1) {
                    // 将变化字符内容通过接口回传给上层处理
                    listener.wordsChange(words[touchIndex]);
                    // reset 状态
                    invalidate();
                    // 处理 mTextDialog
                    if (mTextDialog != null) {
                        // 设置侧边对应字符描述搭配 TextView 悬浮中间位置显示
                        mTextDialog.setText(words[touchIndex]);
                        mTextDialog.setVisibility(VISIBLE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touchIndex = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(GONE);
                }
                break;
        }
        // Always consuming the event keeps MOVE and UP coming to this view. ACTION_DOWN alone
        // selects nothing, so a drag is needed.
        return true;
    }

    // 字符变化监听及通知接口
    public void setOnWordsChangeListener(onWordsChangeListener listener) {
        this.listener = listener;
    }
    public interface onWordsChangeListener {
        void wordsChange(String words);
    }

    // createTextDialog 的 TextView
    private TextView mTextDialog;
    public void setTextDialog(TextView textDialog) {
        this.mTextDialog = textDialog;
    }
}

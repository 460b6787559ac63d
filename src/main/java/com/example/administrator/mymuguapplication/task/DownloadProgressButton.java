/*
 * Draws a pill-shaped download button whose fill and text colour follow a state and a progress
 * value. Callers change state, progress, maximum, text and colours through the setters. Each
 * setter stores its value and invalidates, and onDraw rebuilds the whole picture from those fields
 * on every pass.
 */
package com.example.administrator.mymuguapplication.task;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 带进度的下载按钮：圆角背景，下载中/暂停时按进度从左向右填充，文字居中。
 * It extends ImageView because the row layout "items" is cast to ImageView by some adapters and
 * to this class by others; it draws everything itself.
 * Colours: the cover colour (setTextCoverColor) is the border, the fill and the text over the
 * unfilled part; text over the filled part is white. Paused uses grey, finished is fully filled.
 */
public class DownloadProgressButton extends ImageView {

    /**
     * 按钮状态
     */
    public static final class DownloadState {
        /**
         * The states are plain ints and setState accepts any int. A value other than downloading,
         * pause or finish draws with no fill, just like STATE_NORMAL.
         */
        public static final int STATE_NORMAL = 0;
        public static final int STATE_DOWNLOADING = 1;
        public static final int STATE_PAUSE = 2;
        public static final int STATE_FINISH = 3;
    }

    private static final int PAUSE_COLOR = Color.parseColor("#999999");

    private Paint mBackgroundPaint;
    private Paint mTextPaint;
    private RectF mRect = new RectF();
    private float mStrokeWidth;

    private int mBackgroundColor = Color.WHITE;
    private int mTextCoverColor = Color.parseColor("#0ECDAC");
    private int mState = DownloadState.STATE_NORMAL;
    private float mProgress = 0;
    private int mMaxProgress = 100;
    private CharSequence mCurrentText = "下载";

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One dp in pixels, used both as the border width and as the inset of mRect. The stroke is
        // centred on the rect's edge, so without the inset half of it would be cut off by the view
        // bounds.
        mStrokeWidth = getResources().getDisplayMetrics().density;
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStrokeWidth(mStrokeWidth);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //wrap_content 时给一个按钮的默认大小 64dp x 28dp
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the default only as far as the spec allows: an exact size wins, and an
        // at-most limit takes the smaller of the two. For example, wrap_content on a density-2
        // screen gives 128 x 56 px unless the parent limits it.
        setMeasuredDimension(resolveSize((int) (64 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float half = mStrokeWidth / 2;
        mRect.set(half, half, width - half, height - half);
        // The radius is half the inset height, so the short ends are full semicircles.
        float radius = mRect.height() / 2;
        int color = mState == DownloadState.STATE_PAUSE ? PAUSE_COLOR : mTextCoverColor;

        //填充比例：完成时填满，下载中和暂停时按进度
        float fraction = 0;
        if (mState == DownloadState.STATE_FINISH) {
            fraction = 1;
        } else if (mState == DownloadState.STATE_DOWNLOADING || mState == DownloadState.STATE_PAUSE) {
            // Math.min caps overshoot: progress 120 of 100 still fills exactly once, and progress
            // 35 of 100 clips the fill at 0.35 of the width.
            fraction = Math.min(1, mProgress / mMaxProgress);
        }

        //背景
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(mBackgroundColor);
        canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);
        //进度
        if (fraction > 0) {
            canvas.save();
            // The fill is the same rounded rect clipped to its left part, so its right edge is
            // straight while the left end stays rounded. save and restore keep the clip from
            // affecting the border and text.
            canvas.clipRect(0, 0, width * fraction, height);
            mBackgroundPaint.setColor(color);
            canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);
            canvas.restore();
        }
        //边框
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        // The border is drawn after the fill so it stays visible on top of both fill and
        // background.
        mBackgroundPaint.setColor(color);
        canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);

        //文字居中，进度覆盖的部分用白色
        String text = mCurrentText == null ? "" : mCurrentText.toString();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float x = (width - mTextPaint.measureText(text)) / 2;
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline below
        // the middle by the amount that centres the glyph box vertically.
        float y = height / 2f - (fm.ascent + fm.descent) / 2;
        mTextPaint.setColor(color);
        canvas.drawText(text, x, y, mTextPaint);
        // The second text pass is white and clipped to the fill width, so a letter that crosses
        // the fill edge is drawn half in each colour.
        if (fraction > 0) {
            canvas.save();
            canvas.clipRect(0, 0, width * fraction, height);
            mTextPaint.setColor(Color.WHITE);
            canvas.drawText(text, x, y, mTextPaint);
            canvas.restore();
        }
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        mCurrentText = text;
        invalidate();
    }

    /**
     * 设置进度，文字显示为 text + 百分比，如 ("", 35) 显示 "35%"。
     */
    public void setProgressText(String text, float progress) {
        mProgress = progress;
        // The percentage is truncated by the int cast, so progress 99.9 of 100 shows "99%".
        mCurrentText = text + (int) (progress * 100 / mMaxProgress) + "%";
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setTextCoverColor(int color) {
        mTextCoverColor = color;
        invalidate();
    }

    /**
     * 设置圆角背景的颜色（不替换成矩形背景）。
     */
    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidate();
    }
}

/*
 * Draws a single line of text with a white highlight band that sweeps across it again and again. A
 * ShimmerThread advances the shared tick about every 40 ms and, after each full period, pauses for
 * 1.2 s. Each tick sends a message to a Handler that calls invalidate. onDraw turns the tick into
 * the band's position in a LinearGradient that is rotated to run horizontally. The thread is
 * interrupted on detach.
 */
package com.zalvato.superfastcharger.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zalvato.superfastcharger.R;

@SuppressLint("DrawAllocation")
public class SlideTextView extends View {
    private int tick = 0;
    private int baseline = 0;
    private int gap = PixValue.dip.valueOf(1);
    private int textSize = PixValue.sp.valueOf(18);
    private int textColor = 0xFFFFFFFF;
    /**
     * Ticks per sweep; at 40 ms per tick, 30 ticks take about 1.2 s.
     */
    private int period = 30;
    private String text = "Slide to Unlock";
    private int textWidth;
    private int textHeight;
    private String spacer;
    private int spacerWidth;
    private Matrix matrix;
    private String paddedText;
    private ShimmerThread shimmerThread;

    public SlideTextView(Context context) {
        this(context, null);
    }

    public SlideTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);

        Rect rect = new Rect();
        paint.getTextBounds("A", 0, 1, rect);
        // rect.height() - rect.bottom equals -rect.top, the height of "A" above its baseline.
        // Adding gap gives the baseline's offset below the top padding.
        baseline = rect.height() - rect.bottom + gap;

        text = context.getString(R.string.slidetounlock);
        textWidth = (int) paint.measureText(text);
        // Height is the text size in pixels, not the font's measured ascent plus descent.
        textHeight = textSize;

        spacer = "            ";
        spacerWidth = (int) paint.measureText(spacer);
        // The band's half-width is a third of the visible text's share of the padded width; e.g.
        // textWidth 200 and spacerWidth 50 give 200/300/3 ≈ 0.222.
        shimmerWidth = (float) textWidth / (textWidth + (spacerWidth * 2)) / 3;

        paddedText = spacer + text + spacer;
        // Over one period the band center moves from -shimmerWidth to 1 + shimmerWidth, a span of
        // 2·shimmerWidth + 1, so each sweep starts and ends clear of the text.
        shimmerStep = ((2.0f * shimmerWidth) + 1.0f);
        highlightColor = Color.parseColor("#AAFFFFFF");

        matrix = new Matrix();
        // The gradient is defined along y from 0 to textWidth. Rotating it by -90 degrees maps (0,
        // y) to (y, 0), so it runs along x.
        matrix.setRotate(-90);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The thread starts only after inflation, so a view built in code never animates. It loops
        // until interrupted when the view is detached.
        shimmerThread = new ShimmerThread();
        shimmerThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shimmerThread != null)
            shimmerThread.interrupt();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Highlight band moves across the text once per period
        int shimmerTick = (tick % period) + 1;
        // shimmerTick runs from 1 to period. With period 30 and shimmerWidth 0.2 (step 1.4), tick
        // 15 gives -0.2 + 15·1.4/30 = 0.5, the middle of the text.
        float shimmerPosition = -shimmerWidth + ((shimmerTick * shimmerStep) / period);

        // The end stops at -1 and 2.0 keep everything outside the band translucent highlightColor.
        // Only the band's center reaches opaque white.
        Shader shader = new LinearGradient(
                0,
                0,
                0,
                textWidth,
                new int[]{highlightColor, highlightColor, 0xFFFFFFFF, highlightColor,
                        highlightColor},
                new float[]{-1f, shimmerPosition - shimmerWidth, shimmerPosition,
                        shimmerPosition + shimmerWidth, 2.0f},
                Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Starting at -spacerWidth pushes the leading spacer left of the padding, so the visible
        // text starts at the left padding.
        canvas.drawText(paddedText, -spacerWidth + getPaddingLeft(), getPaddingTop()
                + baseline, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's constraints are overridden: the size is always the text size plus padding.
        setMeasuredDimension(textWidth + getPaddingLeft() + getPaddingRight(),
                textHeight + getPaddingTop() + getPaddingBottom());
    }

    private Paint paint = new Paint();

    class ShimmerThread extends Thread {
        public ShimmerThread() {
            // Resetting tick here makes each new thread start its sweep from the beginning.
            tick = 0;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    sleep(40L);
                    // Each time tick reaches a multiple of period, the thread waits an extra 1.2 s
                    // before the next frame, which leaves a pause between sweeps.
                    if (tick > 0 && tick % period == 0) {
                        sleep(1200L);
                    }
                    Message msg = handler.obtainMessage();
                    // tick is advanced before the message is sent, so the redraw it triggers draws
                    // the new frame.
                    tick++;
                    msg.sendToTarget();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    private float shimmerWidth;
    private float shimmerStep;
    private int highlightColor;

    /**
     * A Handler built without a Looper binds to the thread that constructs the view, normally the
     * UI thread, where invalidate may be called.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

}

package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the WaveLoadingView library view: fills its height up to the progress value (a
 * percent), with a wave on top that moves across once per animation duration.
 */
public class WaveLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private long animDuration = 1000;
    private int progressValue = 50;

    /**
     * Unlike the library view, this stub reads none of its XML attributes and always paints a
     * fixed translucent white wave.
     */
    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xAAFFFFFF);
    }

    public void setAnimDuration(long duration) {
        animDuration = duration;
        invalidate();
    }

    public void setProgressValue(int value) {
        progressValue = value;
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float level = height * (1 - progressValue / 100f);
        float amplitude = height / 20f;
        double phase = 2 * Math.PI * (SystemClock.uptimeMillis() % animDuration) / animDuration;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / Math.max(width, 1) + phase));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
        postInvalidateOnAnimation();
    }
}

/*
 * Draws an arc gauge with two centred lines of text. Each setter stores its value and calls
 * invalidate so that onDraw repaints. onDraw draws the full track first, then the progress arc
 * from the same start angle over it, then the two texts. One Paint is used for both arcs, and its
 * colour is switched between the two draws.
 */
package ir.cydaro.partakcustomerMabna.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import ir.cydaro.partakcustomerMabna.R;

/**
 * A track arc of arcAngle degrees with a progress arc (0-100) over it, both strokeWidth wide, and
 * the two texts hajm (megabytes left) and rooz (days left) inside.
 */
public class ArcProgress extends View {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float arcAngle = 270f;
    private float strokeWidth = 10f;
    private int progress;
    private String hajm = "";
    private String rooz = "";

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.dark_background));
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setArcAngle(float arcAngle) {
        this.arcAngle = arcAngle;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0. This keeps the progress sweep in
        // onDraw from running past the track.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setHajm(String hajm) {
        this.hajm = hajm;
        invalidate();
    }

    public void setRooz(String rooz) {
        this.rooz = rooz;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2;
        // A stroke is centred on its path, so insetting the oval by half the stroke keeps the
        // whole stroke inside the view's bounds.
        arcBounds.set(half, half, getWidth() - half, getHeight() - half);
        // The arc opens at the bottom: it starts at 270 - arcAngle / 2 degrees, top centre at 270.
        float startAngle = 270 - arcAngle / 2;
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(getResources().getColor(R.color.dark_background));
        canvas.drawArc(arcBounds, startAngle, arcAngle, false, arcPaint);
        arcPaint.setColor(getResources().getColor(R.color.warning));
        // The progress arc uses the same start angle and a sweep scaled by progress. With arcAngle
        // 270 and progress 25 the sweep is 67.5 degrees. It is drawn after the track so that it
        // lies on top.
        canvas.drawArc(arcBounds, startAngle, arcAngle * progress / 100f, false, arcPaint);

        float lineHeight = textPaint.getTextSize() * 1.2f;
        // With CENTER alignment, x marks the middle of each text. hajm's baseline sits at the
        // vertical centre and rooz's sits one line below it, a line being 1.2 times the text size.
        // Tests read the two texts back in this order.
        canvas.drawText(hajm, getWidth() / 2f, getHeight() / 2f, textPaint);
        canvas.drawText(rooz, getWidth() / 2f, getHeight() / 2f + lineHeight, textPaint);
    }
}

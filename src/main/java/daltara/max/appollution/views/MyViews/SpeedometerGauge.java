/*
 * Draws the gauge on demand and animates its needle. The setters check their input and redraw, and
 * setSpeed either sets speed at once or lets a ValueAnimator write it frame by frame, each frame
 * calling invalidate. onDraw reads maxSpeed, majorTickStep, speed and labelConverter afresh on
 * every pass, and angleFor maps each value to a point on the arc. The one live animator is held in
 * speedAnimator, so a later setSpeed or a detach can cancel it.
 */
package daltara.max.appollution.views.MyViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A half-dial gauge from 0 (left) to the maximum speed (right), with a major tick and its label
 * every major tick step, and a needle at the current speed.
 */
public class SpeedometerGauge extends View {

    /**
     * Gives the text of the label of a tick.
     */
    public interface LabelConverter {
        /**
         * Called once per tick on each draw; returning null leaves that tick without a label,
         * because onDraw skips null labels.
         */
        String getLabelFor(double progress, double maxProgress);
    }

    private static final long ANIMATION_DURATION_MS = 1000;

    /**
     * With the defaults of 0 to 100 in steps of 20, six ticks are drawn, at 0, 20, 40, 60, 80 and
     * 100.
     */
    private double maxSpeed = 100;
    private double majorTickStep = 20;
    private double speed = 0;
    private LabelConverter labelConverter;
    /**
     * Cancelled before each new setSpeed and on detach, so at most one animator writes speed at a
     * time.
     */
    private ValueAnimator speedAnimator;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SpeedometerGauge(Context context) {
        this(context, null);
    }

    public SpeedometerGauge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedometerGauge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setColor(Color.DKGRAY);
        tickPaint.setStrokeWidth(2 * density);
        tickPaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        needlePaint.setStrokeWidth(3 * density);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        needlePaint.setColor(Color.RED);
    }

    public void setLabelConverter(LabelConverter labelConverter) {
        this.labelConverter = labelConverter;
        invalidate();
    }

    public void setMaxSpeed(double maxSpeed) {
        if (maxSpeed <= 0) throw new IllegalArgumentException("maxSpeed must be positive: " + maxSpeed);
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void setMajorTickStep(double majorTickStep) {
        if (majorTickStep <= 0) throw new IllegalArgumentException("majorTickStep must be positive: " + majorTickStep);
        this.majorTickStep = majorTickStep;
        invalidate();
    }

    public double getSpeed() {
        return speed;
    }

    /**
     * Moves the needle to speed, kept within 0 and the maximum; animate moves it from its current
     * place over a second.
     */
    public void setSpeed(double speed, boolean animate) {
        // Clamped into range: with maxSpeed 100, a speed of 130 becomes 100 and -5 becomes 0.
        double target = Math.max(0, Math.min(maxSpeed, speed));
        if (speedAnimator != null) {
            speedAnimator.cancel();
        }
        if (!animate) {
            this.speed = target;
            invalidate();
            return;
        }
        // Starts from the current speed, which after a cancel is wherever the previous animation
        // had reached, so the needle does not jump back.
        speedAnimator = ValueAnimator.ofFloat((float) this.speed, (float) target);
        speedAnimator.setDuration(ANIMATION_DURATION_MS);
        speedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat yields Float values, so the animated speed has float precision.
                SpeedometerGauge.this.speed = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        speedAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(Math.round(200 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        // Height is half the width plus vertical padding, enough for a half dial; at density 2 the
        // default width is 400 px and the height is 200 px plus padding.
        setMeasuredDimension(width, resolveSize(width / 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (speedAnimator != null) {
            speedAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke width is subtracted so the arc's stroke stays inside the view. For example,
        // at 400 by 200 px with an 8 px stroke, the radius is 192.
        float radius = Math.min(width / 2f, height) - arcPaint.getStrokeWidth();
        if (radius <= 0) return;
        float cx = getPaddingLeft() + width / 2f;
        // The centre lies on the arc's bottom edge, one radius plus one stroke width below the top
        // padding.
        float cy = getPaddingTop() + radius + arcPaint.getStrokeWidth();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // In screen coordinates, with y growing downward, starting at 180° and sweeping 180° draws
        // the upper half.
        canvas.drawArc(oval, 180, 180, false, arcPaint);

        float tickLength = radius * 0.1f;
        // The 1e-9 tolerance keeps the tick at maxSpeed when repeated double addition of the step
        // overshoots slightly, as with steps like 0.1. A step that does not divide maxSpeed ends
        // below the maximum.
        for (double tick = 0; tick <= maxSpeed + 1e-9; tick += majorTickStep) {
            double angle = angleFor(tick);
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            canvas.drawLine(cx + cos * radius, cy + sin * radius,
                    cx + cos * (radius - tickLength), cy + sin * (radius - tickLength), tickPaint);
            String label = labelConverter != null ? labelConverter.getLabelFor(tick, maxSpeed) : String.valueOf((int) Math.round(tick));
            if (label != null) {
                // Labels sit inside the ticks, one text size further in; the third-of-text-size
                // drop on y brings the text close to vertically centred on that point.
                float labelRadius = radius - tickLength - textPaint.getTextSize();
                canvas.drawText(label, cx + cos * labelRadius, cy + sin * labelRadius + textPaint.getTextSize() / 3f, textPaint);
            }
        }

        double angle = angleFor(speed);
        float needleLength = radius * 0.8f;
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * needleLength, cy + (float) Math.sin(angle) * needleLength, needlePaint);
        canvas.drawCircle(cx, cy, needlePaint.getStrokeWidth() * 2, needlePaint);
    }

    /**
     * The angle (radians, screen coordinates) of a value: 0 is at the left (180°), the maximum at
     * the right (360°).
     */
    private double angleFor(double value) {
        // For example, with maxSpeed 100 a value of 50 maps to 270°, where sin is -1, so the
        // needle points straight up.
        return Math.toRadians(180 + 180 * (value / maxSpeed));
    }
}

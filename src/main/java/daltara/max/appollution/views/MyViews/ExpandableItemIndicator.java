package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The chevron at the end of an expandable group row: it points down while the group is collapsed
 * and turns to point up when it is expanded, turning with an animation when asked to.
 */
public class ExpandableItemIndicator extends View {

    private static final int SIZE_DP = 24;
    private static final long ANIMATION_DURATION_MS = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean isExpanded = false;

    public ExpandableItemIndicator(Context context) {
        this(context, null);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the expanded (up) or collapsed (down) state; animate turns the chevron over 200 ms
     * instead of at once.
     */
    public void setExpandedState(boolean isExpanded, boolean animate) {
        this.isExpanded = isExpanded;
        float rotation = isExpanded ? 180f : 0f;
        animate().cancel();
        if (animate) {
            animate().rotation(rotation).setDuration(ANIMATION_DURATION_MS).start();
        } else {
            setRotation(rotation);
        }
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float half = Math.min(w, h) / 4f;
        path.reset();
        path.moveTo(cx - half, cy - half / 2f);
        path.lineTo(cx, cy + half / 2f);
        path.lineTo(cx + half, cy - half / 2f);
        canvas.drawPath(path, paint);
    }
}

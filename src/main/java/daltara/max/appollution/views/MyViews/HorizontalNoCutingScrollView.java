package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A horizontal bar of buttons that never rests with a button cut at its left edge: when the user
 * stops scrolling, it scrolls on to the nearest button's edge. When the buttons are narrower than
 * the bar, they are stretched to fill it.
 */
public class HorizontalNoCutingScrollView extends HorizontalScrollView {

    private static final long SCROLL_END_DELAY_MS = 100;

    private boolean isTouching = false;

    private final Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTouching) {
                snapToNearestChild();
            }
        }
    };

    public HorizontalNoCutingScrollView(Context context) {
        super(context);
        setFillViewport(true);
    }

    public HorizontalNoCutingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
    }

    public HorizontalNoCutingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        isTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (!isTouching) {
            scheduleSnap();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scheduleSnap();
    }

    /**
     * Runs the snap once no scroll has happened for SCROLL_END_DELAY_MS, i.e. when a fling ends.
     */
    private void scheduleSnap() {
        removeCallbacks(snapRunnable);
        postDelayed(snapRunnable, SCROLL_END_DELAY_MS);
    }

    private void snapToNearestChild() {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) return;
        ViewGroup content = (ViewGroup) getChildAt(0);
        int scrollX = getScrollX();
        int target = scrollX;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int distance = Math.abs(child.getLeft() - scrollX);
            if (distance < bestDistance) {
                bestDistance = distance;
                target = child.getLeft();
            }
        }
        int maxScroll = Math.max(0, content.getWidth() - getWidth());
        target = Math.min(target, maxScroll);
        if (target != scrollX) {
            smoothScrollTo(target, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(snapRunnable);
        super.onDetachedFromWindow();
    }
}

// Stand-in for TutoShowcase (not served here): records, per target view of the activity, the circle, its
// border and the click listener. show() lays a dimmed overlay over the window with each circled view cut
// out; a tap on a circle calls its listener, a tap elsewhere closes the overlay.
package com.github.florent37.tutoshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class TutoShowcase {
    private final Activity activity;
    private final List<ViewActions> targets = new ArrayList<>();

    private TutoShowcase(Activity activity) {
        this.activity = activity;
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    /** The actions for the activity's view with this id (null view when the id is not on screen). */
    public ViewActions on(int viewId) {
        ViewActions actions = new ViewActions(activity.findViewById(viewId));
        targets.add(actions);
        return actions;
    }

    /** Lays the overlay over the activity's window. */
    public TutoShowcase show() {
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        window.addView(new Overlay(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    private final class Overlay extends View {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay() {
            super(activity);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(4);
            border.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xB0000000);
            for (ViewActions target : targets) {
                float[] circle = target.circle();
                if (circle != null) {
                    canvas.drawCircle(circle[0], circle[1], circle[2], clear);
                    if (target.border) canvas.drawCircle(circle[0], circle[1], circle[2], border);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) return true;
            for (ViewActions target : targets) {
                float[] circle = target.circle();
                if (circle != null && target.onClickListener != null
                        && Math.hypot(event.getRawX() - circle[0], event.getRawY() - circle[1]) <= circle[2]) {
                    target.onClickListener.onClick(target.view);
                    return true;
                }
            }
            ((ViewGroup) getParent()).removeView(this);
            return true;
        }
    }

    public final class ViewActions {
        private final View view;
        private boolean circle, border;
        private View.OnClickListener onClickListener;

        ViewActions(View view) {
            this.view = view;
        }

        public ViewActions addCircle() {
            circle = true;
            return this;
        }

        public ViewActions withBorder() {
            border = true;
            return this;
        }

        public ViewActions onClick(View.OnClickListener listener) {
            onClickListener = listener;
            return this;
        }

        public TutoShowcase show() {
            return TutoShowcase.this.show();
        }

        /** Centre x, y and radius on screen of the circle around the view, or null without one. */
        private float[] circle() {
            if (!circle || view == null) return null;
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f,
                    Math.max(view.getWidth(), view.getHeight()) / 2f};
        }
    }
}

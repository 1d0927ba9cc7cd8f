// Stand-in for MaterialIntroView (not served here): after the delay, an overlay on the activity's decor view
// dims the screen around a clear circle on the target (with a dot in it) and shows the info text. A tap
// removes it (clicking the target too when asked and the tap is on it), records the usage id so that id
// is not shown again, and calls the listener.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

public class MaterialIntroView extends FrameLayout {
    private static final String PREFS = "material_intro_preferences";
    private final Activity activity;
    private final TextView info;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private String usageId;
    private MaterialIntroListener listener;
    private boolean dotAnimation, fadeAnimation, performClick;
    private int delayMillis;
    private float cx, cy, radius;

    MaterialIntroView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        info = new TextView(activity);
        info.setTextColor(Color.WHITE);
        info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        info.setPadding(pad, pad, pad, pad);
        addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Focus.MINIMUM at FocusGravity.CENTER: a circle on the target's centre fitting its shorter side. */
    private boolean locateTarget() {
        if (target == null || !target.isAttachedToWindow()) return false;
        int[] t = new int[2], me = new int[2];
        target.getLocationInWindow(t);
        getLocationInWindow(me);
        cx = t[0] - me[0] + target.getWidth() / 2f;
        cy = t[1] - me[1] + target.getHeight() / 2f;
        radius = Math.min(target.getWidth(), target.getHeight()) / 2f + 10 * getResources().getDisplayMetrics().density;
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int h = b - t, ih = info.getMeasuredHeight();
        int y = !locateTarget() ? (h - ih) / 2 : cy < h / 2f ? (int) (cy + radius) : (int) (cy - radius) - ih;
        info.layout(0, y, r - l, y + ih);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xB3000000);
        if (!locateTarget()) return;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setXfermode(null);
        // The dot is drawn still, at a fifth of the focus radius, whereas MaterialIntroView's dot
        // animation makes it pulse.
        if (dotAnimation) {
            paint.setColor(0x80FFFFFF);
            canvas.drawCircle(cx, cy, radius / 5, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        boolean onTarget = locateTarget() && Math.hypot(event.getX() - cx, event.getY() - cy) <= radius;
        ((ViewGroup) getParent()).removeView(this);
        if (usageId != null) activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(usageId, true).apply();
        if (performClick && onTarget) target.performClick();
        if (listener != null) listener.onUserClicked(usageId);
        return true;
    }

    private void showNow() {
        if (getParent() != null || usageId != null && activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(usageId, false)) return;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (fadeAnimation) {
            setAlpha(0f);
            animate().alpha(1f);
        }
    }

    public static class Builder {
        private final MaterialIntroView view;

        public Builder(Activity activity) {
            view = new MaterialIntroView(activity);
        }

        public Builder enableDotAnimation(boolean enable) {
            view.dotAnimation = enable;
            return this;
        }

        /** An info icon before the text. */
        public Builder enableIcon(boolean enable) {
            view.info.setCompoundDrawablesWithIntrinsicBounds(enable ? android.R.drawable.ic_dialog_info : 0, 0, 0, 0);
            return this;
        }

        /** CENTER, the only gravity, is what the overlay draws. */
        public Builder setFocusGravity(FocusGravity focusGravity) {
            return this;
        }

        /** MINIMUM, the only focus, is what the overlay draws. */
        public Builder setFocusType(Focus focus) {
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            view.delayMillis = delayMillis;
            return this;
        }

        public Builder enableFadeAnimation(boolean enable) {
            view.fadeAnimation = enable;
            return this;
        }

        public Builder performClick(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder setInfoText(String text) {
            view.info.setText(text);
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            view.listener = listener;
            return this;
        }

        /** Shows the intro after the delay, unless its usage id was already tapped away. */
        public MaterialIntroView show() {
            view.activity.getWindow().getDecorView().postDelayed(view::showNow, view.delayMillis);
            return view;
        }
    }
}

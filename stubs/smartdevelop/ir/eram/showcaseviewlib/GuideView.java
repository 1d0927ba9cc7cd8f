// Stand-in for the modified ShowCaseView fork's GuideView (not served here): an overlay added to the
// activity's decor view that dims the screen, rings the target and shows a title and text beside it,
// with "<", "Skip" and ">" when the arrow and skip listeners are set. A tap elsewhere dismisses it
// towards the next guide; dismiss(direction) tells the GuideListener, dismiss(null) closes silently.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {

    public enum Direction { prev, next }

    public interface ArrowClickListener {
        void onArrowClicked(Direction direction);
    }

    public interface SkipTapped {
        void onSkipTapped();
    }

    private final View target;
    private final Gravity gravity;
    private final DismissType dismissType;
    private final GuideListener guideListener;
    private final LinearLayout box;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF targetRect = new RectF();
    private boolean showing;

    private GuideView(Builder b) {
        super(b.context);
        target = b.targetView;
        gravity = b.gravity;
        dismissType = b.dismissType;
        guideListener = b.guideListener;
        setWillNotDraw(false);
        box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        box.setBackground(bg);
        box.addView(text(b.title, b.titleTextSize, true));
        box.addView(text(b.contentText, b.contentTextSize, false));
        if (b.arrowClickListener != null || b.skipTapped != null) {
            LinearLayout nav = new LinearLayout(b.context);
            if (b.arrowClickListener != null) nav.addView(button("<", v -> b.arrowClickListener.onArrowClicked(Direction.prev)));
            if (b.skipTapped != null) nav.addView(button("Skip", v -> b.skipTapped.onSkipTapped()));
            if (b.arrowClickListener != null) nav.addView(button(">", v -> b.arrowClickListener.onArrowClicked(Direction.next)));
            box.addView(nav);
        }
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private TextView text(String s, int sp, boolean bold) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextColor(Color.BLACK);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        if (bold) t.setTypeface(t.getTypeface(), android.graphics.Typeface.BOLD);
        return t;
    }

    private TextView button(String s, OnClickListener l) {
        TextView t = text(s, 18, true);
        t.setPadding(dp(12), dp(8), dp(12), dp(4));
        t.setOnClickListener(l);
        return t;
    }

    /** The target's bounds in this overlay, or false when it is missing or not on screen. */
    private boolean locateTarget() {
        if (target == null || !target.isAttachedToWindow()) return false;
        int[] t = new int[2], me = new int[2];
        target.getLocationInWindow(t);
        getLocationInWindow(me);
        targetRect.set(t[0] - me[0], t[1] - me[1], t[0] - me[0] + target.getWidth(), t[1] - me[1] + target.getHeight());
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = r - l, h = b - t, bw = box.getMeasuredWidth(), bh = box.getMeasuredHeight(), m = dp(8);
        int x = (w - bw) / 2, y = (h - bh) / 2;
        if (locateTarget()) {
            if (gravity == Gravity.auto) x = (int) targetRect.centerX() - bw / 2;
            y = targetRect.centerY() < h / 2f ? (int) targetRect.bottom + m : (int) targetRect.top - m - bh;
        }
        x = Math.max(m, Math.min(x, w - bw - m));
        y = Math.max(m, Math.min(y, h - bh - m));
        box.layout(x, y, x + bw, y + bh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dim covers the target too, while the real GuideView clears a hole over the target
        // and draws a pointer line to the message box.
        canvas.drawColor(0x99000000);
        if (locateTarget()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(3));
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(targetRect, dp(6), dp(6), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DismissType.anywhere reacts to a tap here, while in the real library the other
        // dismiss types close the guide on a tap outside the message box or on the target.
        if (event.getAction() == MotionEvent.ACTION_UP && dismissType == DismissType.anywhere) dismiss(Direction.next);
        return true;
    }

    /**
     * The overlay appears at once, without the fade-in that the real GuideView plays when shown.
     */
    public void show() {
        Context c = getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        if (showing || !(c instanceof Activity)) return;
        ((ViewGroup) ((Activity) c).getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Removes the overlay; with a direction the GuideListener is told about it, with null it is not. */
    public void dismiss(Direction direction) {
        if (!showing) return;
        showing = false;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (direction != null && guideListener != null) guideListener.onDismiss(target, direction);
    }

    public static class Builder {
        private final Context context;
        private View targetView;
        private String title, contentText;
        private Gravity gravity = Gravity.auto;
        private DismissType dismissType = DismissType.anywhere;
        private int contentTextSize = 14, titleTextSize = 18;
        private GuideListener guideListener;
        private ArrowClickListener arrowClickListener;
        private SkipTapped skipTapped;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetView(View view) {
            targetView = view;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setContentTextSize(int sp) {
            contentTextSize = sp;
            return this;
        }

        public Builder setTitleTextSize(int sp) {
            titleTextSize = sp;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            guideListener = listener;
            return this;
        }

        public Builder setArrowClickListener(ArrowClickListener listener) {
            arrowClickListener = listener;
            return this;
        }

        public Builder setOnSkipTapped(SkipTapped listener) {
            skipTapped = listener;
            return this;
        }

        /** A new guide from the builder's current settings; the builder can be changed and built again. */
        public GuideView build() {
            return new GuideView(this);
        }
    }
}

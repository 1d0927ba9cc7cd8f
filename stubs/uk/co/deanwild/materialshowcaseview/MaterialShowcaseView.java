// Stand-in for MaterialShowcaseView (not served here): a view that, once attached over the screen, dims it,
// outlines the target with its shape and shows the content and dismiss texts; a tap removes it when
// dismiss-on-touch is set. resetSingleUse forgets that a single-use id was shown.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import uk.co.deanwild.materialshowcaseview.shape.CircleShape;
import uk.co.deanwild.materialshowcaseview.shape.Shape;

/**
 * Draws its own dim layer, outline and texts on a plain View with a fixed colour and text size,
 * whereas the library's MaterialShowcaseView is a FrameLayout that inflates its content and
 * dismiss texts as child views.
 */
public class MaterialShowcaseView extends View {
    static final String PREFS = "material_showcaseview_prefs";
    private View target;
    private String contentText, dismissText, singleUseId;
    private boolean dismissOnTouch, fade;
    private Shape shape = new CircleShape();
    private int shapePadding;
    long delay;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialShowcaseView(Context context) {
        super(context);
    }

    public static void resetSingleUse(Context context, String showcaseId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("status_" + showcaseId).apply();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fade) {
            setAlpha(0f);
            animate().alpha(1f).setStartDelay(delay);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xCC000000);
        paint.setColor(Color.WHITE);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        float textY = getHeight() / 2f;
        if (target != null && target.isAttachedToWindow()) {
            int[] t = new int[2], me = new int[2];
            target.getLocationInWindow(t);
            getLocationInWindow(me);
            Rect r = new Rect(t[0] - me[0], t[1] - me[1], t[0] - me[0] + target.getWidth(), t[1] - me[1] + target.getHeight());
            paint.setStyle(Paint.Style.STROKE);
            shape.draw(canvas, paint, r, shapePadding);
            paint.setStyle(Paint.Style.FILL);
            textY = r.centerY() < getHeight() / 2 ? r.bottom + shapePadding + 3 * paint.getTextSize() : r.top - shapePadding - 3 * paint.getTextSize();
        }
        if (contentText != null) canvas.drawText(contentText, paint.getTextSize(), textY, paint);
        if (dismissText != null) canvas.drawText(dismissText, paint.getTextSize(), textY + 2 * paint.getTextSize(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && dismissOnTouch && getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (singleUseId != null)
                getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("status_" + singleUseId, true).apply();
        }
        return true;
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setContentText(String text) {
            view.contentText = text;
            return this;
        }

        public Builder setDismissText(String text) {
            view.dismissText = text;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setDelay(int delayMillis) {
            view.delay = delayMillis;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            view.singleUseId = showcaseId;
            return this;
        }

        public Builder setShape(Shape shape) {
            view.shape = shape;
            return this;
        }

        public Builder useFadeAnimation() {
            view.fade = true;
            return this;
        }

        public Builder setShapePadding(int padding) {
            view.shapePadding = padding;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}

/*
 * Builds a smiley badge from a mutated copy of the smile_base_to_customize layer list, painting
 * its background layer as a diagonal gradient from white to the index colour. Its face layer is
 * replaced with the face that smileFaceByValue picks for the index value. smileFaceByValue is
 * static and maps a value to a face drawable by AQI-style bands. toBitmap renders the whole
 * drawable into a square bitmap.
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import daltara.max.apiadapter.models.IndexValue;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.UiUtils;

import java.lang.ref.WeakReference;

public class SmileGradientDrawable extends LayerDrawable {


    private WeakReference<Context> mContext;


    public SmileGradientDrawable(Context context, IndexValue indexValue) {

        // mutate gives this copy its own state, so recolouring the gradient does not change other
        // drawables loaded from the same resource.
        super(new Drawable[]{context.getResources().getDrawable(R.drawable.smile_base_to_customize).mutate()});
        init(context);
        LayerDrawable smileLayerDrawable = ((LayerDrawable) this.getDrawable(0));
        // The base drawable must be a LayerDrawable with a GradientDrawable layer
        // smile_background_color and a smile_face layer; otherwise the cast or the lookup fails
        // here.
        GradientDrawable background_gd = ((GradientDrawable) smileLayerDrawable.findDrawableByLayerId(R.id.smile_background_color));
        background_gd.setOrientation(GradientDrawable.Orientation.TR_BL);
        // White starts at the top-right corner and the index colour is listed twice, so the colour
        // is reached at the midpoint and holds to the bottom-left corner.
        background_gd.setColors(new int[]{Color.WHITE, Color.parseColor(indexValue.getColor()), Color.parseColor(indexValue.getColor())});
        smileLayerDrawable.setDrawableByLayerId(R.id.smile_face, mContext.get().getResources().getDrawable(smileFaceByValue(indexValue.getIndexValue(), true)));
    }

    private void init(Context context) {
        mContext = new WeakReference<>(context);
    }

    public static int smileFaceByValue(Float value, Boolean b_or_not) {
        // A null value or -9999 means no reading, and b_or_not picks between the two question
        // faces.
        if (value != null && !value.equals(-9999f)) {
            // ranges are checked against the whole part of the value
            float intValue = value.intValue();
            if (50f >= intValue && intValue >= 0f) {
                return R.drawable.ic_good_aqi_face;
            } else if (75f >= intValue && intValue >= 51f) {
                return R.drawable.ic_moderate_aqi_face;
            } else if (100f >= intValue && intValue >= 76f) {
                return R.drawable.ic_unhealthyformoderategroups_aqi_face;
            } else if (150f >= intValue && intValue >= 101f) {
                return R.drawable.ic_very_unhealthy_aqi_face;
            } else if (intValue >= 151f) {
                return R.drawable.ic_hazardous_aqi_face;
            } else {
                return R.drawable.ic_smile_question_b;
            }

        } else {
            if (b_or_not) {
                return R.drawable.ic_smile_question_b;
            } else {
                return R.drawable.ic_smile_question;
            }
        }
    }

    public Bitmap toBitmap() {
        int width = getIntrinsicWidth();
        int height = getIntrinsicHeight();

        // The bitmap is a square of 30 units converted by UiUtils.convertToPixels, and the bounds
        // set below stretch the drawable to fill it, whatever its intrinsic size.
        int pixels = UiUtils.convertToPixels(ApplicationMy.getAppContext(), 30);
        Bitmap mBitmap = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mBitmap);
        this.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        this.draw(canvas);
        return mBitmap;
    }
}

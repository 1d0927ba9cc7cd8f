/*
 * Static helpers that build small bitmaps, pick a contrasting text colour, format value-and-unit
 * text, measure adapter rows and show messages. The drawing helpers either copy a decoded resource
 * or allocate a transparent bitmap, then paint filled shapes, a 1 px black outline and centred
 * text on a Canvas. The text colour comes from a chain that turns the background into "#RRGGBB",
 * splits it with getRGBArray and returns black or white from its perceived brightness. The
 * measuring helpers inflate each adapter row into a throwaway FrameLayout and add up or compare
 * the measured sizes. The dialog and toast helpers hand their work to the given Activity's UI
 * thread; no state is shared between calls.
 */
package daltara.max.appollution.views;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.utils.UiUtils;

public class HelperMyViews {

    /**
     * Fits src inside the system notification large-icon box while keeping its aspect ratio: the
     * longer source side gets the full box size and the other side is scaled with integer math,
     * multiplying before dividing. Example: a 64x64 box and a 200x100 source give height
     * 64*100/200 = 32, so the result is 64x32.
     */
    public static Bitmap createScaledBitmap(Context context, Bitmap src) {
        final Resources res = context.getApplicationContext().getResources();

        int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);

        final int srcWidth = src.getWidth();
        final int srcHeight = src.getHeight();

        // A square source takes the else branch, where width*srcWidth/srcHeight leaves the width
        // unchanged.
        if (srcWidth > srcHeight) {
            height = height * srcHeight / srcWidth;
        } else {
            width = width * srcWidth / srcHeight;
        }

        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * ObjectAnimator sets "backgroundColor" by calling setBackgroundColor; ArgbEvaluator blends
     * each channel separately instead of treating the packed int as one number. One REVERSE repeat
     * plays 2000 ms to black and 2000 ms back to the start colour.
     */
    private void startColorAnimation(final android.view.View view) {
        ValueAnimator colorAnim = ObjectAnimator.ofInt(view, "backgroundColor",
                view.getSolidColor(), Color.BLACK);
        colorAnim.setDuration(2000);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.setRepeatCount(1);
        colorAnim.setRepeatMode(ValueAnimator.REVERSE);
        colorAnim.start();
    }

    //*** DRAW TEXT ON DRAWABLE
    public static Bitmap writeTextOnDrawable(final Context context, final int widhtDP, final int heightDP, final int drawableId, final String text, final int colorHex) {
        // The decoded bitmap is copied as mutable ARGB_8888 because a Canvas can only draw into a
        // mutable bitmap.
        final Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawableId);
        Bitmap bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);

        Typeface tf = Typeface.create("Ariel", Typeface.BOLD);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.CENTER);
        int textSize = UiUtils.convertToPixels(context, 15);
        paint.setTextSize(textSize);


        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        Paint paintCircle = new Paint();
        paintCircle.setStyle(Paint.Style.FILL_AND_STROKE);
        paintCircle.setColor(colorHex);

        Canvas canvas = new Canvas(bitmap);

        //If the text is wider than the canvas, reduce the font size
        if (textRect.width() >= (canvas.getWidth() - 4)) {
            textSize = UiUtils.convertToPixels(context, 7);
            paint.setTextSize(textSize);
        }

        //Center the text on the canvas
        final int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset
        // ascent is negative and descent positive, so half their sum is the offset from the
        // baseline to the glyphs' visual middle. Example: ascent -30 and descent 8 give -11, so
        // the baseline sits 11 px below the canvas middle.
        final int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
        final int xCircle = xPos + 2;
        // The circle centre is shifted 2 px right to undo the text's -2 and sits 14 px above the
        // baseline. Its radius of 30 is in raw pixels, and it is drawn first so the text lands on
        // top of it.
        final int yCircle = yPos - 14;

        canvas.drawCircle(xCircle, yCircle, 30, paintCircle);
        canvas.drawText(text, xPos, yPos, paint);
        return bitmap;
    }

    //*** DRAW Circle with text on DRAWABLE
    public static Bitmap drawCircleText(Context context, int widhtDP, int heighDP, String text, final int bckgndColor) {

        if (context == null) {
            return null;
        }

        // ARGB_4444 with alpha keeps everything outside the disc transparent; the dp-style sizes
        // are converted to pixels by UiUtils before allocation.
        Bitmap icon = Bitmap.createBitmap(UiUtils.convertToPixels(context, widhtDP), UiUtils.convertToPixels(context, heighDP), Bitmap.Config.ARGB_4444);
        icon.setHasAlpha(true);

        Canvas canvas = new Canvas(icon);
        Paint bckgnd = new Paint(Paint.ANTI_ALIAS_FLAG);  //setting some paint instances
        bckgnd.setStyle(Paint.Style.FILL);
        bckgnd.setColor(bckgndColor);
        bckgnd.setStrokeWidth(1);

        Paint strok = new Paint(Paint.ANTI_ALIAS_FLAG);    //setting some paint instances
        strok.setColor(Color.BLACK);
        strok.setStyle(Paint.Style.STROKE);
        strok.setStrokeWidth(1);

        // The int colour is rendered as "#RRGGBB" without alpha, judged by brightness and parsed
        // back, so the text is always pure black or pure white.
        int textColor = Color.parseColor(getColorHexByPercent_ByBackgroundColor(null, bckgndColor));
        Typeface tf = Typeface.create("Ariel", Typeface.BOLD);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(textColor);
        textPaint.setTypeface(tf);
        textPaint.setTextAlign(Paint.Align.CENTER);
        int textSize;
        textSize = UiUtils.convertToPixels(context, 17);
        textPaint.setTextSize(textSize);
        // A 1 px white shadow offset 1 px upward helps the text stand out against its background.
        textPaint.setShadowLayer(1, 0, -1, Color.WHITE);

        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);

        //Check width of the text and resize text
        if (textRect.width() >= (canvas.getWidth() - 4)) {
            textSize = UiUtils.convertToPixels(context, 14);
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(text, 0, text.length(), textRect);
            if (textRect.width() >= (canvas.getWidth() - 4)) {
                textSize = UiUtils.convertToPixels(context, 10);
                textPaint.setTextSize(textSize);
            }
        }

        //Center the text on the canvas
        final int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset
        final int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));

        // The radius is half the shorter side minus half the stroke, so the 1 px outline stays
        // inside the bitmap. Integer division comes first: a 41x50 px canvas gives 20 - 0.5 =
        // 19.5.
        float radius = (canvas.getWidth() < canvas.getHeight()) ? (canvas.getWidth() / (2 * 1)) - bckgnd.getStrokeWidth() / 2 : (canvas.getHeight() / (2 * 1)) - bckgnd.getStrokeWidth() / 2;
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, bckgnd);
        // The fill is drawn before the stroke so the black outline is painted over the disc's
        // edge.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, strok);
        // matches() must match the whole string, so only text that is exactly the four letters
        // "null" is left undrawn. A null reference would already have thrown at getTextBounds.
        if (!text.matches("null"))
            canvas.drawText(text, xPos, yPos, textPaint);

        return icon;
    }

    //*** DRAW ARROW with text on DRAWABLE
    public static Bitmap drawArrowText(Context context, int widhtDP, int heighDP, String text, final int bckgndColor, float rotationAngle) {

        // The arrow variant uses no null check on context, and its larger 40 px width margin
        // leaves room for the arrow around the disc.
        Bitmap icon = Bitmap.createBitmap(UiUtils.convertToPixels(context, widhtDP), UiUtils.convertToPixels(context, heighDP), Bitmap.Config.ARGB_4444);
        icon.setHasAlpha(true);

        Canvas canvas = new Canvas(icon);
        Paint bckgnd = new Paint(Paint.ANTI_ALIAS_FLAG);  //setting some paint instances
        bckgnd.setColor(bckgndColor);
        bckgnd.setStyle(Paint.Style.FILL);
        bckgnd.setStrokeWidth(1);

        Paint strok = new Paint(Paint.ANTI_ALIAS_FLAG);    //setting some paint instances
        strok.setColor(Color.BLACK);
        strok.setStyle(Paint.Style.STROKE);
        strok.setStrokeWidth(1);

        int textColor = Color.parseColor(getColorHexByPercent_ByBackgroundColor(null, bckgndColor));
        Typeface tf = Typeface.create("Ariel", Typeface.BOLD);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(textColor);
        textPaint.setTypeface(tf);
        textPaint.setTextAlign(Paint.Align.CENTER);
        int textSize;
        textSize = UiUtils.convertToPixels(context, 17);
        textPaint.setTextSize(textSize);


        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);

        //Check width of the text and resize text
        if (textRect.width() >= (canvas.getWidth() - 40)) {
            textSize = UiUtils.convertToPixels(context, 14);
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(text, 0, text.length(), textRect);
            if (textRect.width() >= (canvas.getWidth() - 40)) {
                textSize = UiUtils.convertToPixels(context, 10);
                textPaint.setTextSize(textSize);
            }
        }

        //Center the text on the canvas
        final int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset
        final int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));

        // The radius is a third of the shorter side minus half the stroke, for example 60/3 - 0.5
        // = 19.5 on a 60x60 px canvas. This leaves a ring outside the disc where the arrow is
        // drawn.
        float radius = (canvas.getWidth() < canvas.getHeight()) ? (canvas.getWidth() / 3) - bckgnd.getStrokeWidth() / 2 : (canvas.getHeight() / 3) - bckgnd.getStrokeWidth() / 2;
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, bckgnd);
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, strok);

        if (!text.matches("null"))
            canvas.drawText(text, xPos, yPos, textPaint);

        //*** Draw arrow
        canvas.rotate(rotationAngle + 180, canvas.getWidth() / 2, canvas.getHeight() / 2);

        Path arrow = new Path();
        // The tip is at the top centre and the wings sit w/6 to either side at h/6. The notch
        // returns to the centre line at h/7, which is above the wings, giving an indented base. On
        // a 60x60 canvas the points are (30,0), (40,10), (30,8) and (20,10).
        arrow.moveTo(canvas.getWidth() / 2, 0);
        arrow.lineTo((canvas.getWidth() / 2) + (canvas.getWidth() / 6), canvas.getHeight() / 6);
        arrow.lineTo(canvas.getWidth() / 2, canvas.getHeight() / 7);
        arrow.lineTo((canvas.getWidth() / 2) - (canvas.getWidth() / 6), canvas.getHeight() / 6);
        arrow.close();

        canvas.drawPath(arrow, bckgnd);
        canvas.drawPath(arrow, strok);

        return icon;
    }

    //*** Get RGB in Array
    public static String[] getRGBArray(String colorStr) {
        String[] rgb = {"FF", "FF", "FF"};      //default

        if (colorStr.charAt(0) == '#') {
            // Remove # if present
            colorStr = colorStr.substring(1);
        } else {
            try {
                // The parse is only a test: bare hex such as "FF8800" passes and keeps its text. A
                // "#" string skips this test entirely.
                Long.parseLong(colorStr, 16);
            } catch (NumberFormatException nfe) {
                //Not plain hex: resolve it as a color name
                int hex = Color.parseColor(colorStr) & 0xFFFFFF;
                colorStr = String.format("%06X", (0xFFFFFF & hex));
            }
        }
        if (colorStr.length() == 6) {
            rgb[0] = colorStr.substring(0, 2);
            rgb[1] = colorStr.substring(2, 4);
            rgb[2] = colorStr.substring(4, 6);

        } else if (colorStr.length() == 8) {
            rgb[0] = colorStr.substring(2, 4);
            rgb[1] = colorStr.substring(4, 6);
            rgb[2] = colorStr.substring(6, 8);

        } else if (colorStr.length() != 8 && colorStr.length() != 6) {
            throw new IllegalArgumentException("Unknown color: " + colorStr);
        }
        return rgb;
    }

    //******* Color/Drawable/String stuff
    public static String getColorByBackgroundColorr(String bgColor) {
        final String[] rgb = getRGBArray(bgColor);
        // Each pair is parsed as base-16, so "FF" becomes 255.
        final Integer red = Integer.valueOf(Long.valueOf(rgb[0], 16).intValue());
        final Integer green = Integer.valueOf(Long.valueOf(rgb[1], 16).intValue());
        final Integer blue = Integer.valueOf(Long.valueOf(rgb[2], 16).intValue());

        //perceived brightness of the background, 0-255
        final int v = ((red * 299) + (green * 587) + (blue * 114)) / 1000;

        if (v >= 128)
            return "#000000";
        return "#FFFFFF";
    }

    public static String getColorHexByPercent_ByBackgroundColor(Float percentage, String bgColor) {
        return getColorByBackgroundColorr(bgColor);
    }

    public static String getColorHexByPercent_ByBackgroundColor(Float percentage, int bgColor) {
        // Only the low 24 bits are formatted, so 0x80336699 becomes "#336699" and a translucent
        // background is judged as if it were opaque.
        return getColorHexByPercent_ByBackgroundColor(percentage, String.format("#%06X", (0xFFFFFF & bgColor)));
    }


    //*** Combine 2 bitmaps
    public static Bitmap combine2Bitmap(Bitmap topLayer, Bitmap backLayer) {

        // The result takes topLayer's size and config. backLayer is drawn first at the origin, any
        // part outside that size is cut off, and topLayer is painted over it with an identity
        // matrix.
        Bitmap result = Bitmap.createBitmap(topLayer.getWidth(), topLayer.getHeight(), topLayer.getConfig());
        Canvas c = new Canvas(result);
        c.drawBitmap(backLayer, 0f, 0f, null);
        c.drawBitmap(topLayer, new Matrix(), null);
        return result;
    }

    /**
     * This divides by density, so it converts px to dp.
     */
    public int convertPxToDp(float pixels) {
        // Division binds before the + 0.5f, so the cast rounds positive values to the nearest
        // integer. Example: 101 px at density 2.0 gives 50.5 + 0.5, which is 51.
        return (int) (pixels /
                ApplicationMy
                        .getContext()
                        .getResources()
                        .getDisplayMetrics().density + 0.5f);
    }

    /**
     * Example: 10 at density 1.5 gives 15 + 0.5, which the cast truncates to 15.
     */
    public int getDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = ApplicationMy.getContext().getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    //***Return string builder with value: sizable and color trimmable units
    public static SpannableStringBuilder designValUnits(String value, String units, String colorHex, Float sizeRatio) {

        if (sizeRatio == null)
            sizeRatio = 0.7f;

        int valColor = Color.BLACK;

        if (colorHex != null) {
            valColor = Color.parseColor(colorHex);
        }

        if (units == null) {
            units = "";
        }

        // A lone newline unit is treated as no unit, leaving zero-length spans.
        if (units.equals("\n"))
            units = "";

        SpannableStringBuilder finalSpan = new SpannableStringBuilder();
        try {
            // Float.valueOf also accepts forms like "1e3", "NaN" and "2f". A null value throws
            // NullPointerException, which this catch does not handle.
            Float.valueOf(value);       //just determine that the value is a float (to determine if it is a simple value or text)
            finalSpan.append(value);

        } catch (NumberFormatException nfe) {
            //not a float- could be text or number with units
            SpannableString spanText = new SpannableString(value);
            // Example: a sizeRatio of 0.6 scales the text to 0.6 + 0.2 = 0.8.
            spanText.setSpan(new RelativeSizeSpan(sizeRatio.floatValue() + sizeRatio.floatValue() / 3), 0, value.length(), 0); // set size
            finalSpan.append(spanText);
        }

        SpannableString spanUnits = new SpannableString(units);
        spanUnits.setSpan(new RelativeSizeSpan(sizeRatio.floatValue()), 0, units.length(), 0); // set size
        spanUnits.setSpan(new ForegroundColorSpan(valColor), 0, units.length(), 0);          // set color
        finalSpan.append(spanUnits);    //add units

        return finalSpan;
    }

    private static SpannableStringBuilder designValUnits(Context context, String value, String units) {
        // Units are drawn white at the default 0.7 ratio.
        return designValUnits(value, units, "#FFFFFF", null);
    }

    /**
     * Returns the widest unconstrained row width, or 0 for an empty adapter. A convertView is
     * reused only across consecutive rows of one view type and reset to null when the type
     * changes, so getView never gets a view of a different type.
     */
    public static int measureContentWidth(ListAdapter listAdapter) {
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        ListAdapter adapter = listAdapter;
        final int widthMeasureSpec =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            // The parent is created once, lazily, so getView has a ViewGroup to inflate layout
            // params against.
            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(ApplicationMy.getAppContext());
            }
            itemView = adapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            final int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    /**
     * Returns the sum of every row's height measured with no width or height limit; an empty
     * adapter gives 0.
     */
    public static int measureContentHeight(ListAdapter listAdapter) {
        ViewGroup mMeasureParent = null;
        int maxHeight = 0;
        int totalHeight = 0;
        View itemView = null;
        int itemType = 0;

        ListAdapter adapter = listAdapter;
        final int widthMeasureSpec =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(ApplicationMy.getAppContext());
            }
            itemView = adapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            final int itemWidth = itemView.getMeasuredWidth();

            final int itemHeight = itemView.getMeasuredHeight();
            final int itemState = itemView.getMeasuredHeightAndState();
            final int hh = itemView.getHeight();

            if (itemHeight > maxHeight) {
                maxHeight = itemHeight;
            }
            // This adds this row's own height, so the total is the sum of all row heights.
            totalHeight += itemHeight;
        }

        return totalHeight;
    }

    /**
     * Rows are measured at exactly 86% of maxWidth, truncated, so 500 becomes 430. A null maxWidth
     * throws NullPointerException when unboxed.
     */
    public static int measureContentHeight(ListAdapter listAdapter, Integer maxWidth) {
        ViewGroup mMeasureParent = null;
        int maxHeight = 0;
        int totalHeight = 0;
        View itemView = null;
        int itemType = 0;
        Integer width;

        ListAdapter adapter = listAdapter;
        final int widthMeasureSpec =
                MeasureSpec.makeMeasureSpec((Double.valueOf(maxWidth * 0.86)).intValue(), MeasureSpec.EXACTLY);
        final int heightMeasureSpec =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(ApplicationMy.getAppContext());
            }

            itemView = adapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            width = itemView.getMeasuredWidth();

            final int itemHeight = itemView.getMeasuredHeight();
            if (itemHeight > maxHeight) {
                maxHeight = itemHeight;
            }
            totalHeight += itemHeight;
        }

        final int a = adapter.getCount();
        // Adds 20% to the total, truncated, so 300 px becomes 360.
        totalHeight += (int) (totalHeight * 0.2);

        return totalHeight;
    }

    //***Move a view from its current position to the center of the screen
    private static void moveViewToScreenCenter(final Activity activity, final View org_layout, final View moveView) {
        // The cast throws ClassCastException unless org_layout is a RelativeLayout.
        final RelativeLayout root = (RelativeLayout) org_layout;
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int statusBarOffset = dm.heightPixels - root.getMeasuredHeight();

        final int originalPos[] = new int[2];
        moveView.getLocationOnScreen(originalPos);

        final int xDest = dm.widthPixels / 2 - moveView.getMeasuredWidth() / 2;
        final int yDest = dm.heightPixels / 2 - moveView.getMeasuredHeight() / 2 - statusBarOffset;

        final TranslateAnimation animation = new TranslateAnimation(0, xDest - originalPos[0], 0, yDest - originalPos[1]);
        animation.setDuration(1000);
        // setFillAfter keeps the view drawn at the end point. A view animation does not move its
        // layout position or touch area.
        animation.setFillAfter(true);
        moveView.startAnimation(animation);
    }

    /**
     * A null activity returns quietly. runOnUiThread runs the code at once on the UI thread and
     * otherwise posts it there.
     */
    public static void showDialog(final Activity activity, final String message) {
        if (activity == null)
            return;

        activity.runOnUiThread(new Runnable() {

            public void run() {
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                // The dialog cannot be cancelled, so only the OK button closes it.
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        });
                final android.app.AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    public static void showToast(final Activity activity, final String message) {
        // Unlike showDialog, there is no null check, so a null activity throws
        // NullPointerException.
        activity.runOnUiThread(new Runnable() {

            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}

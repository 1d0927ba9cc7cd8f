/*
 * Draws a vertical strip of coloured bands with a white triangular marker at the current value,
 * and next to it a red and blue arc gauge with a white arrowhead at a fixed angle. Every vertical
 * position goes through convert, which maps value 100 to the top of the canvas and -400 to the
 * bottom. Band borders come from the ranges_IND integer array, or from a literal list in edit
 * mode, and band colours come from Pickers.getColorsArrayByPollId. setValue stores the value and
 * redraws; min and max are used only by isInRange.
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import daltara.max.apiadapter.utils.Const;
import daltara.max.appollution.R;
import daltara.max.appollution.views.Pickers;

public class RangeGraph extends View {

    private static final String TAG = "RangeGraph";

    private int mMin = 0;
    private int mMax = 100;
    /**
     * The default of -200 puts the marker 60% of the way down the scale: (-200 - 100) / (-500) =
     * 0.6.
     */
    private int mValue = -200;

    protected int colorNeutral = Color.BLACK;
    protected int colorOutOfRange = Color.RED;
    protected int colorInRange = Color.GREEN;

    private Paint mPaint;

    private int mFontSize = 16;
    /**
     * Fixed size in pixels; onMeasure ignores the parent's measure specs and always reports 200 by
     * 200.
     */
    private int mWidth = 200;
    private int mHeight = 200;

    private Context context;
    private Paint paint;
    private Path path;

    public RangeGraph(Context context) {
        super(context);
        this.context = context;
        commonSetup();
    }

    public RangeGraph(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        TypedArray styledAttributeArray;
        styledAttributeArray = context.getTheme().obtainStyledAttributes(set, R.styleable.RangeGraph, 0, 0);
        try {
            colorNeutral = styledAttributeArray.getColor(R.styleable.RangeGraph_colorNeutral, Color.BLACK);
            colorInRange = styledAttributeArray.getColor(R.styleable.RangeGraph_colorInRange, Color.GREEN);
            colorOutOfRange = styledAttributeArray.getColor(R.styleable.RangeGraph_colorOutOfRange, Color.RED);
            mMin = styledAttributeArray.getInteger(R.styleable.RangeGraph_min, 0);
            mMax = styledAttributeArray.getInteger(R.styleable.RangeGraph_max, 100);
        } finally {
            styledAttributeArray.recycle();
        }
        commonSetup();
    }

    private void commonSetup() {
        mPaint = new Paint();
        mPaint.setColor(colorNeutral);
        mPaint.setTextSize(mFontSize * getResources().getDisplayMetrics().density);
        mPaint.setStrokeWidth(2f);
        setPadding(5, 5, 5, 5);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Matrix matrix = new Matrix();

        // Everything drawn afterwards is shifted 10 px to the right, so the marker triangle that
        // starts at x = 0 gets a margin.
        matrix.postTranslate(10f, 0);
        canvas.concat(matrix);

        int width = 20;
        int canvasHeight = canvas.getHeight();

        Pickers.getColorHexByValAndPollId(10f, Const.Pollutants.IndexKlali);
        String[] colorsArray = Pickers.getColorsArrayByPollId();
        int dy = width / colorsArray.length;
        int dh = (int) ((canvasHeight) / colorsArray.length);


        int[] borders;
        if(isInEditMode()) {
            // Edit mode (layout preview) uses these literal borders instead of the array resource.
            int[] temp = {100, 50, 0, -200, -400};
            borders = temp;
        }
        else {
            borders = context.getResources().getIntArray(R.array.ranges_IND);
        }

        // Band i fills x 20 to 40 between borders[i] and borders[i + 1] in colorsArray[i], so the
        // colour array needs at least borders.length - 1 entries; with the edit-mode borders on a
        // 200 px canvas, band 0 runs from y 0 (value 100) to y 20 (value 50).
        for (int i = 0; i < borders.length - 1; i++) {
            RectF bottom = new RectF();
            float yBottom = convert(borders[i], 100, -400, canvasHeight);
            float yTop = convert(borders[i + 1], 100, -400, canvasHeight);
            bottom.set(width, yBottom, 2 * width, yTop);
            paint = new Paint();
            paint.setColor(Color.parseColor(colorsArray[i]));
            canvas.drawRect(bottom, paint);
        }

        // Maps the value onto canvasHeight, the same scale as the bands; for example 50 on a
        // 200-pixel canvas gives (50 - 100) / (-500) * 200 = 20.
        float pos = convert(getValue(), 100, -400, canvasHeight);
        // The triangle's tip sits at x 20 against the bands, and its base runs along x 0 from pos
        // - 10 to pos + 10.
        path = new Path();
        path.moveTo(width, 0 + pos);
        path.lineTo(0, pos + 10);
        path.lineTo(0, pos - 10);

        path.close();

        // Reuses the Paint created for the last band, now coloured white.
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);

        canvas.save();

        canvas.restore();

        path = new Path();
        paint = new Paint();

        int left = canvas.getWidth() / 3;
        int right = canvas.getWidth()/2;
        int top = canvas.getHeight()/2;
        // The gauge's bounding square is centred in the canvas, with side twice this radius; a 200
        // px wide canvas gives 200 / 3 = 66 in integer division.
        float radius = canvas.getWidth()/3;


        float locationPointX = canvas.getWidth()/2;
        float locationPointY = canvas.getHeight()/2;

        RectF rectFB = new RectF();

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(25);



        rectFB.set(locationPointX-radius, locationPointY-radius, locationPointX+radius, locationPointY+radius);
        paint.setColor(Color.RED);
        // Angles are in degrees, clockwise from the 3 o'clock direction: red sweeps from 135 to
        // 385, and the blue arc drawn after it covers 250 to 405, hiding the red part from 250 on.
        canvas.drawArc(rectFB, 135, 250, false, paint);

        paint.setColor(Color.BLUE);
        canvas.drawArc(rectFB, 250, 155, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        // pointer angle in radians (250 degrees)
        double angle = 4.363323f;
        // The arrowhead's tip lies on the arc; its barbs reach out to 1.3 radius at ±0.1 rad, with
        // a notch at 1.2 radius on the pointer angle.
        path.moveTo((float) Math.cos(angle) * radius + locationPointX, (float) Math.sin(angle) * radius + locationPointY);
        path.lineTo((float) Math.cos(angle + 0.1) * radius * 1.3f + locationPointX, (float) Math.sin(angle + 0.1) * radius * 1.3f + locationPointY);
        path.lineTo((float) Math.cos(angle) * radius * 1.2f + locationPointX, (float) Math.sin(angle) * radius * 1.2f + locationPointY);
        path.lineTo((float) Math.cos(angle - 0.1) * radius * 1.3f + locationPointX, (float) Math.sin(angle - 0.1) * radius * 1.3f + locationPointY);
        path.lineTo(locationPointX + (float) Math.cos(angle) * radius, locationPointY + (float) Math.sin(angle) * radius);


        canvas.drawPath(path, paint);
    }//End OnDraw

    public boolean isInRange() {
        // Both bounds are inclusive; with the defaults 0 and 100, the starting value -200 is out
        // of range.
        return (mValue >= mMin && mValue <= mMax);
    }

    public int getMin() {
        return mMin;
    }

    public void setMin(int min) {
        mMin = min;
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
        // Only the value triggers a redraw; the min, max and colour setters do not.
        invalidate();
    }

    public int getColorOutOfRange() {
        return colorOutOfRange;
    }

    public void setColorOutOfRange(int colorOutOfRange) {
        this.colorOutOfRange = colorOutOfRange;
    }

    public int getColorInRange() {
        return colorInRange;
    }

    public void setColorInRange(int colorInRange) {
        this.colorInRange = colorInRange;
    }

    public int getColorNeutral() {
        return colorNeutral;
    }

    public void setColorNeutral(int colorNeutral) {
        this.colorNeutral = colorNeutral;
    }
    public float convert(int num, int fromMax, int fromMin, int toMax) {
        // Linear map that sends fromMax to 0 and fromMin to toMax, so -400 lands at the bottom
        // edge; values outside the range fall outside 0..toMax.
        return (float) (num - fromMax) / (fromMin - fromMax) * toMax;
    }

}

/*
 * Draws a four-band colour legend: green, red, yellow and blue bars on the left, each with a grey
 * divider line and a text label from valuesArray. Band height is a quarter of the overlay bitmap
 * composed by an internal CustomLegendESCIL, which also supplies where that overlay is drawn,
 * first and so beneath the bars. Every paint, rectangle and the font are built anew on each onDraw
 * call, and the labels go down last so they sit on top.
 */
package daltara.max.appollution.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import daltara.max.appollution.R;

public class CustomLegendLayoutESCIL extends View {

    Context context;
    CustomLegendESCIL legend;
    Paint gray_paint, blue_paint, yellow_paint, red_paint, green_paint, text_color_paint, gray_paint_line;
    String[] colorsArray, valuesArray;

    /**
     * valuesArray needs at least four entries, since onDraw reads indexes 0 to 3 and throws
     * ArrayIndexOutOfBoundsException for a shorter array.
     */
    public CustomLegendLayoutESCIL(Context context, String[] colorsArray, String[] valuesArray) {
        super(context);
        this.context = context;
        this.colorsArray = colorsArray;
        this.valuesArray = valuesArray;
        // Serves here only as the source of the overlay bitmap and its drawing position, read
        // through its getters.
        this.legend = new CustomLegendESCIL(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        gray_paint = new Paint();
        blue_paint = new Paint();
        text_color_paint = new Paint();
        green_paint = new Paint();
        red_paint = new Paint();
        yellow_paint = new Paint();
        gray_paint_line = new Paint();

        Rect rectGreen = new Rect();
        Rect rectRed = new Rect();
        Rect rectYellow = new Rect();
        Rect rectBlue = new Rect();

        // Splits the overlay height into four equal bands; integer division drops the remainder,
        // e.g. a 402-pixel overlay gives 100-pixel bands.
        int bodyHeight = legend.getBitmapOverlay().getHeight() / 4;

        int distanceBetweenRect = legend.getBitmapOverlay().getHeight() / 4;
        int centeredText = bodyHeight / 2;

        // Bars span x 50 to 70; the first starts 10 pixels down and the last stops 10 short, so
        // with bodyHeight 100 they cover 10-100, 100-200, 200-300 and 300-390.
        rectGreen.set(50, 10, 70, bodyHeight);
        rectRed.set(50, bodyHeight, 70, bodyHeight * 2);
        rectYellow.set(50, bodyHeight * 2, 70, bodyHeight * 3);
        rectBlue.set(50, bodyHeight * 3, 70, (bodyHeight * 4) - 10);

        canvas.drawBitmap(legend.getBitmapOverlay(), legend.getX(), legend.getBmp1_y(), null);

        text_color_paint.setColor(Color.parseColor("#B2B5B5"));

        green_paint.setColor(Color.parseColor("#82CC4E"));
        red_paint.setColor(Color.parseColor("#CA4037"));
        yellow_paint.setColor(Color.parseColor("#CEC71B"));
        blue_paint.setColor(Color.parseColor("#345CC1"));

        green_paint.setStyle(Paint.Style.FILL);
        red_paint.setStyle(Paint.Style.FILL);
        yellow_paint.setStyle(Paint.Style.FILL);
        blue_paint.setStyle(Paint.Style.FILL);

        Typeface tf = ResourcesCompat.getFont(getContext(), R.font.assistant);
        text_color_paint.setTypeface(tf);

        gray_paint_line.setColor(Color.parseColor("#B2B5B5"));
        gray_paint_line.setStyle(Paint.Style.STROKE);
        gray_paint_line.setStrokeWidth(1.4f);

        String val_one = valuesArray[0];
        String val_two = valuesArray[1];
        String val_three = valuesArray[2];
        String val_four = valuesArray[3];
        text_color_paint.setTextSize(45);

        canvas.drawRect(rectGreen, green_paint);
        // Each divider runs from the bars' right edge to the view's right edge along the bottom
        // boundary of its band.
        canvas.drawLine(70, bodyHeight, getWidth(), bodyHeight, gray_paint_line);

        canvas.drawRect(rectRed, red_paint);
        canvas.drawLine(70, bodyHeight * 2, getWidth(), bodyHeight * 2, gray_paint_line);

        canvas.drawRect(rectYellow, yellow_paint);
        canvas.drawLine(70, bodyHeight * 3, getWidth(), bodyHeight * 3, gray_paint_line);

        canvas.drawRect(rectBlue, blue_paint);
        canvas.drawLine(70, bodyHeight * 4, getWidth(), bodyHeight * 4, gray_paint_line);

        // The y argument is the text baseline, half a band above each band's bottom plus 10; with
        // bodyHeight 100 the four baselines fall at 60, 160, 260 and 360.
        canvas.drawText(val_one, 105, bodyHeight - centeredText + 10, text_color_paint);
        canvas.drawText(val_two, 115, bodyHeight * 2 - centeredText + 10, text_color_paint);
        canvas.drawText(val_three, 95, bodyHeight * 3 - centeredText + 10, text_color_paint);
        canvas.drawText(val_four, 85, bodyHeight * 4 - centeredText + 10, text_color_paint);
    }
}

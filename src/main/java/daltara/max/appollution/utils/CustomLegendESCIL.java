/*
 * Composes a legend picture once at construction by stamping a head image onto a body image, then
 * at draw time paints a separately stored body bitmap, two filled rectangles and a translucent
 * wash. The composed overlay is what other code reads through getBitmapOverlay, and its size also
 * sets the rectangle geometry here. setBitmapDrawableBody has to be called before the first draw,
 * since onDraw reads that drawable's bitmap. The position and direction fields are plain state
 * that only the accessors read and write.
 */
package daltara.max.appollution.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import daltara.max.appollution.R;

public class CustomLegendESCIL  extends View {
    Canvas canvas;
    Bitmap bmp1, bmp2, overlay;
    int bmp1_x = 0, bmp1_y = 0;
    Paint gray_paint, blue_paint;
    BitmapDrawable bitmapDrawableBody;
    int x_dir = 1;

    public CustomLegendESCIL(Context context) {
        super(context);
        bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.legend_body_img);
        bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.legend_head);
        // Built once per view, so every later draw and every getBitmapOverlay call sees the same
        // composed bitmap.
        overlay = overlayBitmapToCenter(bmp1, bmp2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;

        gray_paint = new Paint();
        blue_paint = new Paint();

        gray_paint.setColor(Color.GRAY);
        blue_paint.setColor(Color.BLUE);
        gray_paint.setStyle(Paint.Style.FILL);
        blue_paint.setStyle(Paint.Style.FILL);

        Rect rectLeft = new Rect();
        Rect rectRight = new Rect();

        rectLeft.set(10, 0, 10, getBitmapOverlay().getHeight()/2);
        // Spans from the overlay's centre point to the view's right edge, down to the overlay's
        // bottom; e.g. a 300x200 overlay in a 500-wide view gives the rectangle (150, 100, 500,
        // 200).
        rectRight.set(getBitmapOverlay().getWidth()/2, getBitmapOverlay().getHeight()/2, getWidth(), getBitmapOverlay().getHeight());

        canvas.drawBitmap(bitmapDrawableBody.getBitmap(), getBmp1_x(), getBmp1_y(), null);
        canvas.drawRect(rectLeft, gray_paint);
        canvas.drawRect(rectRight, blue_paint);

        // Filled last, so the translucent white lies over the body bitmap and both rectangles
        // drawn before it.
        canvas.drawColor(Color.parseColor("#55FFFFFF"));

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    // Draws bitmap2 over bitmap1, 10px from the left and vertically centered
    public static Bitmap overlayBitmapToCenter(Bitmap bitmap1, Bitmap bitmap2) {
        int bitmap1Width = bitmap1.getWidth();
        int bitmap1Height = bitmap1.getHeight();
        int bitmap2Width = bitmap2.getWidth();
        // Top offset that centres bitmap2 vertically on bitmap1: a 200-pixel-tall body and a
        // 40-pixel-tall head give (200*0.5)-(40*0.5) = 80.
        float bitmap2Height = (float) ((bitmap1Height*0.5) - (bitmap2.getHeight()*0.5));

        // The result takes bitmap1's size and config, so any part of bitmap2 past bitmap1's edges
        // is cut off.
        Bitmap overlayBitmap = Bitmap.createBitmap(bitmap1Width, bitmap1Height, bitmap1.getConfig());
        Canvas canvas = new Canvas(overlayBitmap);
        canvas.drawBitmap(bitmap1, new Matrix(), null);
        canvas.drawBitmap(bitmap2, 10, bitmap2Height, null);

        return overlayBitmap;
    }

    public Bitmap getBitmapOverlay() {
        return overlay;
    }

    public BitmapDrawable getBitmapDrawableBody() {
        return bitmapDrawableBody;
    }

    public void setBitmapDrawableBody(BitmapDrawable bitmapDrawableBody) {
        this.bitmapDrawableBody = bitmapDrawableBody;
    }

    public Canvas getCanvas() {
        return this.canvas;
    }

    public int getX_dir() {
        return x_dir;
    }

    public void setX_dir(int x_dir) {
        this.x_dir = x_dir;
    }

    public int getBmp1_x () {
        return this.bmp1_x;
    }

    public void setBmp1_x (int x) {
        this.bmp1_x = x;
    }

    public int getBmp1_y () {
        return this.bmp1_y;
    }

    public void setBmp1_y (int y) {
        this.bmp1_y = y;
    }
}

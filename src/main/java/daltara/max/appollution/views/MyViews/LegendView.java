package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A legend of coloured chips, one row per colour with its label beside it. The chips are at the
 * left, so a legend slid to the right by its width less getAnimationFactor() still shows them.
 */
public class LegendView extends View {

    private static final int CHIP_DP = 16;
    private static final int PADDING_DP = 6;
    private static final int TEXT_DP = 13;

    private final int[] colors;
    private final String[] labels;
    private final float density;
    private final Paint chipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * colorsHex[i] ("#RRGGBB" or "#AARRGGBB") is the colour of labels[i]; a colour that can't be
     * read is drawn grey.
     */
    public LegendView(Context context, String[] colorsHex, String[] labels) {
        super(context);
        int count = Math.min(colorsHex.length, labels.length);
        this.colors = new int[count];
        this.labels = new String[count];
        for (int i = 0; i < count; i++) {
            int color;
            try {
                color = Color.parseColor(colorsHex[i]);
            } catch (IllegalArgumentException | NullPointerException e) {
                color = Color.GRAY;
            }
            this.colors[i] = color;
            this.labels[i] = labels[i] != null ? labels[i] : "";
        }
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TEXT_DP * density);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.DKGRAY);
        borderPaint.setStrokeWidth(density);
        backgroundPaint.setColor(Color.argb(200, 255, 255, 255));
    }

    /**
     * The width, in pixels, of the chips column with its padding: what stays visible when the
     * legend is slid aside.
     */
    public int getAnimationFactor() {
        return Math.round((PADDING_DP * 2 + CHIP_DP) * density);
    }

    private float rowHeight() {
        return Math.max(CHIP_DP * density, textPaint.getFontSpacing()) + PADDING_DP * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String label : labels) {
            textWidth = Math.max(textWidth, textPaint.measureText(label));
        }
        int width = Math.round(getAnimationFactor() + textWidth + PADDING_DP * density);
        int height = Math.round(labels.length * rowHeight() + PADDING_DP * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float corner = 4 * density;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, corner, corner, backgroundPaint);
        float padding = PADDING_DP * density;
        float chip = CHIP_DP * density;
        float rowHeight = rowHeight();
        for (int i = 0; i < labels.length; i++) {
            float top = padding + i * rowHeight;
            rect.set(padding, top, padding + chip, top + chip);
            chipPaint.setColor(colors[i]);
            canvas.drawRoundRect(rect, corner, corner, chipPaint);
            canvas.drawRoundRect(rect, corner, corner, borderPaint);
            float baseline = top + chip / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(labels[i], getAnimationFactor(), baseline, textPaint);
        }
    }
}

// Stand-in for MaterialShowcaseView's Shape (not served here): how the target is outlined.
package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface Shape {
    void draw(Canvas canvas, Paint paint, Rect target, int padding);
}

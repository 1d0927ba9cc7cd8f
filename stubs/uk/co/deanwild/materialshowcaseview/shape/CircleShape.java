// Stand-in for MaterialShowcaseView's CircleShape (not served here): a circle around the target.
package uk.co.deanwild.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CircleShape implements Shape {
    @Override
    public void draw(Canvas canvas, Paint paint, Rect target, int padding) {
        canvas.drawCircle(target.exactCenterX(), target.exactCenterY(), Math.max(target.width(), target.height()) / 2f + padding, paint);
    }
}

package mg.rajaonah.toky.tionanote.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Draws once the clef images the sheet uses. */
public final class StartupHelper {

    /** Treble clef, 3 x 7 staff spaces, drawn from 1.5 spaces above the staff. */
    public static Bitmap trebleClef;
    /** Bass clef, 3 x 4 staff spaces, drawn over the staff. */
    public static Bitmap bassClef;

    private StartupHelper() {
    }

    public static void init(Activity activity) {
        if (trebleClef != null) {
            return;
        }
        float s = 8 * activity.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s / 4);

        trebleClef = Bitmap.createBitmap((int) (3 * s), (int) (7 * s), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(trebleClef);
        c.drawLine(1.6f * s, 0.3f * s, 1.6f * s, 6.4f * s, paint);
        c.drawArc(new RectF(1.6f * s, 0.3f * s, 2.4f * s, 1.6f * s), 180, 270, false, paint);
        c.drawOval(new RectF(0.5f * s, 3.4f * s, 2.5f * s, 5.6f * s), paint);
        paint.setStyle(Paint.Style.FILL);
        c.drawCircle(1.1f * s, 6.4f * s, 0.4f * s, paint);

        bassClef = Bitmap.createBitmap((int) (3 * s), (int) (4 * s), Bitmap.Config.ARGB_8888);
        c = new Canvas(bassClef);
        c.drawCircle(0.6f * s, 1.1f * s, 0.4f * s, paint);
        c.drawCircle(2.6f * s, 0.6f * s, 0.2f * s, paint);
        c.drawCircle(2.6f * s, 1.6f * s, 0.2f * s, paint);
        paint.setStyle(Paint.Style.STROKE);
        c.drawArc(new RectF(0.3f * s, 0.2f * s, 2.2f * s, 3.6f * s), 180, 160, false, paint);
    }
}

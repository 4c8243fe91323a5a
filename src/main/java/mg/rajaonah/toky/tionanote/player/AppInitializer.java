package mg.rajaonah.toky.tionanote.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/** Draws once the images of the play controls. */
public final class AppInitializer {

    public static Bitmap playIcon;
    public static Bitmap pauseIcon;
    public static Bitmap stopIcon;

    private AppInitializer() {
    }

    public static void init(Activity activity) {
        if (playIcon != null) {
            return;
        }
        int size = (int) (32 * activity.getResources().getDisplayMetrics().density);
        float u = size / 8f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff1a3a5f);

        playIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Path path = new Path();
        path.moveTo(2 * u, u);
        path.lineTo(7 * u, 4 * u);
        path.lineTo(2 * u, 7 * u);
        path.close();
        new Canvas(playIcon).drawPath(path, paint);

        pauseIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(pauseIcon);
        c.drawRect(2 * u, u, 3.5f * u, 7 * u, paint);
        c.drawRect(4.5f * u, u, 6 * u, 7 * u, paint);

        stopIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(stopIcon).drawRect(1.5f * u, 1.5f * u, 6.5f * u, 6.5f * u, paint);
    }
}

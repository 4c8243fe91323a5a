/*
 * The start: plays the device's part under Robolectric and no more. It starts the payment
 * backend stand-in, sets the system properties that the native stand-in hands to MainActivity,
 * launches the manifest's launcher activity, follows each activity that is started (idling the
 * main looper for delays), prints each activity's name and writes a screenshot of each screen
 * under target/screens/. Run with: mvn -B -Pstart test
 */
package stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        final PaymentServer server = PaymentServer.start();
        System.setProperty("mg.example.tionanote.main", "tiona");
        System.setProperty("params1", server.getUrl());
        System.setProperty("p_params1", "message");
        System.setProperty("p_params2", "title");
        System.setProperty("p_params3", "type");
        final Application application = RuntimeEnvironment.getApplication();
        final File screens = new File("target/screens");
        screens.mkdirs();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        for (int step = 1; intent != null && intent.getComponent() != null && step <= 10; step++) {
            final Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println("Activity " + step + ": " + type.getName());
            screenshot(activity, new File(screens, step + "-" + type.getSimpleName() + ".png"));
            intent = shadowOf(application).getNextStartedActivity();
        }
        server.stop();
    }

    private static void screenshot(final Activity activity, final File file) throws Exception {
        final View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Stand-in for the device's part of Activity.navigateUpTo, which Robolectric leaves undone (it
 * starts and finishes nothing there). As the device does, it starts the up intent with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes the activity. Used by the start and the tests.
 */
package stubs;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class ShadowUpNavigation extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    protected boolean navigateUpTo(final Intent upIntent) {
        final Intent intent = new Intent(upIntent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        // This always returns true, whereas the platform returns false when no instance of the up
        // activity exists.
        return true;
    }
}

/*
 * Shows a title and an HTML-formatted message taken from the "EXTRA_TITLE" and "EXTRA_MESSAGE"
 * intent extras and sets fonts on the header texts. Both the Back key and the View-taking back
 * handler navigate up to MainActivity with a slide animation.
 */
package mg.rajaonah.toky.tionanote;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import main.MainActivity;

public class MessageActivity extends FragmentActivity {

    private TextView titleText = null;
    private TextView messageText = null;
    private TextView fihiranaNoteText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);

        titleText = (TextView) findViewById(R.id.tv_title);
        messageText = (TextView) findViewById(R.id.tv_message);
        fihiranaNoteText = (TextView) findViewById(R.id.tv_fihirana_note);

        Intent intent = this.getIntent();

        // Each extra is set only when present, so a missing extra leaves the layout's text as it
        // is.
        if (intent != null) {

            String title = intent.getStringExtra("EXTRA_TITLE");
            String message = intent.getStringExtra("EXTRA_MESSAGE");

            if (title != null) {
                titleText.setText(title);
            }

            if (messageText != null && message != null) {
                messageText.setText(Html.fromHtml(message));
            }

            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Helvetica-Bold.otf");
            Typeface condensedFont = Typeface.createFromAsset(getAssets(), "fonts/HelveticaLTStd-Cond.otf");

            titleText.setTypeface(font);
            fihiranaNoteText.setTypeface(condensedFont);
        }
    }

    /**
     * Takes a View, so this is a separate click handler and not an override of
     * Activity.onBackPressed().
     */
    public void onBackPressed(View view) {
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();

            return true;
        }

        return false;
    }

    private void back() {
        Intent intent = new Intent(this, MainActivity.class);
        // NavUtils.navigateUpTo brings back MainActivity as the destination instead of simply
        // finishing this screen.
        NavUtils.navigateUpTo(this, intent);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

}

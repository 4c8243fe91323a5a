/*
 * Shows the message after a purchase request, telling the user which number and mobile money
 * operator to expect. The number comes from the phoneNumber extra, or from the number saved on the
 * previous visit. The activity also records payement_status as "expectations" in the default
 * preferences.
 */
package mg.rajaonah.toky.tionanote.popupactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import mg.rajaonah.toky.tionanote.R;

public class ExpectationsActivity extends FragmentActivity {

    private TextView titleView;
    private TextView contentView;
    /**
     * These placeholders must match the text in R.string.expectations_text exactly, or replace
     * leaves the string unchanged.
     */
    private String phonePlaceholder = "033 56 897 34";
    private String operatorPlaceholder = "MM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.expectations_fragment);
        titleView = (TextView) findViewById(R.id.tv_expectation_title);
        contentView = (TextView) findViewById(R.id.tv_expectation_content);
        Typeface typeFaceTitle = Typeface.createFromAsset(getAssets(), "fonts/Pacifico.ttf");
        Typeface typeFaceContent = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        titleView.setTypeface(typeFaceTitle);
        contentView.setTypeface(typeFaceContent);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The status is set even when there is no intent, because commit runs after the if block.
        editor.putString("payement_status", "expectations");
        Intent intent = this.getIntent();
        if (intent != null) {
            String content = getResources().getString(R.string.expectations_text);
            String phoneNumber = intent.getStringExtra("phoneNumber");
            // When the screen is reopened without the extra, the number saved under oldText on the
            // previous visit is used.
            if (phoneNumber == null)
                phoneNumber = sharedPreferences.getString("oldText", null);
            // The prefixes are tested in order with contains, anywhere in the string. For example,
            // "0341234567" gives MVola, but "0340330000" gives AirtelMoney because "033" is tested
            // first. A number with none of the three prefixes gives an empty operator.
            String operator = phoneNumber.contains("033") ? "AirtelMoney" : phoneNumber.contains("032") ? "OrangeMoney" : phoneNumber.contains("034") ? "MVola" : "";
            String formattedContent = content.replace(phonePlaceholder, phoneNumber).replace(operatorPlaceholder, operator);
            // The number is saved so that a later launch without the extra can show the same text.
            editor.putString("oldText", phoneNumber);

            contentView.setText(formattedContent);
        }
        // commit writes synchronously, so the status and number are stored before onCreate
        // returns.
        editor.commit();
    }
}

/*
 * Home screen whose buttons open the song list, the purchase flow, a share chooser, an information
 * screen and the app's own store page, with a background image scaled to the screen width.
 * onCreateView wires every button to the single onClick. onResume reads the payment status from
 * the default shared preferences and, when it is exactly "paid", hides the buy and free-trial
 * buttons and shows play and share. The buy branch of onClick uses the preferences field, which is
 * assigned only in onResume, so it depends on onResume having run before the tap.
 */
package mg.rajaonah.toky.tionanote.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mg.rajaonah.toky.tionanote.InfosActivity;
import mg.rajaonah.toky.tionanote.R;
import mg.rajaonah.toky.tionanote.SongActivity;
import mg.rajaonah.toky.tionanote.utils.AppUtils;
import mg.rajaonah.toky.tionanote.popupactivity.BuyStep1Activity;
import mg.rajaonah.toky.tionanote.popupactivity.ExpectationsActivity;

public class MainFragment extends Fragment implements View.OnClickListener {

    private Button buyButton = null;
    private Button shareButton = null;
    private Button playButton = null;
    private Button freeTrialButton = null;
    /**
     * Holds the last value read from the payement_status preference, refreshed in onResume and
     * again on each buy tap.
     */
    private String paymentStatus = null;
    private SharedPreferences preferences = null;
    private ImageView mainImage = null;

    @Override public void onClick ( View v) {
        Intent newIntent = null;

        switch ( v.getId() ) {
            // Free trial and play take the same path: both open SongActivity with a left slide.
            // Which songs may then be opened is decided from the payment status when a song is
            // tapped.
            case R.id.btn_essaie_gratuit :
            case R.id.btn_play :
                newIntent = new Intent( getActivity(), SongActivity.class );
                startActivity( newIntent );
                getActivity().overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_left );
                break;
            case R.id.btn_acheter_tiona :
                // Read again at click time, so a status written after onResume still picks the
                // right screen.
                this.paymentStatus = preferences.getString( "payement_status", null );
                // The isEmpty test keeps equals from running on a missing preference. A status of
                // "expectations" opens ExpectationsActivity, and null, empty or any other value
                // starts the purchase at BuyStep1Activity.
                if ( !TextUtils.isEmpty(this.paymentStatus) && this.paymentStatus.equals( "expectations" ) ) {
                    newIntent = new Intent( getActivity(), ExpectationsActivity.class );
                } else {
                    newIntent = new Intent( getActivity(), BuyStep1Activity.class );
                }
                startActivity( newIntent );
                break;
            case R.id.btn_partager : {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                String storeLink = "https://play.google.com/store/apps/details?id=com.example.tionanote";
                // The share carries only the store link as plain text.
                shareIntent.putExtra(Intent.EXTRA_TEXT, storeLink);

                PackageManager packageManager = getActivity().getPackageManager();
                ArrayList<String> packagesToExclude = new ArrayList<String>();
                packagesToExclude.add("com.facebook.katana");
                packagesToExclude.add("com.instagram.android");
                packagesToExclude.add("com.facebook.lite");
                packagesToExclude.add("com.twitter.android");
                packagesToExclude.add("com.google.android.apps.plus");

                // The text share intent, the chooser title and the package list above are all
                // handed to AppUtils.createChooserIntent, whose result is started as is.
                Intent chooserIntent = AppUtils.createChooserIntent(packageManager, shareIntent, "Fihirana Note sur google play store", packagesToExclude);

                getActivity().startActivity(chooserIntent);
                break;
            }
            case R.id.btn_tiona_note :
                newIntent = new Intent(getActivity(), InfosActivity.class);
                startActivity(newIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.btn_voter_application : {
                String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object

                try {
                    // The market scheme is tried first. If no activity handles it, the
                    // ActivityNotFoundException leads to the same details page over https.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            }
            default :
                break;
        }
    }

    @Override
    public View onCreateView (
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        View view = inflater.inflate( R.layout.main_fragment, container, false );

        // Récuperation du button du main layout
        freeTrialButton = (Button) view.findViewById(R.id.btn_essaie_gratuit);

        freeTrialButton.setOnClickListener( this );

        // Width of the whole display in pixels, read from the system resources rather than from
        // this activity.
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;

        mainImage = (ImageView) view.findViewById( R.id.main_iv);
        // Picasso resizes the drawable to the screen width, and a height of 0 keeps its aspect
        // ratio.
        Picasso.with( getActivity() )
                .load( R.drawable.main_background)
                .resize( widthPixels, 0)
                .into(this.mainImage);

        view.findViewById(R.id.btn_voter_application).setOnClickListener(this);

        this.buyButton = (Button) view.findViewById(R.id.btn_acheter_tiona);
        this.buyButton.setOnClickListener( this );

        this.shareButton = (Button) view.findViewById( R.id.btn_partager);
        this.shareButton.setOnClickListener( this );

        this.playButton = (Button) view.findViewById( R.id.btn_play);
        this.playButton.setOnClickListener(this);

        view.findViewById( R.id.btn_tiona_note ).setOnClickListener( this );

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        preferences = PreferenceManager.getDefaultSharedPreferences( getActivity() );
        this.paymentStatus = preferences.getString( "payement_status", null );

        // Only the exact value "paid" changes visibility. No branch sets the buttons back, so they
        // keep whatever the layout or an earlier resume left.
        if ( !TextUtils.isEmpty(this.paymentStatus) && this.paymentStatus.equals("paid") ) {
            System.out.println( "MainFragment PAID" );
            // INVISIBLE keeps the hidden buttons' space in the layout, so the play and share
            // buttons do not shift.
            buyButton.setVisibility( View.INVISIBLE );
            freeTrialButton.setVisibility( View.INVISIBLE );
            playButton.setVisibility( View.VISIBLE );
            shareButton.setVisibility( View.VISIBLE );
        }
    }
}

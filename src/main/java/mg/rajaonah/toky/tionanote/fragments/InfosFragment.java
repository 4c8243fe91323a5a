/*
 * Displays one Author's photo, name and post, and turns four buttons into a phone call, an SMS
 * screen, a link view and an email to that author. newInstance packs the Author as a Parcelable
 * argument. onCreateView inflates the layout, keeps the view references and registers this
 * fragment as the click listener for all four buttons. onActivityCreated runs after onCreateView,
 * reads the Author back and fills the views. onClick reads the same author field, so every button
 * relies on onActivityCreated having run first.
 */
package mg.rajaonah.toky.tionanote.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mg.rajaonah.toky.tionanote.R;
import mg.rajaonah.toky.tionanote.models.Author;

public final class InfosFragment extends Fragment implements View.OnClickListener {
    private TextView nameText;
    private TextView descriptionText;
    private TextView postText;
    private ImageView photoView;
    /**
     * Stays null until onActivityCreated reads the argument, and the views are only filled when it
     * is non-null.
     */
    private Author author = null;

    /**
     * The key used here must match the one in onActivityCreated, which is the only place it is
     * read.
     */
    public static InfosFragment newInstance(Author auth) {
        InfosFragment fragment = new InfosFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.example.tionanote.fragments.ARGS_KEY", auth);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view fields are already assigned at this point, because onCreateView runs before
        // onActivityCreated.
        this.author = (Author) getArguments().getParcelable("com.example.tionanote.fragments.ARGS_KEY");


        if (this.author != null) {
            // getPhoto must return a drawable resource id, since setImageResource takes an id and
            // not image data.
            this.photoView.setImageResource( this.author.getPhoto() );
            this.nameText.setText( this.author.getName() );
            this.postText.setText( this.author.getPost() );
        }
    }

    @Override
    public final void onClick(View v) {
        int viewId =  v.getId();
        Intent newIntent = null;

        // Fetched once for the telephony feature checks in the call and SMS branches.
        PackageManager packageManager = getActivity().getPackageManager();

        switch (viewId) {
        case R.id.btn_tel_infos:
                System.out.println( "btn_tel_infos : " + this.author.getPhone() );
                // On a device without telephony hardware the SIM check and the call are skipped,
                // and a toast explains why.
                if (!packageManager.hasSystemFeature( PackageManager.FEATURE_TELEPHONY )) {
                    Toast.makeText(getActivity(), "Votre device ne peut pas effetuer des appels", Toast.LENGTH_LONG).show();
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService( Context.TELEPHONY_SERVICE);
                    // Only an absent SIM blocks the call, and any other SIM state goes on to place
                    // it.
                    if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                        Toast toast = Toast.makeText(getActivity(), "Insérer votre carte SIM", Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        // ACTION_CALL places the call directly rather than showing the dialer with
                        // the number filled in.
                        newIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + this.author.getPhone()));
                        startActivity( newIntent );
                    }
                }
                break;
        case R.id.btn_sms_infos:
                if (!packageManager.hasSystemFeature( PackageManager.FEATURE_TELEPHONY )) {
                    Toast.makeText(getActivity(), "Votre device ne peut pas envoyer des sms", Toast.LENGTH_LONG).show();
                } else {
                    // The SMS screen is selected by MIME type, and the author's number is passed
                    // in the address extra.
                    newIntent = new Intent(Intent.ACTION_VIEW);
                    newIntent.setType("vnd.android-dir/mms-sms");
                    newIntent.putExtra("address", this.author.getPhone());
                    startActivity( newIntent );
                }
            break;
        case R.id.btn_fb_infos:
            // Anything thrown while building the link intent is caught and printed, and the tap
            // then does nothing.
            try {
                newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( this.author.getFacebook() ) );
            } catch (Exception e) {
                e.printStackTrace();
                newIntent = null;
            }

            if (newIntent != null)
                startActivity(newIntent);

            break;
        case R.id.btn_mail_infos:
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:")); // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ this.author.getMail() });
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            // The mail intent is started only when some activity can resolve it, so a tap does
            // nothing on a device with no mail app.
            if (intent.resolveActivity( getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public final View onCreateView (
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.infos_fragment, container, false);

        // Récuperation des références des vues
        this.nameText = (TextView) view.findViewById(R.id.tv_nom);
        this.descriptionText = (TextView) view.findViewById(R.id.tv_descript);
        this.postText = (TextView) view.findViewById(R.id.tv_poste);
        this.photoView = (ImageView) view.findViewById(R.id.photo);

        // All four buttons share this fragment's onClick, which tells them apart by view id.
        view.findViewById(R.id.btn_tel_infos).setOnClickListener( this );
        view.findViewById(R.id.btn_sms_infos).setOnClickListener( this );
        view.findViewById(R.id.btn_fb_infos).setOnClickListener( this );
        view.findViewById(R.id.btn_mail_infos).setOnClickListener( this );

        // Ajout du contenu
        Typeface typeFace = Typeface.createFromAsset( getActivity().getAssets(), "fonts/Helvetica-Bold.otf" );
        this.nameText.setTypeface( typeFace );
        this.descriptionText.setTypeface( typeFace );
        this.postText.setTypeface( typeFace );


        return view;
    }
}

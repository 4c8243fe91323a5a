/*
 * Shows one page of a welcome sequence. The page number from the arguments decides whether the
 * title shows, whether the description is pulled up, which string is rendered as HTML and which
 * drawable fills the icon. Create it with newInstance so onCreateView finds the page argument.
 */
package mg.rajaonah.toky.tionanote.fragments;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mg.rajaonah.toky.tionanote.R;
import mg.rajaonah.toky.tionanote.utils.AppUtils;

public final class WelcomeFragment extends Fragment {
    private ImageView iconView = null;

    private TextView descriptionText = null;
    private TextView titleText = null;

    public static WelcomeFragment newInstance(int page) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putInt("WelcomeFragment_PAGE", page);
        fragment.setArguments( args );

        return fragment;
    }

    @Override
    public final View onCreateView (
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        int page = getArguments().getInt( "WelcomeFragment_PAGE" );

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.welcome_fragment, container, false);

        iconView = (ImageView) rootView.findViewById(R.id.icon);
        descriptionText = (TextView) rootView.findViewById(R.id.tv_description);
        titleText = (TextView) rootView.findViewById(R.id.tv_titre);

        // The title shows only on page 0, and INVISIBLE still reserves its space on the later
        // pages.
        this.titleText.setVisibility(page > 0 ? View.INVISIBLE : View.VISIBLE);

        // Later pages move the description up with a negative top margin, -10 on tablets and -70
        // otherwise, chosen by the isTablet boolean resource. setMargins takes pixel values.
        if (page > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) descriptionText.getLayoutParams();
            Resources resources = this.getActivity().getResources();
            boolean isTablet = resources.getBoolean( R.bool.isTablet );

            if ( isTablet ) {
                layoutParams.setMargins( 0, -10, 0, 0 );
            } else {
                layoutParams.setMargins( 0, -70, 0, 0 );
            }
        }

        String content = "";

        // Pages 0 to 2 each get their own description string, and any other page matches no case.
        switch ( page ) {
            case 0:
                content = this.getResources().getString( R.string.dtiona_note_descrption0 );
                break;
            case 1:
                content = this.getResources().getString( R.string.dtiona_note_descrption1 );
                break;
            case 2:
                content = this.getResources().getString( R.string.dtiona_note_descrption2 );
                break;
        }

        // The drawable name is main_background followed by the page number, so page 2 loads
        // main_background2. Pages above 2 keep the layout's icon.
        if ( page <= 2 ) {
            Drawable drawable = AppUtils.getDrawableByName(this.getActivity(), "main_background" + page);
            this.iconView.setImageDrawable( drawable );
        }

        // The strings are parsed as HTML, so any markup in them is rendered rather than shown as
        // text.
        descriptionText.setText( Html.fromHtml( content ) );

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/MYRIADPRO-REGULAR.OTF");
        descriptionText.setTypeface(typeFace);
        titleText.setTypeface(typeFace);

        return rootView;
    }
}

/*
 * Shows one page of a paged description, where the page number stored in the fragment arguments
 * picks both the background drawable and the text, and the text is drawn in a font loaded from the
 * app assets. Create it through newInstance so the argument is present when onCreateView reads it.
 */
package mg.rajaonah.toky.tionanote.fragments;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mg.rajaonah.toky.tionanote.R;
import mg.rajaonah.toky.tionanote.utils.AppUtils;

public final class DescriptionFragment extends Fragment {
    private TextView descriptionText;
    private ImageView backgroundImage = null;

    /**
     * Stores the page under the same key that onCreateView reads back, and the arguments bundle is
     * kept when the system recreates the fragment.
     */
    public static DescriptionFragment newInstance(int page) {
        DescriptionFragment fragment = new DescriptionFragment();
        Bundle args = new Bundle();
        args.putInt("DescriptionFragment_PAGE", page);
        fragment.setArguments( args );

        return fragment;
    }

    @Override
    public final View onCreateView (
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        ViewGroup rootView;
        int backgroundId;
        Drawable drawable;
        int page = getArguments().getInt( "DescriptionFragment_PAGE" );

        rootView = (ViewGroup) inflater.inflate( R.layout.description_fragment, container, false );

        backgroundImage = (ImageView) rootView.findViewById( R.id.image_background );
        // Drawable names are one-based while pages are zero-based, so page 0 loads img_descript1
        // and page 1 loads img_descript2.
        backgroundId = page + 1;
        drawable= AppUtils.getDrawableByName(getActivity(), "img_descript" + backgroundId );
        backgroundImage.setImageDrawable( drawable );

        // Ajout du contenu
        descriptionText = (TextView) rootView.findViewById(R.id.tv_description);

        // Only page 0 gets the first text, and every other page number, not just 1, gets the
        // second.
        String content = page == 0 ?
            getResources().getString( R.string.dtiona_note_descrption1 ) :
                getResources().getString( R.string.dtiona_note_descrption2 );
        descriptionText.setText( content );

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/MYRIADPRO-REGULAR.OTF");
        descriptionText.setTypeface(typeFace);

        return rootView;
    }
}

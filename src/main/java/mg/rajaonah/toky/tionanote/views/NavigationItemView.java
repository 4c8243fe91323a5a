/*
 * Inflates the drawer row layout into itself and caches its icon and title views in the
 * constructor. After that, bind can refill the same row for any NavigationItem without further
 * lookups.
 */
package mg.rajaonah.toky.tionanote.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mg.rajaonah.toky.tionanote.R;
import mg.rajaonah.toky.tionanote.models.NavigationItem;

/** A row of the drawer menu: the entry's icon and title. */
public final class NavigationItemView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;

    public NavigationItemView(final Context context) {
        super(context);
        // Attaching to this view makes the layout's children ours, so the findViewById calls below
        // must come after it.
        LayoutInflater.from(context).inflate(R.layout.navigation_item, this, true);
        iconView = (ImageView) findViewById(R.id.iv_menu_icon);
        titleView = (TextView) findViewById(R.id.tv_menu_title);
    }

    public void bind(final NavigationItem item) {
        // getIcon is used as a drawable resource id.
        iconView.setImageResource(item.getIcon());
        titleView.setText(item.getTitle());
    }
}

/*
 * Feeds navigation items to a list widget. setItems swaps in the backing list, and getView binds
 * each item into a NavigationItemView, reusing a recycled one when the list offers it. The count,
 * the item lookup and the binding all read the same current list, so one setItems call changes all
 * three.
 */
package mg.rajaonah.toky.tionanote.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import mg.rajaonah.toky.tionanote.views.NavigationItemView;
import mg.rajaonah.toky.tionanote.models.NavigationItem;

/**
 * This adapter is in charge of navigation items.
 */
public final class NavigationAdapter extends BaseAdapter {

    /** the context. */
    private Context context;

    /** navigation items. */
    private ArrayList<NavigationItem> items = new ArrayList<>();

    /**
     * Ctor.
     *
     * @param context the context.
     */
    public NavigationAdapter(final Context context) {
        this.context = context;
    }

    /** @return navigation item. */
    private NavigationItem getNavigationItem(final int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus one.
        return items.get(position);
    }

    /** @param items navigation items. */
    public final void setItems(final ArrayList<NavigationItem> items) {
        // Keeps a reference to the caller's list; observers are not notified here.
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int i) {
        return getNavigationItem(i);
    }

    @Override
    public final long getItemId(final int i) {
        return i;
    }

    @Override
    public final View getView(final int i, final View view, final ViewGroup viewGroup) {
        NavigationItemView navigationItemView;
        if (view == null) {
            navigationItemView = new NavigationItemView(context);
        } else {
            // A recycled view is cast directly, so every row must be a NavigationItemView.
            navigationItemView = (NavigationItemView) view;
        }
        navigationItemView.bind(getNavigationItem(i));
        return navigationItemView;
    }

}

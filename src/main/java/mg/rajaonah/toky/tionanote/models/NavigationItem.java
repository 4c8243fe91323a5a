/*
 * Mutable pair of a drawer entry's title text and icon id, filled through setters; they hold null
 * and 0 until set.
 */
package mg.rajaonah.toky.tionanote.models;

/** An entry of the drawer menu: its title and the id of its icon. */
public final class NavigationItem {

    private String title;
    private int icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(final int icon) {
        this.icon = icon;
    }
}

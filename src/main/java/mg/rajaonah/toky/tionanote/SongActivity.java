/*
 * Shows the app's landing screen: a cover image scaled to the screen width, text set in bundled
 * fonts, and a navigation drawer holding a ListView menu. onCreate reads the stored payment
 * status. When that status is "paid" or "expectations", the first menu entry is left out and the
 * flag is passed to DrawerItemClickListener. The two static handlers each map a clicked list
 * position to an action, one per menu layout, and both reach shareApp, store rating, the info
 * screen and up-navigation. The back key first closes an open drawer, and otherwise returns to
 * MainActivity.
 */
package mg.rajaonah.toky.tionanote;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NavUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import main.MainActivity;

import mg.rajaonah.toky.tionanote.adapters.NavigationAdapter;
import mg.rajaonah.toky.tionanote.models.NavigationItem;
import mg.rajaonah.toky.tionanote.popupactivity.BuyStep1Activity;
import mg.rajaonah.toky.tionanote.utils.AppUtils;

public class SongActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ListView drawerList;

    /**
     * Indexed like R.array.menu_entries: onCreate reads menuIcons[i] for each menu index i, so
     * this array needs at least as many entries as that array.
     */
    private static final int[] menuIcons = new int[]{
            R.drawable.ic_acheter_menu,
            R.drawable.ic_voter_menu,
            R.drawable.ic_partager_menu,
            R.drawable.ic_infos_menu,
            R.drawable.home_interface
    };

    // Menu click handling once the buy entry is hidden (paid or expectations status)
    static void onPaidMenuItemClick(SongActivity activity, int position) {
        // Position p here shows menus[p + 1], because the buy entry was skipped. Each case
        // therefore does what case p + 1 does in onMenuItemClick.
        switch (position) {
            case 0: {
                String packageName = activity.getPackageName();
                // Tries the market: scheme first; if no activity resolves it, the same details
                // page opens through an https link.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                break;
            }
            case 1:
                activity.shareApp();
                break;
            case 2:
                activity.startActivity(new Intent(activity, InfosActivity.class));
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 3:
                // navigateUpTo brings MainActivity back and finishes this activity; the slide
                // animation replaces the default transition.
                NavUtils.navigateUpTo(activity, new Intent(activity, MainActivity.class));
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    /**
     * Shares a fixed store link rather than one built from getPackageName(). The listed package
     * names go to AppUtils.createChooserIntent as a blacklist.
     */
    final void shareApp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.tionanote");
        ArrayList<String> blacklist = new ArrayList<>();
        blacklist.add("com.facebook.katana");
        blacklist.add("com.instagram.android");
        blacklist.add("com.facebook.lite");
        blacklist.add("com.twitter.android");
        blacklist.add("com.google.android.apps.plus");
        // The chooser intent returned by AppUtils replaces the plain send intent and is the one
        // started.
        sendIntent = AppUtils.createChooserIntent(getPackageManager(), sendIntent, "Fihirana Note sur google play store", blacklist);
        startActivity(sendIntent);
    }

    // Menu click handling with the buy entry shown first
    static void onMenuItemClick(SongActivity activity, int position) {
        switch (position) {
            case 0:
                // This layout is never filtered, so positions match menu_entries one to one.
                activity.startActivity(new Intent(activity, BuyStep1Activity.class));
                break;
            case 1: {
                String packageName = activity.getPackageName();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                break;
            }
            case 2:
                activity.shareApp();
                break;
            case 3:
                activity.startActivity(new Intent(activity, InfosActivity.class));
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 4:
                NavUtils.navigateUpTo(activity, new Intent(activity, MainActivity.class));
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the start drawer for any item of the NavigationView's own menu and reports it
     * handled. Actual menu choices arrive through the ListView click listener set in onCreate.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    private TextView versionView;
    private TextView descriptionView;
    private TextView appNameView;
    private TextView titleView;
    private ImageView coverImage = null;

    private NavigationView navigationView;
    /**
     * Back runs through a chain: drawer checks for the start drawer, then for the end one. Only
     * when neither applies does the default back handling run.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if(drawer.isDrawerOpen(GravityCompat.END)){
                drawer.closeDrawer(GravityCompat.END);
            }else{
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song);
        coverImage = (ImageView)findViewById(R.id.imageView);
        // Uses the whole display width from system resources; a target height of 0 lets Picasso
        // keep the image's aspect ratio.
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        Picasso.with(this)
                .load(R.drawable.couverture)
                .resize(displayWidth,0)
                .into(coverImage);
        versionView = (TextView) findViewById(R.id.tv_version);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        // The description resource holds HTML, so it is parsed before display.
        descriptionView.setText(Html.fromHtml(getResources().getString(R.string.dtiona_note_descrption0)));
        appNameView = (TextView) findViewById(R.id.tiona_note);
        titleView = (TextView) findViewById(R.id.tv_title);
        // createFromAsset throws if a font path is missing from assets, so these paths must match
        // the bundled files.
        Typeface helveticaFont = Typeface.createFromAsset(getAssets(), "fonts/Helvetica-Bold.otf");
        Typeface helveticaCondFont = Typeface.createFromAsset(getAssets(), "fonts/HelveticaLTStd-Cond.otf");
        Typeface montserratRegularFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        versionView.setTypeface(helveticaFont);
        appNameView.setTypeface(helveticaFont);
        descriptionView.setTypeface(montserratRegularFont);
        titleView.setTypeface(helveticaCondFont);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation button; syncState after adding the listener
        // makes the icon match the current drawer state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerList = (ListView) navigationView.findViewById(R.id.listView);
        ArrayList<NavigationItem> items = new ArrayList<>();
        String[] menus = getResources().getStringArray(R.array.menu_entries);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String paymentStatus = preferences.getString("payement_status", null);
        // A missing or empty status counts as unpaid; only the exact strings "paid" and
        // "expectations" count as paid.
        boolean isPaid = !TextUtils.isEmpty(paymentStatus) && paymentStatus.equals("paid")
                || !TextUtils.isEmpty(paymentStatus) && paymentStatus.equals("expectations");
        // The buy entry is the first menu entry; skip it once paid
        int startIndex = isPaid?1:0;
        // With isPaid true and five menu entries, four items are built from menus[1] to menus[4],
        // each with the icon at the same index.
        for (int i = startIndex; i < menus.length; i++) {
            String menu = menus[i];
            NavigationItem item = new NavigationItem();
            item.setTitle(menu);
            item.setIcon(menuIcons[i]);
            items.add(item);
        }
        NavigationAdapter adapter = new NavigationAdapter(SongActivity.this);
        adapter.setItems(items);
        drawerList.setAdapter(adapter);
        // The listener gets the same flag that decided whether the buy entry was skipped.
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this,isPaid));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a drawer is open, the back key goes on to onBackPressed, which closes it. Otherwise
        // it opens MainActivity through NavUtils.navigateUpTo and is consumed here. Other keys
        // return false without calling super.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (keyCode == KeyEvent.KEYCODE_BACK && (drawer.isDrawerOpen(GravityCompat.START) || drawer.isDrawerOpen(GravityCompat.END))) {
            return super.onKeyDown(keyCode, event);
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            NavUtils.navigateUpTo(this, new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            return true;
        }
        return false;
    }
}

/*
 * Runs an information screen with three tabs: a description pager, an authors pager, and a help
 * view, each with a page indicator where one applies. The showDescriptionTab, showAuthorsTab and
 * showHelpTab methods switch the visibility of the pagers, indicators, tab markers and help view,
 * and set the selected tab label in the regular font and the others in the light font. currentTab
 * records which pager the Back handling works on. The screen starts on the authors tab: currentTab
 * is 1, and the description pager and help view begin hidden.
 */
package mg.rajaonah.toky.tionanote;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import mg.rajaonah.toky.tionanote.utils.ScreenUtils;

public class InfosActivity extends FragmentActivity {

    /**
     * The selected tab's marker view is VISIBLE and the others are INVISIBLE, so unselected
     * markers still keep their space.
     */
    private View tab0View, tab1View, tab2View;
    private Button tab0Button, tab1Button, tab2Button;
    // Adapter for the ViewPager
    private PagerAdapter pagerAdapter, descriptionAdapter;
    private CirclePageIndicator pagerIndicator, descriptionIndicator;
    private TextView descriptionText, titleText, versionText, descriptionTabText, authorTabText, helpTabText;
    private ViewPager pager, descriptionPager;
    /**
     * Starts at 1 to match the initial layout, where the authors pager is the visible one. Only
     * the description and authors methods set it, to 0 or 1; showHelpTab leaves it unchanged.
     */
    private int currentTab = 1;
    private ImageView coverImage = null;
    private Typeface regularTypeface, lightTypeface;

    private View helpView = null;

    private TextView paymentRuleTitle, paymentRuleText, validationTitle, validationText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_infos);

        coverImage = (ImageView) findViewById(R.id.imageView);

        int width = Resources.getSystem().getDisplayMetrics().widthPixels;

        // A height of 0 in Picasso's resize keeps the aspect ratio, so the cover is scaled to the
        // full screen width.
        Picasso.with(this).load(R.drawable.couverture)
                .resize(width, 0)
                .into(coverImage);

        tab0View = findViewById(R.id.tab0);
        // The marker view itself is clickable and uses the same listener type as the description
        // button.
        tab0View.setOnClickListener(new DescriptionTabClickListener(this));

        tab1View = findViewById(R.id.tab1);

        tab2View = findViewById(R.id.tab2);

        tab0Button = (Button) findViewById(R.id.btn_tab0);
        tab0Button.setOnClickListener(new DescriptionTabClickListener(this));

        tab1Button = (Button) findViewById(R.id.btn_tab1);
        tab1Button.setOnClickListener(new AuthorsTabClickListener(this));

        tab2Button = (Button) findViewById(R.id.btn_tab2);
        tab2Button.setOnClickListener(new HelpTabClickListener(this));

        helpView = findViewById(R.id.help_id);
        // The help content starts hidden and is shown only by showHelpTab.
        helpView.setVisibility(View.GONE);

        Button back = (Button) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);

        paymentRuleTitle = (TextView)findViewById(R.id.help_payemnt_rule);
        paymentRuleText = (TextView)findViewById(R.id.help_payemnt_rule_descption);

        validationTitle = (TextView)findViewById(R.id.help_validation);
        validationText = (TextView)findViewById(R.id.help_validation_descption);

        versionText = (TextView) findViewById(R.id.tv_version);

        descriptionText = (TextView) findViewById(R.id.tv_description);
        descriptionText.setText(Html.fromHtml(getResources().getString(R.string.dtiona_note_descrption0)));

        // setTextSize takes scaled pixels, so smartphones get an 11sp description.
        if (ScreenUtils.isSmartPhone(this)) {
            descriptionText.setTextSize(11);
        }

        titleText = (TextView) findViewById(R.id.tiona_note);
        descriptionTabText = (TextView) findViewById(R.id.tv_description_tab);
        authorTabText = (TextView) findViewById(R.id.tv_auteur_tab);
        helpTabText = (TextView) findViewById(R.id.tv_aide);

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new AuthorsPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pagerIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pagerIndicator.setViewPager(pager);

        descriptionPager = (ViewPager) findViewById(R.id.pager_description);
        descriptionAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        descriptionPager.setAdapter(descriptionAdapter);
        descriptionIndicator = (CirclePageIndicator) findViewById(R.id.indicator2);
        descriptionIndicator.setViewPager(descriptionPager);

        // Hidden at start, so with currentTab set to 1 the authors pager is the first page shown.
        descriptionPager.setVisibility(View.GONE);

        Typeface helveticaBold = Typeface.createFromAsset(getAssets(), "fonts/Helvetica-Bold.otf");

        Typeface myriadBold = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Bold.otf");

        Typeface helvetica = Typeface.createFromAsset(getAssets(),
                "fonts/Helvetica.otf");

        lightTypeface  = Typeface.createFromAsset(getAssets(),
                "fonts/montserrat-light.ttf");

        regularTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/Montserrat-Regular.otf");

        versionText.setTypeface(helveticaBold);
        titleText.setTypeface(helveticaBold);
        descriptionText.setTypeface(helveticaBold);
        // The starting fonts mark the authors tab as selected: its label is regular and the others
        // are light, the same pattern the show methods apply.
        descriptionTabText.setTypeface(lightTypeface);
        authorTabText.setTypeface(regularTypeface);
        helpTabText.setTypeface(lightTypeface);

        paymentRuleTitle.setTypeface(myriadBold);
        paymentRuleText.setTypeface(helvetica);
        validationTitle.setTypeface(myriadBold);
        validationText.setTypeface(helvetica);
    }

    /**
     * These public handlers take a View, which is the signature used for click handlers declared
     * in a layout.
     */
    public void onClickTab0(View v) {
        System.out.println("onClickTab0");
        showDescriptionTab();
    }

    public void onClickTab1(View v) {
        System.out.println("onClickTab1");
        showAuthorsTab();
    }

    public void onClickTab2(View v) {
        showHelpTab();
        System.out.println("onClickTab2");
    }

    final void showDescriptionTab() {
        currentTab = 0;
        descriptionIndicator.setVisibility(View.VISIBLE);
        pagerIndicator.setVisibility(View.GONE);
        descriptionPager.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
        tab0View.setVisibility(View.VISIBLE);
        tab1View.setVisibility(View.INVISIBLE);
        tab2View.setVisibility(View.INVISIBLE);

        helpView.setVisibility(View.GONE);

        descriptionTabText.setTypeface(regularTypeface);
        authorTabText.setTypeface(lightTypeface);
        helpTabText.setTypeface(lightTypeface);
    }

    final void showAuthorsTab() {
        currentTab = 1;
        descriptionIndicator.setVisibility(View.GONE);
        pagerIndicator.setVisibility(View.VISIBLE);
        descriptionPager.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        tab0View.setVisibility(View.INVISIBLE);
        tab1View.setVisibility(View.VISIBLE);
        tab2View.setVisibility(View.INVISIBLE);

        helpView.setVisibility(View.GONE);

        descriptionTabText.setTypeface(lightTypeface);
        authorTabText.setTypeface(regularTypeface);
        helpTabText.setTypeface(lightTypeface);
    }

    /**
     * Hides both pagers and both indicators. Because currentTab is not changed, Back afterwards
     * still checks the pager of the tab that was shown before.
     */
    final void showHelpTab() {
        pager.setVisibility(View.GONE);
        tab0View.setVisibility(View.INVISIBLE);
        tab1View.setVisibility(View.INVISIBLE);
        tab2View.setVisibility(View.VISIBLE);

        helpView.setVisibility(View.VISIBLE);

        descriptionTabText.setTypeface(lightTypeface);
        authorTabText.setTypeface(lightTypeface);
        helpTabText.setTypeface(regularTypeface);

        descriptionPager.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);

        descriptionIndicator.setVisibility(View.GONE);
        pagerIndicator.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps the shown pager back through onBackPressed, and on its first page closes the
        // screen with the slide animation; it is consumed. Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: after switching from authors to help, currentTab is still 1, so shown is
            // the authors pager, which is GONE, and back() closes the screen. On the description
            // tab at page 2, onBackPressed moves to page 1.
            ViewPager shown = currentTab == 0 ? descriptionPager : pager;
            if (shown.getVisibility() == View.VISIBLE && shown.getCurrentItem() > 0)
                onBackPressed();
            else
                back();

            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {

        // Only tabs 0 and 1 are handled. When the current pager's getCurrentItem() is 0, the
        // default back handling runs; otherwise setCurrentItem() is called with it minus one.
        if (currentTab == 0) {
            if (descriptionPager.getCurrentItem() == 0) {
                super.onBackPressed();
            } else {
                // For example, page 3 becomes page 2; page 0 falls through to the default handling
                // above.
                descriptionPager.setCurrentItem(descriptionPager.getCurrentItem()-1);
            }
        } else if (currentTab == 1) {
            if (pager.getCurrentItem() == 0) {
                super.onBackPressed();
            } else {
                pager.setCurrentItem(pager.getCurrentItem()-1);
            }
        }
    }

    /**
     * The View overload allows a layout click handler to reach the private back().
     */
    public void back(View v) {
        back();
    }

    private void back() {
        finish();

        // Called right after finish so the slide animation is used for the exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}

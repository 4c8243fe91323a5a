/*
 * Reacts to welcome pager page changes. Selecting index 3 opens MainActivity and finishes the
 * welcome screen, and any other page swaps the pagination image to match. The scroll callbacks
 * only print to standard output.
 */
package mg.rajaonah.toky.tionanote;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import main.MainActivity;

import mg.rajaonah.toky.tionanote.utils.AppUtils;

final class WelcomePageListener implements ViewPager.OnPageChangeListener {

    private WelcomeActivity activity;

    WelcomePageListener(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(final int position) {
        if (position == 3) {
            final Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            System.out.println("position : " + (position + 1));
            if (position + 1 == 4) {
                activity.paginationView.setVisibility(View.GONE);
            } else {
                // The drawable name uses the one-based page number, so position 0 looks up "page1"
                // and position 2 looks up "page3".
                activity.paginationView.setImageDrawable(AppUtils.getDrawableByName(activity, "page" + (position + 1)));
            }
        }
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) {
        System.out.println("position : " + position);
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
        System.out.println("position  onPageScrollStateChanged: " + state);
    }
}

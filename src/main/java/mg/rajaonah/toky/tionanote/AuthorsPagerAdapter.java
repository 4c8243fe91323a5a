package mg.rajaonah.toky.tionanote;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import mg.rajaonah.toky.tionanote.fragments.InfosFragment;
import mg.rajaonah.toky.tionanote.models.Author;

/**
 * A pager adapter that returns one author fragment per page.
 */
final class AuthorsPagerAdapter extends FragmentPagerAdapter {

    /**
     * The activity argument is not stored; only the fragment manager is passed on to the
     * superclass.
     */
    public AuthorsPagerAdapter(final InfosActivity infosActivity,
                               final FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public final Fragment getItem(final int position) {
        // Stays null for any position other than 0, 1 or 2, so the three positions reported by getCount
        // must match the branches below.
        Fragment fragment = null;
        if (position == 0) {
            // Each call builds a fresh Author and hands it to AuthorFragment; setId receives a
            // drawable resource ID.
            final Author author = new Author();
            author.setId(R.drawable.photo_dev);
            author.setFirstName("Alex Martin");
            author.setLastName("Développeur");
            author.setBiography("+261000000001");
            author.setWebsite("https://social.example/alex.martin");
            author.setPhoto("alex.martin@mail.example");
            fragment = InfosFragment.newInstance(author);
        } else if (position == 1) {
            final Author author = new Author();
            author.setId(R.drawable.photo_designer);
            author.setFirstName("Sam Rivera");
            author.setLastName("Designer");
            author.setBiography("+261000000002");
            author.setWebsite("https://social.example/sam.rivera");
            author.setPhoto("sam.rivera@mail.example");
            fragment = InfosFragment.newInstance(author);
        } else if (position == 2) {
            final Author author = new Author();
            author.setId(R.drawable.photo_auteur);
            author.setFirstName("Jo Lambert ");
            author.setLastName("Auteur");
            author.setBiography("+261000000003");
            author.setWebsite("https://social.example/jo.lambert");
            author.setPhoto("jo.lambert@mail.example");
            fragment = InfosFragment.newInstance(author);
        }
        return fragment;
    }

    @Override
    public final int getCount() {
        // Raising this without adding a branch in getItem yields a null fragment for the new position.
        return 3;
    }
}

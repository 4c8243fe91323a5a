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
            // Each call builds a fresh Author and hands it to InfosFragment; setPhoto receives a
            // drawable resource ID.
            final Author author = new Author();
            author.setPhoto(R.drawable.photo_dev);
            author.setName("Alex Martin");
            author.setPost("Développeur");
            author.setPhone("+261000000001");
            author.setFacebook("https://social.example/alex.martin");
            author.setMail("alex.martin@mail.example");
            fragment = InfosFragment.newInstance(author);
        } else if (position == 1) {
            final Author author = new Author();
            author.setPhoto(R.drawable.photo_designer);
            author.setName("Sam Rivera");
            author.setPost("Designer");
            author.setPhone("+261000000002");
            author.setFacebook("https://social.example/sam.rivera");
            author.setMail("sam.rivera@mail.example");
            fragment = InfosFragment.newInstance(author);
        } else if (position == 2) {
            final Author author = new Author();
            author.setPhoto(R.drawable.photo_auteur);
            author.setName("Jo Lambert ");
            author.setPost("Auteur");
            author.setPhone("+261000000003");
            author.setFacebook("https://social.example/jo.lambert");
            author.setMail("jo.lambert@mail.example");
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

/*
 * Song browser with two tabs, a search field and a list. Each tab selects a collection that
 * SongLoadTask loads in the background into songs and songAdapter, SearchTextWatcher filters the
 * adapter as text is typed, and SongClickListener opens a tapped song. The package-private fields
 * are the shared state those helpers read and write directly. loadTask is non-null while a load
 * runs, which limits loadSongs to one load at a time. preferences is set at the end of
 * onCreateView and is read by both the load task and the click listener.
 */
package mg.rajaonah.toky.tionanote.fragments;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import mg.rajaonah.toky.tionanote.R;
import mg.rajaonah.toky.tionanote.adapters.SongAdapter;

public class SongsFragment extends Fragment {
    TextView emptyResultText;
    ProgressBar progressBar;
    SongLoadTask loadTask;
    /**
     * Starts empty and is passed to the adapters built in onCreateView and onViewCreated.
     * TabChangeListener clears it in place, while a finished load replaces the field with a new
     * list.
     */
    ArrayList songs = new ArrayList();
    SongAdapter songAdapter;
    TextView fihiranaFfpmText;
    TextView fihiranaFfText;
    private ListView songList;
    private EditText searchField;
    private View rootView = null;
    SharedPreferences preferences = null;

    /**
     * A call made while a load is running is ignored, not queued. TabChangeListener cancels and
     * clears loadTask first so that its own request goes through.
     */
    public final void loadSongs(String type) {
        if (loadTask == null) {
            loadTask = new SongLoadTask(this);
            loadTask.execute(new String[]{type});
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first tab's collection is loaded once the activity exists, and by then onCreateView
        // has set the preferences the task reads.
        loadSongs("fihirana ffpm");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.songs_fragment, container, false);

        emptyResultText = (TextView) this.rootView.findViewById(R.id.empty_result);
        progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress_bar);
        songList = (ListView) this.rootView.findViewById(R.id.lv_song);
        songAdapter = new SongAdapter(getActivity(), songs);
        songList.setAdapter(songAdapter);
        songList.setTextFilterEnabled(true);
        searchField = (EditText) rootView.findViewById(R.id.edt_recherche);
        searchField.addTextChangedListener(new SearchTextWatcher(this));

        // Two tabs are added, each with a custom view whose text view is kept so TabChangeListener
        // can recolor it.
        final TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");

        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        // Inflated without a parent, and setCustomView then attaches it to the tab.
        View tabView = LayoutInflater.from(this.getActivity() ).inflate(R.layout.tab_fihirana_ffpm, null, false);
        fihiranaFfpmText = (TextView) tabView.findViewById(R.id.tv_fihirana_ffpm);
        fihiranaFfpmText.setTypeface(typeFace);
        firstTab.setCustomView(tabView);


        TabLayout.Tab secondTab = tabLayout.getTabAt(1);
        tabView = LayoutInflater.from(this.getActivity() ).inflate(R.layout.tab_fihirana_ff, null, false);
        fihiranaFfText = (TextView) tabView.findViewById(R.id.tv_fihirana_ff);
        fihiranaFfText.setTypeface(typeFace);
        secondTab.setCustomView(tabView);

        tabLayout.addOnTabSelectedListener(new TabChangeListener(this, tabLayout));
        // Assigned before any load starts, since loadSongs first runs from onActivityCreated,
        // which follows onCreateView.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load still running when the fragment is destroyed is cancelled, so its onPostExecute
        // does not run against this fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set the font to the Edit TextView used for searching
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Italic.ttf");
        searchField.setTypeface(typeFace);
        emptyResultText.setTypeface(typeFace);

        this.songAdapter = new SongAdapter(getActivity(), songs);
        this.songList.setAdapter(songAdapter);

        // Item taps go to SongClickListener, which reads songAdapter and preferences from this
        // fragment.
        this.songList.setOnItemClickListener(new SongClickListener(this));
        this.songList.setTextFilterEnabled(true);
    }
}

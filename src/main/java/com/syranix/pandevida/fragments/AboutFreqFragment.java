/*
 * Shows the notification frequencies as a single-choice list with the saved one marked, and saves
 * a new choice when the user taps a row. The adapter is built in onActivityCreated, once the list
 * view exists, and it reports clicks back through onItemAboutFreqClicked. That method writes the
 * chosen frequency through StandAloneApp's notifications object and then tells an optional
 * listener. The frequency list is cached, so the adapter and the click handling index the same
 * list.
 */
package com.syranix.pandevida.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syranix.pandevida.R;
import com.syranix.pandevida.adapters.AboutFreqAdapter;
import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.interfaces.AboutFreqAdapterListener;
import com.syranix.pandevida.interfaces.AboutFreqFragmentListener;
import com.syranix.pandevida.model.notifications.Frequency;

import java.util.List;

public class AboutFreqFragment extends ListFragment implements AboutFreqAdapterListener {

    private ListView freqsListView;

    private AboutFreqAdapter adapter;

    private List<Frequency> freqsList;

    private AboutFreqFragmentListener mListener;

    public AboutFreqFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set retain instance to true,
        // so it won't call onDestroy()
        // when orientation changes
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.about_freq_fragment, container, false);

        // ListFragment expects the layout's list to use the android.R.id.list id.
        freqsListView = (ListView) rootView.findViewById(android.R.id.list);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new AboutFreqAdapter(
                getActivity(),
                getFreqsList(),
                StandAloneApp.getInstance().getNotifications()
                        .getActualFrequency());

        // Single choice mode lets only one frequency row be checked at a time.
        freqsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        freqsListView.setAdapter(adapter);
        adapter.setAboutFreqAdapterListener(this);

    }

    @Override
    public void onItemAboutFreqClicked(int position, boolean isChecked) {
        StandAloneApp app = StandAloneApp.getInstance();
        // position indexes the same cached list that was given to the adapter, so tapping row 2
        // saves the third frequency.
        app.getNotifications().saveActualFrequency(app.getPreferences(),
                getFreqsList().get(position));
        if (mListener != null)
            mListener.onListFreqItemClicked();

    }

    /**
     * Loads the frequencies once and reuses them until onDestroy clears the cache.
     */
    private List<Frequency> getFreqsList() {
        if (freqsList == null)
            freqsList = Frequency.getFrequencies();
        return freqsList;
    }

    public void setAboutFreqFragmentListener(AboutFreqFragmentListener mAboutFreqFragmentListener) {
        mListener = mAboutFreqFragmentListener;
    }

    public void releaseAboutFreqFragmentListener(AboutFreqFragmentListener mAboutFreqFragmentListener) {
        // Clears only when the caller is the current listener, so a listener set later by someone
        // else is kept.
        if (mListener == mAboutFreqFragmentListener) {
            mListener = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the instance is retained across rotation, these are cleared only when the
        // fragment is finally destroyed.
        freqsList = null;
        mListener = null;
    }

}

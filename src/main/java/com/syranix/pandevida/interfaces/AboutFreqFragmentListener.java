/*
 * Callback signalling that an item in a frequency list was clicked.
 */
package com.syranix.pandevida.interfaces;

public interface AboutFreqFragmentListener {
    void onListFreqItemClicked();
}

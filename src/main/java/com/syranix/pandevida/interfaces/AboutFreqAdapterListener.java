/*
 * Callback for a frequency list item toggle, with position and checked state.
 */
package com.syranix.pandevida.interfaces;

public interface AboutFreqAdapterListener {
    void onItemAboutFreqClicked(int position, boolean isChecked);
}

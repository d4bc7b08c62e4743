/*
 * Callback signalling that a time was changed in a dialog.
 */
package com.syranix.pandevida.interfaces;

public interface AboutTimeDialogFragmentListener {
    void onTimeChanged();
}

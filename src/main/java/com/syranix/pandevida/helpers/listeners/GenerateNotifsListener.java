/*
 * Callback invoked once when notification regeneration has finished.
 */
package com.syranix.pandevida.helpers.listeners;

public interface GenerateNotifsListener {
    void onNotifsGenerated();
}

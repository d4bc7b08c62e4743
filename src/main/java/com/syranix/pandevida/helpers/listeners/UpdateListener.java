/*
 * Callback receiving an update outcome: a quote count or an error.
 */
package com.syranix.pandevida.helpers.listeners;

public interface UpdateListener {
    void onUpdateSuccess(int numberOfQuotes);
    void onUpdateError();
}

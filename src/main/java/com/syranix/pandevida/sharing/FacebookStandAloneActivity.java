/*
 * Connects the shared Facebook sharing activity to this app by returning the StandAloneApp
 * singleton as its QuotesApp.
 */
package com.syranix.pandevida.sharing;

import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.sharing.FacebookActivity;

public class FacebookStandAloneActivity extends FacebookActivity {

    @Override
    protected QuotesApp getApplicationClass() {
        return StandAloneApp.getInstance();
    }

}

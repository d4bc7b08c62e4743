/*
 * Reads a suggestion typed on the form and hands it to whatever app takes a plain-text
 * ACTION_SEND, with the app name as the subject, then closes the form. An empty entry shows a
 * toast and keeps the form open so the user can write one.
 */
package com.syranix.quotes.shared.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syranix.pandevida.R;
import com.syranix.quotes.shared.app.QuotesApp;

/**
 * Form that sends the user's suggestion out through a send intent.
 */
public abstract class SuggestionsForm extends AppCompatActivity {

    protected QuotesApp mQuotesApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setApplicationClass();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggestions_form);

        final EditText suggestionText = (EditText) findViewById(R.id.suggestionText);
        findViewById(R.id.btnSendSuggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so an entry made only of spaces or newlines counts as
                // empty.
                String text = suggestionText.getText().toString().trim();
                if (text.equals("")) {
                    Toast.makeText(SuggestionsForm.this, R.string.suggestions_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                send.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(send);
                // The form closes once the send activity has started, so going back does not
                // return to the text just sent.
                finish();
            }
        });
    }

    protected abstract void setApplicationClass();
}

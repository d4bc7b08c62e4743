/*
 * Builds one row per Frequency, showing a label looked up by the frequency's string resource name
 * and a checkbox that starts checked when its freqId matches the frequency given to the
 * constructor. A click on the checkbox or anywhere on the row sends the row position and the
 * checkbox's new state to the listener. The adapter never changes which frequency counts as
 * current, so the listener must act on the change.
 */
package com.syranix.pandevida.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syranix.pandevida.R;
import com.syranix.pandevida.interfaces.AboutFreqAdapterListener;
import com.syranix.pandevida.model.notifications.Frequency;

import java.util.List;

public class AboutFreqAdapter extends ArrayAdapter<Frequency> {

    private AboutFreqAdapterListener mListener;
    private Context mContext;
    private Frequency actualFreq;

    public AboutFreqAdapter(Context context, List<Frequency> freqs, Frequency alFreq) {
        super(context, 0, freqs);
        mContext = context;
        actualFreq = alFreq;
    }

    static class ViewHolder {
        View view;
    }

    public void setAboutFreqAdapterListener(AboutFreqAdapterListener mAboutFreqAdapterListener) {
        this.mListener = mAboutFreqAdapterListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Frequency aFrequency = getItem(position);

        LayoutInflater myLayoutInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so each row starts from
        // the layout's defaults.
        View view = myLayoutInflater.inflate(R.layout.about_freq_item, parent, false);

        // Add attributes
        final TextView textFreqItem = (TextView) view.findViewById(R.id.textFreqItem);
        // aFrequency.string must name a string resource in this package, because getIdentifier
        // yields 0 otherwise and getString then throws.
        int stringId = mContext.getResources().getIdentifier(aFrequency.string, "string", mContext.getPackageName());
        textFreqItem.setText(mContext.getResources().getString(stringId));

        final CheckBox checkboxFreqItem = (CheckBox) view.findViewById(R.id.checkboxFreqItem);
        if (isActualFreq(aFrequency)) {
            checkboxFreqItem.setChecked(true);
        }
        checkboxFreqItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself before onClick runs, so isChecked()
                // reports the new state.
                if (mListener != null) {
                    mListener.onItemAboutFreqClicked(position, ((CheckBox) v).isChecked());
                }
            }
        });

        // Add callbacks
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click elsewhere on the row does not toggle the checkbox, so the row toggles it
                // here and the listener gets the same new state a direct checkbox click would
                // give.
                checkboxFreqItem.toggle(); //Inverts the checked state of this CheckBox
                if (mListener != null) {
                    mListener.onItemAboutFreqClicked(position, checkboxFreqItem.isChecked());
                }
            }
        });

        return view;
    }

    private boolean isActualFreq(Frequency aFreq) {
        // Only freqId is compared, so a different Frequency object with the same id still counts
        // as current; actualFreq must not be null.
        if (aFreq.freqId == actualFreq.freqId) {
            return true;
        } else {
            return false;
        }
    }
}

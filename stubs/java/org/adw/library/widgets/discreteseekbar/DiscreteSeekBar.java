// Replacement for the DiscreteSeekBar widget (not served): a seek bar whose maximum and value
// come from XML (dsb_max, dsb_value) and whose setProgress always notifies the listener.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only dsb_max and dsb_value are read, and the library's other attributes, such as
        // dsb_min, are ignored.
        setMax(attrs.getAttributeIntValue(APP_NS, "dsb_max", 100));
        super.setProgress(attrs.getAttributeIntValue(APP_NS, "dsb_value", 0));
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the value and tells the listener, also when the value does not change. */
    @Override
    public synchronized void setProgress(int value) {
        int old = getProgress();
        super.setProgress(value);
        // The library tells the listener only when the value changes.
        if (old == getProgress() && listener != null) {
            listener.onProgressChanged(this, old, false);
        }
    }
}

// Stand-in for the unavailable NiceSpinner library: the platform Spinner does what the app uses.
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;

public class NiceSpinner extends android.widget.Spinner {
    public NiceSpinner(Context context) {
        super(context);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the unavailable myinnos slider library: the daimajia SliderLayout, whose nested
// Transformer and PresetIndicators are inherited.
package in.myinnos.imagesliderwithswipeslibrary;

import android.content.Context;
import android.util.AttributeSet;

public class SliderLayout extends com.daimajia.slider.library.SliderLayout {
    public SliderLayout(Context context) {
        super(context);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

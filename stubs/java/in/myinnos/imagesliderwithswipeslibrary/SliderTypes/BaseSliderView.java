// Stand-in for the unavailable myinnos slider library: the daimajia BaseSliderView, whose nested
// ScaleType is inherited.
package in.myinnos.imagesliderwithswipeslibrary.SliderTypes;

import android.content.Context;

public abstract class BaseSliderView extends com.daimajia.slider.library.SliderTypes.BaseSliderView {
    protected BaseSliderView(Context context) {
        super(context);
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}

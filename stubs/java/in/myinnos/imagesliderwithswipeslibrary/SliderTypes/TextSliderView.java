// Stand-in for the unavailable myinnos slider library: the daimajia TextSliderView with a
// description text size.
package in.myinnos.imagesliderwithswipeslibrary.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TextSliderView extends com.daimajia.slider.library.SliderTypes.TextSliderView {
    private Float descriptionSize;

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public TextSliderView description(String description) {
        super.description(description);
        return this;
    }

    public TextSliderView descriptionSize(float size) {
        descriptionSize = size;
        return this;
    }

    @Override
    public View getView() {
        View v = super.getView();
        if (descriptionSize != null) {
            ((TextView) v.findViewById(com.daimajia.slider.library.R.id.description)).setTextSize(descriptionSize);
        }
        return v;
    }
}

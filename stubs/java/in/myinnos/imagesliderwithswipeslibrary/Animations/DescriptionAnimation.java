// Stand-in for the unavailable myinnos slider library: the daimajia DescriptionAnimation.
package in.myinnos.imagesliderwithswipeslibrary.Animations;

public class DescriptionAnimation extends com.daimajia.slider.library.Animations.DescriptionAnimation {
}

// Stand-in for recyclerview-animators (jp.wasabeef), see BaseItemAnimator: added items fade in from the right.
package jp.wasabeef.recyclerview.animators;

import android.view.animation.Interpolator;

public class FadeInRightAnimator extends BaseItemAnimator {

    public FadeInRightAnimator(Interpolator interpolator) {
        super(interpolator);
    }

    @Override
    float startX() {
        return 0.25f;
    }

    @Override
    float startY() {
        return 0;
    }
}

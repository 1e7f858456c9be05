// Stand-in for recyclerview-animators (jp.wasabeef), see BaseItemAnimator: added items fade in from above.
package jp.wasabeef.recyclerview.animators;

import android.view.animation.Interpolator;

public class FadeInDownAnimator extends BaseItemAnimator {

    public FadeInDownAnimator(Interpolator interpolator) {
        super(interpolator);
    }

    @Override
    float startX() {
        return 0;
    }

    @Override
    float startY() {
        return -0.25f;
    }
}

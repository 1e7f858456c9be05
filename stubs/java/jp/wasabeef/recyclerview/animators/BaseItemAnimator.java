// Stand-in for recyclerview-animators (jp.wasabeef): the served versions either lack the Interpolator constructors
// that app/room/chat/ChatFragment calls (1.0.3, 1.1.0, which also fail against support RecyclerView 28) or are
// built on AndroidX (4.x). The support library's DefaultItemAnimator, with the added items sliding in from a side.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseItemAnimator extends DefaultItemAnimator {

    private final Interpolator interpolator;

    BaseItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Where an added item starts, as a fraction of its width (x) or height (y). */
    abstract float startX();

    abstract float startY();

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        view.setTranslationX(view.getWidth() * startX());
        view.setTranslationY(view.getHeight() * startY());
        view.animate().translationX(0).translationY(0).setInterpolator(interpolator).start();
        return super.animateAdd(holder);
    }
}

package com.velnenor.extras.liveware.extension.camera.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Class that handles showing a delayed fade in animation.
 */
public class FadeInViewAnimator implements Animation.AnimationListener {

    private View mView;
    private Animation mFadeIn;

    /**
     * Kept as one instance so cancel() can remove the same callback that was posted.
     */
    private final Runnable mAnimate = new Runnable() {

        @Override
        public void run() {
            if (mView != null && mFadeIn != null) {
                // Made visible first so the fade starts from a shown view rather than a hidden
                // one.
                mView.setVisibility(View.VISIBLE);
                mView.startAnimation(mFadeIn);
            }
        }
    };

    /**
     * Show the view with a fade in animation after the given delay.
     *
     * @param delay The time to delay the animation.
     * @param view The view to animate.
     */
    public void animate(View view, long delay) {
        // A null view is ignored and any earlier view and animation are kept.
        if (view != null) {
            mView = view;
            mFadeIn = AnimationUtils.loadAnimation(mView.getContext(), android.R.anim.fade_in);
            mFadeIn.setAnimationListener(this);

            mView.postDelayed(mAnimate, delay);
        }
    }

    /**
     * Cancel and clear any animation or pending call of animation.
     */
    public void cancel() {
        // Stops a running fade and drops a pending start; the view's visibility is left as it is.
        if (mView != null) {
            mView.clearAnimation();
            mView.removeCallbacks(mAnimate);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onAnimationStart(Animation animation) {
        // Nothing to do
    }

    /** {@inheritDoc} */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Nothing to do
    }

    /** {@inheritDoc} */
    @Override
    public void onAnimationRepeat(Animation animation) {
        // Nothing to do
    }
}

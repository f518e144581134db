/*
 * Lays a full-size animated image over a fragment's root view, starts its frame animation after a
 * delay, and takes the image off again once every frame has played. animate builds the image and
 * attaches it, then startAnimation adds up the frame times and posts both the start and the
 * removal on the image view. The returned time tells the caller when the overlay is gone.
 */
package com.velnenor.extras.liveware.extension.camera.view;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnenor.extras.liveware.extension.camera.R;

public class ConfirmationOverlay {

    private ViewGroup mRoot;
    private ImageView mImageView;
    private AnimationDrawable mAnimationDrawable;

    /**
     * Method that starts the confirmation animation on top of the fragment's view.
     *
     * @return long The delay plus the animation duration.
     */
    public long animate(Fragment parent, long delay) {
        if (parent != null) {
            // The fragment's root view must be a ViewGroup, or this cast throws.
            mRoot = (ViewGroup) parent.getView();
            if (mRoot != null) {
                mImageView = new ImageView(mRoot.getContext());
                // The drawable resource must be a frame animation, or this cast throws.
                mAnimationDrawable = (AnimationDrawable) mRoot.getContext().getResources()
                        .getDrawable(R.drawable.confirmation_animation);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // CENTER keeps the frames at their own size in the middle, while the background
                // fills the whole view.
                mImageView.setScaleType(ImageView.ScaleType.CENTER);
                mImageView.setImageDrawable(mAnimationDrawable);
                mImageView.setBackgroundResource(R.drawable.brooks_overlay);
                // Added last in child order, so it is drawn over the existing children.
                mRoot.addView(mImageView, params);
            }
        }
        return startAnimation(delay);
    }

    private long startAnimation(long delay) {
        // Starts at the delay so the removal time counts from now, for example a 200 ms delay and
        // three 100 ms frames give 500 ms.
        long duration = delay;
        if (mAnimationDrawable != null && mImageView != null && mRoot != null) {
            int frames = mAnimationDrawable.getNumberOfFrames();
            for (int i = 0; i < frames; i++) {
                duration += mAnimationDrawable.getDuration(i);
            }

            // Posting on the image view runs the start on its UI thread after the delay.
            mImageView.postDelayed(new Runnable() {
                /** {@inheritDoc} */
                @Override
                public void run() {
                    mAnimationDrawable.start();
                }
            }, delay);

            // Fires at the delay plus all frame times, right after the last frame ends.
            mImageView.postDelayed(new Runnable() {
                /** {@inheritDoc} */
                @Override
                public void run() {
                    mRoot.removeView(mImageView);
                }
            }, duration);
        }
        return duration;
    }
}

/*
 * Rotates a circular image one full turn every 45 seconds, at constant speed and looping forever.
 * The image pauses and resumes in place where the platform supports it, and otherwise restarts
 * from zero.
 */
package com.galmeLio.music.schema;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.animation.LinearInterpolator;

import de.hdodenhof.circleimageview.CircleImageView;

public final class SpinningImageAnimator {

    private boolean started = false;
    private final ValueAnimator animator;
    private final CircleImageView imageView;
    private final  Context context;

    public SpinningImageAnimator(Context context, final CircleImageView imageView) {
        this.imageView = imageView;
        this.context = context;

        // The animated value runs 0 to 360 degrees over 45,000 ms, linearly, which is 8 degrees
        // per second. RESTART jumps from 360 back to 0, which looks the same on screen.
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(45 * 1000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                float value = (Float) anim.getAnimatedValue();
                imageView.setRotation(value);
            }
        });

    }

    public void start() {
        // pause/resume are only available from KitKat on
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (animator.isPaused()) {
                animator.resume();
            } else {
                animator.start();
            }
        } else {
            animator.start();
        }
        started = true;
    }


    /**
     * Acts only while running. From KitKat on, pausing keeps the current angle so start resumes
     * from it; below that, cancel is used and the next start begins again at 0 degrees.
     */
    public void stop() {
        if (animator.isRunning()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animator.pause();
            } else {
                animator.cancel();
            }
            started = false;
        }
    }
}

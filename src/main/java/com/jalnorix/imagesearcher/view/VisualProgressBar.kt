/*
 * Animates a progress bar according to the chosen mode. The modes are a delayed ease toward 900 of
 * 1000 followed by a slow crawl to 960, a quick run to full, a reset, or a hard stop at zero. Each
 * mode change records the new mode and drops the animator held in one shared field. It then starts
 * a new animator or clears the field. The first linear animation's end listener reads the recorded
 * mode, so the crawl starts only if no other mode was chosen meanwhile.
 */
package com.jalnorix.imagesearcher.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.ProgressBar

class VisualProgressBar : ProgressBar {

    companion object {
        const val VISUAL_TOP = 0
        const val VISUAL_LINEAR_TO_90PERSENT = 1
        const val VISUAL_FAST_TO_100PERSENT = 2
        const val VISUAL_RESET_TO_BOTTOM = 3
    }

    /**
     * Read by the linear animation's end listener to decide whether the crawl may follow.
     */
    private var visualMode = VISUAL_TOP

    /**
     * Milliseconds, read only when the linear mode starts, so it must be set before calling
     * setProgressVisual.
     */
    private var inProgressDuration : Int = 1300

    /**
     * The one running animation; every mode cancels it before replacing or clearing it.
     */
    private var animator: ValueAnimator? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(
        context,
        attr,
        defStyle
    ) {
        // With max 1000, the targets 900 and 960 mean 90% and 96%.
        max = 1000
    }

    private fun resetProgress() {
        // Keeps the reached value as secondary progress, so 700 stays 700, while 30, being at or
        // under 50, shows as 100.
        secondaryProgress = if (progress > 50) {
            progress
        } else {
            100
        }
        progress = 0
    }

    fun setInProgressDuration(duration : Int) {
        this.inProgressDuration = duration
    }

    fun setProgressVisual(mode: Int) {
        // Set before cancelling, since cancel also fires onAnimationEnd and the listener must
        // already see the new mode to skip the crawl.
        visualMode = mode
        when (mode) {

            VISUAL_TOP -> {
                secondaryProgress = 0
                animator?.removeAllUpdateListeners()
                animator?.cancel()
                animator = null
                progress = 0
            }

            VISUAL_LINEAR_TO_90PERSENT -> {
                secondaryProgress = 0
                // The end listener goes too, so the cancelled animator starts no crawl of its own.
                animator?.removeAllListeners()
                animator?.removeAllUpdateListeners()
                animator?.cancel()
                // Starts from the current progress, so a bar at 400 eases from 400 to 900 without
                // jumping back.
                animator = ValueAnimator.ofInt(progress, 900).apply {
                    duration = inProgressDuration.toLong()
                    startDelay = 700
                    interpolator = AccelerateDecelerateInterpolator()
                    addUpdateListener {
                        progress = it.animatedValue as Int
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            if (VISUAL_LINEAR_TO_90PERSENT != visualMode) {
                                return
                            }
                            // Reassigning the field lets a later mode cancel the crawl; the crawl
                            // has no end listener and stops at 960.
                            animator = ValueAnimator.ofInt(progress, 960).apply {
                                interpolator = AccelerateInterpolator()
                                duration = 8000
                                addUpdateListener {
                                    progress = it.animatedValue as Int
                                }
                                start()
                            }
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {
                        }
                    })
                    start()
                }
            }

            VISUAL_FAST_TO_100PERSENT -> {
                secondaryProgress = 0
                animator?.removeAllUpdateListeners()
                animator?.cancel()
                // From 900 this covers the last 100 units in 100 ms.
                animator = ValueAnimator.ofInt(progress, max).apply {
                    duration = 100
                    interpolator = AccelerateInterpolator(1.2f)
                    addUpdateListener {
                        progress = it.animatedValue as Int
                    }
                    start()
                }
            }

            VISUAL_RESET_TO_BOTTOM -> {
                animator?.removeAllUpdateListeners()
                animator?.cancel()
                animator = null
                // Progress ends at 0 while the secondary bar keeps the old value; VISUAL_TOP
                // clears both instead.
                resetProgress()
            }
        }
    }
}

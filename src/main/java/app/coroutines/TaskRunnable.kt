package app.coroutines

import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.viewpager2.widget.ViewPager2

// The kind picks which task runs with the given target and argument.
class TaskRunnable(
    val kind : Int,
    val target: Any?,
    val argument: Any?,
) :  Runnable{
    /**
     * Argument order differs from the primary constructor: kind, argument, then target.
     * SerialExecutor relies on this when it builds kind 28.
     */
    constructor(
        kind: Int,
        argument: Any?,
        target: Runnable
    ) : this(kind, target, argument)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
         // Each branch casts target and argument to the types it needs, so a mismatched pair
         // throws ClassCastException. The kinds that copy library code are in
         // TaskRunnableLibraryCopies.kt (outside the build); any other kind does nothing.
         when (kind) {
             0 -> {
                 target as Runnable
                 argument as SerialExecutor
                 // scheduleNext sits in finally so the executor queue keeps draining even when the
                 // task throws.
                 try {
                     target.run()
                 } finally {
                     argument.scheduleNext()
                 }
             }
            25 -> {
                target as onboard.OnboardOfferFragment
                argument as onboard.DelayedUiTask
                // Nothing moves while the fragment is being removed. For code 3, items 0 and 1
                // advance by one, and item 2 goes back to 0 without smooth scrolling.
                if (!target.isRemoving) {
                    val currentItem = (target.binding!!.pagerView as ViewPager2).currentItem
                    if (currentItem < argument.code - 1) {
                        (target.binding!!.pagerView as ViewPager2).setCurrentItem(
                            (target.binding!!.pagerView as ViewPager2).currentItem + 1
                        )
                    } else {
                        (target.binding!!.pagerView as ViewPager2).setCurrentItem(0, false)
                    }
                }
            }
             28 -> {
                 argument as SerialExecutor
                 target as Runnable
                 // Same as kind 0. scheduleNext always runs after the task.
                 try {
                     target.run()
                 } finally {
                     argument.scheduleNext()
                 }
             }
         }
    }

}

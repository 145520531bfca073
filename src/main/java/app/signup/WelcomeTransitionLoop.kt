/*
 * Cycles the welcome carousel: after one interval, each step records the next page, picks which of
 * the two view sets fades out and which fades in, updates the cards, plays all six fades together,
 * waits another interval, then swaps roles and advances. The loop never ends on its own, so it
 * stops only when the coroutine is cancelled.
 */
package app.signup

import android.animation.AnimatorSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.runWelcomeTransitions(
    host: OnboardWelcomeFragment,
    views: ArrayList<*>,
) {
    val slideDelay = host.autoSlideInterval
    // Starts on the page after the current one and wraps; with currentPage 2 and three views,
    // index is 0. An empty list makes this modulo throw.
    var index = (host.currentPage + 1) % views.size
    delay(slideDelay)
    while (true) {
        if (index >= views.size) break
        // Carousel transition between the two welcome view sets
        host.currentPage = index
        val binding = host._binding!!
        // When the first set is showing, it fades out and the second fades in; the false branch
        // reverses this.
        val p: TransitionViews = when (host.showFirstImage) {
            true -> TransitionViews(
                binding.ivWelcome,
                binding.tvWelcomeTitle,
                binding.tvWelcomeAuthor,
                binding.ivWelcome2,
                binding.tvWelcomeTitle2,
                binding.tvWelcomeAuthor2
            )
            false -> TransitionViews(
                binding.ivWelcome2,
                binding.tvWelcomeTitle2,
                binding.tvWelcomeAuthor2,
                binding.ivWelcome,
                binding.tvWelcomeTitle,
                binding.tvWelcomeAuthor
            )
        }

        host.pageListener = p

        host.updateCards(index, !host.showFirstImage)
        val set = AnimatorSet()
        set.playTogether(
            OnboardWelcomeFragment.createFadeOut(host, p.fadeOutView),
            OnboardWelcomeFragment.createFadeOut(host, p.fadeOutTitle),
            OnboardWelcomeFragment.createFadeOut(host, p.fadeOutAuthor),
            OnboardWelcomeFragment.createFadeIn(host, p.fadeInView),
            OnboardWelcomeFragment.createFadeIn(host, p.fadeInTitle),
            OnboardWelcomeFragment.createFadeIn(host, p.fadeInAuthor)
        )
        set.start()
        delay(slideDelay)
        // Flipped only after the delay, so the next step fades out the set that just appeared.
        host.showFirstImage = !host.showFirstImage
        index++
        index %= views.size
    }
}

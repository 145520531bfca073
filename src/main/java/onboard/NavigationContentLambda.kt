/*
 * Supplies the content bodies for OnboardFragment, chosen by generatedId. Id 0 wraps content built
 * from this class with id 1 in ThemeWrapper. Id 1 renders OnboardScreens.OnboardRoute with the
 * fragment's four view models and an action callback. Both bodies run only when composer.O returns
 * true, and otherwise call R.
 */
package onboard

import app.theme.ThemeWrapper
import app.ui2.OnboardScreens

internal class NavigationContentLambda(
    private val owner: OnboardFragment,
    private val generatedId: Int,
) : Function2<Any,Any,Unit> {
  override fun invoke(special: Any, changed: Any) {
      when(generatedId)     {
          0 ->     {
              val composer = special as t0.p_2
              val i = changed as Int

              // O receives bit 0 of changed and whether bits 0–1 differ from 2. For example,
              // changed 2 gives O(0, false), and changed 3 gives O(1, true).
              if ((composer as t0.t_2).O((i and 1), (i and 3) != 2)) {
                  ThemeWrapper(
                      composable = b1.b0_2.c(
                      1343212527,
                      NavigationContentLambda(owner, 1), (composer)
                  ),  composer, 6)
              }    else    {(composer as t0.t_2).R()}
              }

          else ->      {
              val composer = special as t0.p_2
              val i = changed as Int
              if ((composer as t0.t_2).O((i and 1), (i and 3) != 2)) {
                  val onboardViewModel = owner.onboardViewModel
                  val pipaViewModel = owner.pipaViewModel
                  val accountViewModel = owner.accountViewModel
                  val regionViewModel = owner.regionViewModel
                  // Reuses the remembered action callback unless the owner changed.
                  val ownerChanged = composer.h(owner)
                  // A new lambda is also created when L returns t0.o_2.a. The new lambda is handed
                  // to g0 and used as onAction for this pass.
                  var onAction = composer.L()
                  if (ownerChanged || onAction === t0.o_2.a) {
                      onAction = NavigationActionLambda(
                          owner,
                          1
                      )
                      composer.g0(onAction)
                  }
                  // The id 1 action lambda routes every emitted action to owner.handleAction.
                  OnboardScreens.OnboardRoute(
                      onboardViewModel,
                      pipaViewModel,
                      accountViewModel,
                      regionViewModel,
                      onAction as Function1<Any, Unit>,
                      null,
                      composer,
                      4680
                  )
              }
              else (composer as t0.t_2).R()
          }
      }
  }
}

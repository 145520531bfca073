/*
 * Receives values from the onboarding UI. Id 0 stores the value as the fragment's account, and any
 * other id passes it to handleAction. A value of the wrong type throws ClassCastException.
 */
package onboard

import app.model.ArticleState
import app.ui2.OnboardAction

class NavigationActionLambda(
    private val owner: OnboardFragment,
    private val generatedId: Int,
) : Function1<Any, Unit> {
  override fun invoke(p: Any) {
      when(generatedId)    {
          0 ->
          {
              owner.account = p as ArticleState
          }
          else ->     {
              owner.handleAction(p as OnboardAction)
          }
      }
  }
}

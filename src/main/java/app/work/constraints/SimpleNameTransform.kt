/*
 * Maps a constraint controller to its class's simple name for log messages.
 */
package app.work.constraints

import app.work.controllers.ConstraintController

object SimpleNameTransform : (ConstraintController<*>) -> String {
    override fun invoke(controller: ConstraintController<*>): String {
        return controller.javaClass.simpleName
    }
}

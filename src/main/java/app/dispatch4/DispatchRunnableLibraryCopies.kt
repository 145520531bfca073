// Kind 0 of DispatchRunnable: a second copy of datatransport's JobInfoSchedulerService code (the job
// finishing after its upload), which the library on the class path holds; no app code creates
// this kind. Kept outside the build for good (README).
package app.dispatch4

import android.app.job.JobParameters
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

private fun libraryCopies(kind: Int, target: Any?, argument: Any?): Any? = when (kind) {
            0 -> {
                val service = target as JobInfoSchedulerService
                val parameters = argument as JobParameters
                // Passing false reports the job as done without asking the scheduler to reschedule
                // it.
                service.jobFinished(parameters, false)
            }
    else -> null
}

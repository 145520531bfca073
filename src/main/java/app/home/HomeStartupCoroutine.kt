/*
 * Runs one startup collection for the home activity, selected by stage. The wrapper stages restart
 * an inner stage through repeatOnLifecycle: the default branch reruns stage 0 while STARTED, stage
 * 2 reruns stage 1 while RESUMED, and stage 4 reruns stage 3 while STARTED. Stage 0 picks a window
 * layout backend and collects layout info on the main dispatcher into HomeStateCollector(activity,
 * 0). Stage 1 forwards MainApplication.sharedState to HomeStateCollector(activity, 1), and stage 3
 * feeds connectivity state to HomeStateCollector(activity, 2). Any stage other than 0 to 4 takes
 * the default branch.
 */
package app.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.bridge3.WindowExtensionsProvider
import app.channel.BufferPolicy
import app.dispatcher.MainDispatcherHolder
import app.flow.BufferedCallbackFlow
import app.flow.FlowOperators
import app.stream.ForwardingCollector
import app.util.ExtensionVersion
import app.util.SemanticVersion
import app.window.LayoutInfoTracker
import app.window.LayoutTrackerFactory
import app.window.MetricsCalculator
import app.window.backend.LayoutBackend
import app.window.sidecar.SidecarAdapter
import app.window.sidecar.SidecarBackend
import app.window.sidecar.SidecarVersionReader
import com.lorlevex.news.MainApplication
import com.lorlevex.news.features.home.HomeActivity
import kotlin.concurrent.withLock
import kotlin.coroutines.EmptyCoroutineContext

class HomeStartupCoroutine(
    private val activity: HomeActivity,
    private val stage: Int
) {
    /**
     * Suspends for as long as the chosen collection runs and returns only when it completes or is
     * cancelled.
     */
    suspend fun run() {
        when (stage) {
            0 -> {
                // Prefer the extension backend; otherwise use the shared sidecar backend
                var backend: LayoutBackend? = LayoutTrackerFactory.extensionBackend.value
                if (backend == null) {
                    // Double-checked creation: the outer check skips the lock once an instance
                    // exists, and the inner check under the lock makes concurrent callers build
                    // only one SidecarBackend.
                    if (SidecarBackend.instance == null) {
                        SidecarBackend.lock.withLock {
                            if (SidecarBackend.instance == null) {
                                val sidecarAdapter: SidecarAdapter? = try {
                                    val version = SidecarVersionReader.readVersion()
                                    // An adapter is made only when a version can be read and is at
                                    // least the required version, and only if it reports itself
                                    // valid. A null version, a lower one or any thrown error gives
                                    // a null adapter.
                                    if (version != null &&
                                        version.bigInteger.value >= SemanticVersion.required.bigInteger.value
                                    ) {
                                        SidecarAdapter(activity).takeIf { it.isValid() }
                                    } else {
                                        null
                                    }
                                } catch (e: Throwable) {
                                    null
                                }
                                // The backend is stored even with a null adapter, so later calls
                                // reuse it and do not retry the version check.
                                SidecarBackend.instance = SidecarBackend(sidecarAdapter)
                            }
                        }
                    }
                    // By this point the shared instance was assigned in the lock block above or by
                    // an earlier call.
                    backend = SidecarBackend.instance!!
                }

                val metricsCalculator = MetricsCalculator()
                val windowExtensions = WindowExtensionsProvider(6)
                ExtensionVersion.getVendorApiLevel2()
                val layoutStateTracker = LayoutInfoTracker(metricsCalculator, backend, windowExtensions)

                val layoutFlow = BufferedCallbackFlow(
                    androidx.lifecycle.l(layoutStateTracker, activity, null, 11),
                    EmptyCoroutineContext,
                    -2,
                    BufferPolicy.SUSPEND
                )

                // Layout updates are delivered on the main dispatcher before HomeStateCollector
                // stage 0 handles them.
                FlowOperators.runOn(layoutFlow, MainDispatcherHolder.dispatcher)
                    .collect(HomeStateCollector(activity, 0))
            }
            1 -> {
                // The forwarding collector sits between the shared state flow and
                // HomeStateCollector stage 1.
                MainApplication.sharedState.collect(
                    ForwardingCollector(HomeStateCollector(activity, 1), 1)
                )
            }
            2 -> {
                // repeatOnLifecycle starts stage 1 each time the activity reaches RESUMED and
                // cancels it when it drops below that state.
                activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    HomeStartupCoroutine(activity, 1).run()
                }
            }
            3 -> {
                // Collection goes through the flow's source, and each connectivity value reaches
                // HomeStateCollector stage 2.
                activity.networkStateViewModel.connectivityStateFlow.source.collect(
                    HomeStateCollector(activity, 2)
                )
            }
            4 -> {
                activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    HomeStartupCoroutine(activity, 3).run()
                }
            }
            else -> {
                // Same restart pattern, but called on the activity's Lifecycle object: stage 0
                // restarts on each STARTED and is cancelled on stop.
                activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    HomeStartupCoroutine(activity, 0).run()
                }
            }
        }
    }
}

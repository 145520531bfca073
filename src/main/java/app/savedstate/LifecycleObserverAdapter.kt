/*
 * Reacts to lifecycle events in one of several ways chosen by [kind], which the constructors set
 * and which also fixes the type that [target] is cast to. Kinds 0 and 2 throw unless the first
 * event is ON_CREATE, then detach before doing one-time work. Kind 0 rebuilds the classes listed
 * in a saved bundle and reattaches the owner's view models. Kinds 3 and 4 move focus on the first
 * ON_RESUME, and kind 5 acts on whatever event arrives first; all three then detach. Kind 1
 * forwards every event to generated adapters, and any other kind calls b(false) on each event
 * without ever detaching.
 */
package app.savedstate

import android.os.Handler
import androidx.lifecycle.GeneratedAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MethodCallsLogger
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.d1_2
import androidx.lifecycle.e1_2
import androidx.lifecycle.r_2
import androidx.recyclerview.widget.k1_2
import com.lansano.otpublishers.headless.UI.TVUI.fragments.n_2
import com.lansano.otpublishers.headless.UI.TVUI.fragments.o_2
import app.savedstate.c_2
import app.savedstate.g_2
import app.repository.v0_2

/** Lifecycle observer whose reaction to events depends on [kind]. */
class LifecycleObserverAdapter : LifecycleEventObserver {
    /**
     * A value matched by none of the numbered branches reaches the else branch, which casts target
     * to v0_2.
     */
    val kind: Int
    val target: Any?

    constructor(holder: k1_2, owner: hh.g_2, kind: Int) {
        this.kind = kind
        this.target = owner
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * The array is kept as is and walked again on every event.
     */
    constructor(generatedAdapters: Array<GeneratedAdapter>) {
        this.kind = 1
        this.target = generatedAdapters
    }

    constructor(owner: g_2) {
        this.kind = 0
        this.target = owner
    }

    constructor(provider: e1_2) {
        this.kind = 2
        this.target = provider
    }

    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (kind) {
            0 -> {
                // Recreates every class registered under the restarter key and reattaches the view models.
                val owner = target as g_2
                // The check comes before removeObserver, so a wrong first event throws while this
                // observer is still registered.
                if (event != Lifecycle.Event.ON_CREATE) {
                    throw AssertionError("Next event must be ON_CREATE")
                }
                // Detaching first means the restore runs at most once per registration.
                source.lifecycle.removeObserver(this)
                val bundle = owner.savedStateRegistry.a("androidx.savedstate.Restarter")
                // A null bundle means nothing was saved under the key, so nothing is rebuilt.
                if (bundle != null) {
                    val strings = bundle.getStringArrayList("classes_to_restore")
                        ?: throw IllegalStateException(
                            "SavedState with restored state for the component \"androidx.savedstate.Restarter\" must contain list of strings by the key \"classes_to_restore\""
                        )
                    for (className in strings) {
                        val recreatedClass = try {
                            // Passing false loads the class without initializing it; asSubclass
                            // throws ClassCastException when the class is not a c_2.
                            Class.forName(className, false, LifecycleObserverAdapter::class.java.classLoader)
                                .asSubclass(c_2::class.java)
                        } catch (e: ClassNotFoundException) {
                            throw RuntimeException("Class $className wasn't found", e)
                        }
                        val constructor = try {
                            recreatedClass.getDeclaredConstructor()
                        } catch (e: NoSuchMethodException) {
                            throw IllegalStateException(
                                "Class " + recreatedClass.simpleName + " must have " +
                                        "default constructor in order to be automatically recreated",
                                e
                            )
                        }
                        // This lets a private no-argument constructor be used.
                        constructor.isAccessible = true
                        val newInstance = try {
                            constructor.newInstance()
                        } catch (e: Exception) {
                            throw RuntimeException("Failed to instantiate $className", e)
                        }
                        // The new instance is only cast to r_2, so a class that is not one fails
                        // here with ClassCastException.
                        newInstance as r_2
                        // This check sits inside the loop, after instantiation, so the first
                        // listed class is still built before a wrong owner throws.
                        if (owner !is ViewModelStoreOwner) {
                            throw IllegalStateException(
                                "Internal error: OnRecreation should be registered only on components that implement ViewModelStoreOwner. Received owner: $owner"
                            )
                        }
                        val viewModelStore = owner.viewModelStore
                        val savedStateRegistry = owner.savedStateRegistry
                        val viewModels = viewModelStore.a
                        // The loop walks a copy of the keys, so calls that change the map cannot
                        // disturb it, and keys mapped to null are skipped; this whole pass repeats
                        // once per restored class name.
                        for (key in HashSet(viewModels.keys)) {
                            val viewModel = viewModels[key] as ViewModel? ?: continue
                            d1_2.c(viewModel, savedStateRegistry, owner.lifecycle)
                        }
                        // d() runs only when the store holds at least one key, for example two
                        // view models give one call per class name and an empty store gives none.
                        if (HashSet(viewModels.keys).isNotEmpty()) {
                            savedStateRegistry.d()
                        }
                    }
                }
            }
            1 -> {
                // A single logger is shared across both passes of this event.
                val logger = MethodCallsLogger()
                val components = target as Array<GeneratedAdapter>
                // Each registered adapter is called first for the event itself, then for any event.
                for (component in components) {
                    component.callMethods(source, event, false, logger)
                }
                for (component in components) {
                    component.callMethods(source, event, true, logger)
                }
            }
            2 -> {
                // This is the same one-shot pattern as kind 0, but a wrong event raises
                // IllegalStateException rather than AssertionError.
                if (event != Lifecycle.Event.ON_CREATE) {
                    throw IllegalStateException("Next event must be ON_CREATE, it was $event")
                }
                source.lifecycle.removeObserver(this)
                (target as e1_2).b()
            }
            3 -> {
                // On resume, focus the first visible view and stop observing.
                val fragment = target as o_2
                // Other events are ignored, and the observer stays attached until a resume
                // arrives.
                if (event.compareTo(Lifecycle.Event.ON_RESUME) == 0) {
                    // The order is F, then G, then r: the first non-null view with visibility 0
                    // gets focus and an n_2 task posted after 100 ms, tagged 0 for F or 1 for G; r
                    // gets focus and an accessibility event but no delayed task.
                    if (fragment.F != null && fragment.F.visibility == 0) {
                        fragment.F.requestFocus()
                        Handler().postDelayed(
                            n_2(
                                fragment, 0
                            ), 100L
                        )
                    } else if (fragment.G != null && fragment.G.visibility == 0) {
                        fragment.G.requestFocus()
                        Handler().postDelayed(
                            n_2(
                                fragment, 1
                            ), 100L
                        )
                    } else if (fragment.r != null) {
                        fragment.r.requestFocus()
                        fragment.r.sendAccessibilityEvent(32768)
                    }
                    // Removal happens on the first ON_RESUME even when none of the three views
                    // exist.
                    fragment.lifecycle.removeObserver(this)
                }
            }
            4 -> {
                val fragment = target as com.lansano.otpublishers.headless.cmp.ui.tv.fragments.e_2
                if (event.compareTo(Lifecycle.Event.ON_RESUME) == 0) {
                    // The nested negations give the same order as kind 3, F, then G, then r, with
                    // d_2 tagged 0 or 1.
                    if (fragment.F == null || fragment.F!!.visibility != 0) {
                        if (fragment.G == null || fragment.G!!.visibility != 0) {
                            if (fragment.r != null) {
                                fragment.r!!.requestFocus()
                                fragment.r!!.sendAccessibilityEvent(32768)
                            }
                        } else {
                            fragment.G!!.requestFocus()
                            Handler().postDelayed(
                                com.lansano.otpublishers.headless.cmp.ui.tv.fragments.d_2(
                                    fragment, 1
                                ), 100L
                            )
                        }
                    } else {
                        fragment.F!!.requestFocus()
                        Handler().postDelayed(
                            com.lansano.otpublishers.headless.cmp.ui.tv.fragments.d_2(
                                fragment, 0
                            ), 100L
                        )
                    }
                    fragment.lifecycle.removeObserver(this)
                }
            }
            // There is no event check, so whichever event arrives first triggers this work and the
            // detach.
            5 -> {
                val activity = target as e.n_2
                e.n_2.`_access$ensureViewModelStore`(activity)
                activity.lifecycle.removeObserver(this)
            }
            else -> (target as v0_2).b(false)
        }
    }
}

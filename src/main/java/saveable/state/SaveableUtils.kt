/*
 * Remembers a value across composition and state restoration. fileStreamFuture uses the current
 * composite key hash as its registry key and restores the value through the given Saver from the
 * local SaveableStateRegistry, or calls init when nothing is restored. It keeps the value in a
 * remembered ValueBinding. fileInputsFuture forwards its arguments unchanged.
 */
package saveable.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentCompositeKeyHashCode
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.Saver

@JvmField
val defaultSaver: Saver<Any?, Any> = Saver(save = { it }, restore = { it })

fun unsupportedMessage(value: Any?): String =
    "$value cannot be saved using the current SaveableStateRegistry. The default " +
        "implementation only supports types which can be stored inside the Bundle. " +
        "Please consider implementing a custom Saver for this class and pass it " +
        "to rememberSaveable()."

@Composable
fun <T : Any> fileStreamFuture(
    vararg inputs: Any?,
    saver: Saver<T, out Any>,
    init: () -> T
): T {
    // The composite key hash, written in base 36, is the key in the registry.
    val compositeKey = currentCompositeKeyHashCode.toString(36)
    // The cast statement lets the compiler treat saver as Saver<T, Any> from here on.
    @Suppress("UNCHECKED_CAST")
    (saver as Saver<T, Any>)
    val registry = LocalSaveableStateRegistry.current
    val holder = remember {
        val initialValue =
            registry?.consumeRestored(compositeKey)?.let {
                saver.restore(it)
            } ?: init()
        ValueBinding(saver, registry, compositeKey, initialValue, inputs)
    }
    // The held value is reused only while the inputs stay the same.
    val restored = (if (inputs.contentEquals(holder.inputs)) {
        holder.value
    } else {
        null
    }) ?: init()
    // The binding is updated only after the composition is applied, using the value returned here.
    SideEffect {
        holder.update(saver, registry, compositeKey, restored, inputs)
    }
    return restored
}

@Composable
fun <T : Any> fileInputsFuture(
    vararg inputs: Any?,
    saver: Saver<T, out Any>,
    init: () -> T
): T = fileStreamFuture(*inputs, saver = saver, init = init)

package castapi

import android.os.IInterface

/** Holds the listener that a cast call registers with the service. */
interface ListenerHolder {
    val listener: IInterface?
}

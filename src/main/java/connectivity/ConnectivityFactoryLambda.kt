/*
 * Builds the callback objects for AndroidConnectivityObserver's lazy fields. Id 0 creates an i0_2,
 * and any other id creates a ConnectivityNetworkCallback. Both receive the analytics logger and
 * the shared connectivity state.
 */
package connectivity

import com.google.android.gms.common.api.internal.i0_2

public class ConnectivityFactoryLambda(
    private val owner: AndroidConnectivityObserver,
    private val generatedId: Int,
) : () -> Any {
    override fun invoke(): Any {
        val connectivitystate = owner.connectivityState
        // Reading the lateinit field here means the lazy value must not be read before the owner's
        // analytics is set.
        val analytics = owner.analytics
        val logger = analytics.c.b

        return when(generatedId)    {
            0 ->  {
                i0_2(
                    logger,
                    connectivitystate,
                )
            }

            else -> {
                ConnectivityNetworkCallback(
                    logger,
                    connectivitystate,
                )
            }
        }
    }
}

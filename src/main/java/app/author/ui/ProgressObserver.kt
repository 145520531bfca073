/*
 * Both kinds cast the value to Int and animate the indicator to it. A null or non-Int value
 * throws.
 */
package app.author.ui

import com.google.android.material.progressindicator.LinearProgressIndicator

class ProgressObserver(private val kind:Int,private val indicator: LinearProgressIndicator):(Any?) -> Any{
    override fun invoke(p0: Any?): Any =
        if(kind==0)
        p0.let{indicator.setProgressCompat(it as Int,true)}
    else
    p0.let{indicator.setProgressCompat(it as Int,true)}
}

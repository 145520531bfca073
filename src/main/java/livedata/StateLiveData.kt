package livedata

import androidx.lifecycle.MutableLiveData

/**
 * A MutableLiveData that the billing lifecycle keeps for one state (purchases, product details,
 * response codes); owner is what it was made for.
 */
class StateLiveData<T>(val owner: Any?) : MutableLiveData<T>()

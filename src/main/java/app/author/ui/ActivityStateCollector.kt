package app.author.ui

import androidx.lifecycle.d1_2
import androidx.lifecycle.o_2
import androidx.lifecycle.v_2

class ActivityStateCollector(private val kind:Int,private val fragment: AuthorFragment){
    /**
     * Both kinds feed uiStateFlow into the same o_2(fragment, 6) collector. Only the non-zero kind
     * ties it to viewLifecycleOwner and STARTED.
     */
    suspend fun collect()=
        if(kind==0)fragment.activityViewModel.uiStateFlow.flow.collect(o_2(fragment,6))
    else d1_2.l(fragment.viewLifecycleOwner,v_2.STARTED){fragment.activityViewModel.uiStateFlow.flow.collect(o_2(fragment,6))}
}

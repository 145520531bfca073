package app.author.ui

import androidx.lifecycle.d1_2
import androidx.lifecycle.WindowStateCollector
import androidx.lifecycle.v_2

class ActivityStateCollector(private val kind:Int,private val fragment: AuthorFragment){
    /**
     * Both kinds feed uiStateFlow into the same WindowStateCollector(fragment, 6). Only the non-zero kind
     * ties it to viewLifecycleOwner and STARTED.
     */
    suspend fun collect()=
        if(kind==0)fragment.activityViewModel.uiStateFlow.flow.collect(WindowStateCollector(fragment,6))
    else d1_2.l(fragment.viewLifecycleOwner,v_2.STARTED){fragment.activityViewModel.uiStateFlow.flow.collect(WindowStateCollector(fragment,6))}
}

/*
 * Inflates the podcast home layout and keeps its root together with the app bar, toolbar, tabs,
 * pager, notice banner and close icon, so the screen can read them directly.
 */
package com.lorlevex.news.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.R

/** The views of the podcast home (fragment_epoch_casts_home.xml): the term tabs and their pages. */
class FragmentEpochCastsHomeBinding(
    private val rootView: View,
    val appBar: AppBarLayout,
    val toolbar: Toolbar,
    val tabs: TabLayout,
    val viewPager: ViewPager2,
    val noticeBanner: View,
    val ivClose: ImageView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Lets Java callers call inflate as a static method of the class, without going through
         * Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentEpochCastsHomeBinding {
            val view = inflater.inflate(R.layout.fragment_epoch_casts_home, parent, attachToParent)
            // Each view is found by id under the view that inflate returned, and the binding keeps
            // that view as its root.
            return FragmentEpochCastsHomeBinding(
                view,
                view.findViewById(R.id.appBar),
                view.findViewById(R.id.toolbar),
                view.findViewById(R.id.tabs),
                view.findViewById(R.id.viewPager),
                view.findViewById(R.id.noticeBanner),
                view.findViewById(R.id.ivClose)
            )
        }
    }
}

/*
 * Maps offer slides to pages the same way OfferSlideAdapter does, but each page is an
 * OnboardOfferTitleFragment, built under the same three argument keys.
 */
package onboard

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.account.OnboardOfferTitleFragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lorlevex.news.pipa.json.RawOfferParameters

class OfferSlideFragmentAdapter(fragmentActivity: FragmentActivity,
                                private val slides: List<RawOfferParameters.Image>)
  : FragmentStateAdapter(fragmentActivity) {

    override fun createFragment(position: Int): Fragment {

        // Positions run from 0 to slides.size - 1, matching getItemCount(), so this lookup is in
        // range for the immutable list.
        val imageSlide = slides[position]
        val imageUrl = imageSlide.url
        val title = imageSlide.title
        val description = imageSlide.description

        val fragment = OnboardOfferTitleFragment()
        val bundle = Bundle()
        bundle.putString("extra_offer_image_url", imageUrl)
        bundle.putString("extra_offer_title", title)
        bundle.putString("extra_offer_description", description)

        // Arguments survive fragment recreation, so a restored page shows the same slide.
        fragment.arguments = bundle
        return fragment
    }


    override fun getItemCount(): Int {
        return slides.size
    }
}

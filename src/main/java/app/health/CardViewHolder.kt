package app.health

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.b_2

/**
 * The binding root is cast to CardView, so any other root type fails when the holder is built.
 */
class CardViewHolder(val binding: b_2) :
    RecyclerView.ViewHolder(binding.a as CardView)

/*
 * Holds a FiveViewBinding for a RecyclerView row whose item view is binding.a cast to CardView.
 */
package app.health

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.FiveViewBinding

class CardViewHolder(val binding: FiveViewBinding) :
    RecyclerView.ViewHolder(binding.a as CardView)

/*
 * Wraps a generated view binding; the binding's a field, cast to TextView, serves as the holder's
 * item view.
 */
package app.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.FiveViewBinding

class BindingViewHolder2(
    val binding: FiveViewBinding
) : RecyclerView.ViewHolder(binding.a as TextView) {
}

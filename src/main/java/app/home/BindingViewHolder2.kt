package app.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.b_2

class BindingViewHolder2(
    val binding: b_2
) : RecyclerView.ViewHolder(binding.a as TextView) {
}

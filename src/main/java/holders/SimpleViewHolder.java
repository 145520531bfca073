package holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row that shows its layout as inflated (dividers, spacers): nothing is looked up or bound. */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}

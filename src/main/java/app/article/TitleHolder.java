/*
 * Row holder whose title field the constructor leaves null; other code must assign it before use.
 */
package app.article;

import android.view.View;
import android.widget.TextView;

public final class TitleHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public TextView title;

    public TitleHolder(View view) {
        super(view);
    }

}

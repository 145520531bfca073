/*
 * Holds a row with a web view that the constructor leaves null, for the binding code to assign.
 */
package app.offer;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

public final class WebViewHolder extends RecyclerView.ViewHolder {

    public WebView webView;

    public WebViewHolder(View itemView) {
        super(itemView);
    }
}

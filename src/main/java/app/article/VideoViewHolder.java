/*
 * Video row holder that passes its adapter's ads helper and content handler to the base class and
 * turns on the player's controller.
 */
package app.article;

import android.view.View;

import app.video.BaseVideoViewHolder;

public final class VideoViewHolder extends BaseVideoViewHolder {
   public final ArticleAdapter config;

   public VideoViewHolder(ArticleAdapter adapter, View view) {
      super(view, adapter.adsHelper, adapter.contentHandler);
      this.config = adapter;
      this.playerView.setUseController(true);
   }
}

/*
 * Runs a deferred step for an article detail fragment that shows a template and then pauses
 * playback. It only acts if the fragment is still resumed when the runnable executes. It reads the
 * fragment's template callback and views at run time, and the payload from the held action.
 */
package app.article;

import jm.ArticleDetailFragment;

import androidx.fragment.app.FragmentActivity;

import app.pipa.state.PipaAction;
import app.web.ReflectionProxy;

public final class DeferredFragmentRefresh implements Runnable {
   public final int mode;
   public final ArticleDetailFragment fragment;
   public final FragmentActivity activity;
   public final PipaAction contentHolder;

   public DeferredFragmentRefresh(ArticleDetailFragment fragment, FragmentActivity activity, PipaAction contentHolder, int mode) {
      this.mode = mode;
      this.fragment = fragment;
      this.activity = activity;
      this.contentHolder = contentHolder;
   }

   @Override
   public final void run() {
      // mode picks a branch, but both branches run the same steps.
      switch (this.mode) {
         case 0:
            // Checking isResumed at run time means a runnable posted before the fragment paused
            // does nothing.
            if (this.fragment.isResumed()) {
               ReflectionProxy.showTemplate(this.activity, this.fragment.pipaTemplateCallback, this.fragment.paywallTemplateView, this.fragment.pipaTemplateWebView, this.contentHolder.payload, this.fragment, null);
               // Playback is paused only after the template has been handed to showTemplate.
               this.fragment.pausePlayback();
            }
            break;
         default:
            if (this.fragment.isResumed()) {
               ReflectionProxy.showTemplate(this.activity, this.fragment.pipaTemplateCallback, this.fragment.paywallTemplateView, this.fragment.pipaTemplateWebView, this.contentHolder.payload, this.fragment, null);
               this.fragment.pausePlayback();
            }
      }

   }
}

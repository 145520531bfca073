/*
 * Shows a non-cancelable dialog that plays a raw-resource intro video and has explore and close
 * buttons. onCreateView inflates the layout and builds the binding by looking up each required
 * child in turn, throwing with the name of the first one that is missing. onViewCreated wires up
 * the buttons and the video, and onStart makes the window transparent and full width. Between
 * creation and destruction of the view, onPause and onResume pause and restart the video.
 */
package app.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.databinding.EngagementBarBinding
import app.device.DeviceInfo2
import com.google.android.material.button.MaterialButton
import com.lorlevex.news.R

/**
 * What is new dialog fragment class
 */

class WhatsNewDialogFragment : DialogFragment() {

    /**
     * This is non-null only from onCreateView to onDestroyView; binding unwraps it with !!, so
     * reading binding outside that span throws.
     */
    private var _binding: EngagementBarBinding? = null

    val binding: EngagementBarBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        isCancelable = false

        // Disable dialog dismissal on outside touch and back press
        dialog?.apply {
            setCancelable(false)
        }

        // Inflate the layout
        val view = inflater.inflate(R.layout.what_is_new, container, false)

        // Bind views; the id of the first missing view is reported
        var missingId = R.id.btn_explore
        // missingId is set just before each lookup, so when a lookup returns null it still holds
        // that view's id; for example, a missing iv_main_graph leaves it at R.id.iv_main_graph.
        val btnExplore = ViewBindings.findChildViewById<View>(view, R.id.btn_explore) as MaterialButton?
        if (btnExplore != null) {
            missingId = R.id.btn_x_mark
            val btnXMark = ViewBindings.findChildViewById<View>(view, R.id.btn_x_mark) as ImageView?
            if (btnXMark != null) {
                missingId = R.id.iv_main_graph
                val ivMainGraph = ViewBindings.findChildViewById<View>(view, R.id.iv_main_graph) as ImageView?
                if (ivMainGraph != null) {
                    missingId = R.id.media_container
                    val mediaContainer = ViewBindings.findChildViewById<View>(view, R.id.media_container) as FrameLayout?
                    if (mediaContainer != null) {
                        missingId = R.id.new_homepage_description
                        // The three text views are only checked for presence, and the binding
                        // keeps no reference to them.
                        if ((ViewBindings.findChildViewById<View>(view, R.id.new_homepage_description) as TextView?) != null) {
                            missingId = R.id.new_homepage_experience
                            if ((ViewBindings.findChildViewById<View>(view, R.id.new_homepage_experience) as TextView?) != null) {
                                missingId = R.id.tv_whats_new
                                if ((ViewBindings.findChildViewById<View>(view, R.id.tv_whats_new) as TextView?) != null) {
                                    missingId = R.id.video_view
                                    val videoView = ViewBindings.findChildViewById<View>(view, R.id.video_view) as VideoView?
                                    if (videoView != null) {
                                        // The cast makes a layout with any other root type fail
                                        // here with ClassCastException.
                                        val root = view as ConstraintLayout
                                        _binding = EngagementBarBinding(
                                            root,
                                            btnExplore,
                                            btnXMark,
                                            ivMainGraph,
                                            mediaContainer,
                                            videoView
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only after a lookup returned null, and getResourceName turns the numeric
        // id into a readable resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val deviceInfo = DeviceInfo2.get(requireContext())

        // Set up click listeners
        binding.btnExplore.setOnClickListener(CoroutineClickListener(this, deviceInfo, 0))
        // Both buttons use CoroutineClickListener, told apart by codes 0 and 1.
        binding.btnXMark.setOnClickListener(CoroutineClickListener(this, deviceInfo, 1))

        binding.ivMainGraph.visibility = View.GONE // Hide the image
        binding.videoView.visibility = View.VISIBLE // Ensure VideoView is visible

        // Set the video path
        val videoUri = Uri.parse("android.resource://" + requireContext().packageName + "/raw/whats_new_intro")
        val videoView = binding.videoView
        // The android.resource uri points at the raw whats_new_intro resource inside this app's
        // own package.
        videoView.setVideoURI(videoUri)

        videoView.setOnPreparedListener(LoopingVideoPreparedListener(videoView))

        // Handle errors in video playback
        videoView.setOnErrorListener(VideoErrorListener(this))

        // Start the video playback
        videoView.post {
            // Posting defers start until the view's message queue reaches it, after onViewCreated
            // has returned.
            videoView.start()
        }
    }

    /**
     * Playback stops before _binding is cleared, because binding throws once _binding is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Stop the video playback
        binding.videoView.stopPlayback()
        // Clear references to avoid memory leaks
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pause video when the fragment is paused
        binding.videoView.pause()
    }

    /**
     * onResume also runs on the first showing, right after onViewCreated, so start is called here
     * as well as in the posted start.
     */
    override fun onResume() {
        super.onResume()
        // Resume video when the fragment is resumed
        binding.videoView.start()
    }

    /**
     * When the dialog or its window is null, neither the background nor the size is changed.
     */
    override fun onStart() {
        super.onStart()
        // Set transparent background and full width
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The height stays WRAP_CONTENT, so the window is only as tall as its layout.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}

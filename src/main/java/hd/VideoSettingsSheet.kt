/*
 * Shows a bottom sheet of playback settings for the shared PlayerHolder player, with one summary
 * row per category that has choices. onViewCreated reads the player's current tracks and speed and
 * fills captionOptions, qualityOptions and speedOptions. It records the summary rows in sections
 * under keys 2 (captions), 3 (quality) and 4 (speed). Because sections is a HashMap, its entries
 * are sorted before they are submitted to the mode-0 MultiViewAdapter. The view binding exists
 * only between onCreateView and onDestroyView.
 */
package hd

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.recyclerview.widget.RecyclerView

import app.helpers.CommonUtils
import magazine.SortComparator
import com.lorlevex.news.R
import app.player.PlayerHolder
import bindings.ContentItemBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import sheet.BaseBottomSheetFragment
import androidx.viewbinding.ViewBindings as ViewLookup

class VideoSettingsSheet : BaseBottomSheetFragment() {

    /**
     * Created on first use and kept for the fragment's lifetime, so a recreated view attaches the
     * same adapter.
     */
    val adapter by lazy {
        MultiViewAdapter(this)
    }

    /**
     * Non-null only while the view exists; the !! reads in onViewCreated depend on onCreateView
     * having set it.
     */
    var binding: ContentItemBinding? = null

    /**
     * Caption choices, cleared and rebuilt on each onViewCreated; index 0 becomes the None option
     * whenever any caption track qualifies.
     */
    val captionOptions = ArrayList<SubtitleOption>()
    val qualityOptions = ArrayList<QualityOption>()

    /**
     * A var because it is replaced by the mapped speed list rather than cleared and refilled.
     */
    var speedOptions = ArrayList<SpeedOption>()
    /**
     * Summary rows keyed by category; a category with nothing to choose gets no key and so no row.
     */
    val sections = HashMap<Int, SettingsEntry>()

    /**
     * Format of the selected caption track; null makes the None option the chosen one.
     */
    var selectedText: Format? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).also { setting ->
            // open the sheet fully expanded
            setting.behavior.state = 3
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated root must be a FrameLayout containing settingList; otherwise creation
        // throws.
        val view = inflater.inflate(R.layout.fragment_video_setting, container, false)
        val root = ViewLookup.findChildViewById(view, R.id.settingList) as RecyclerView? ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.settingList)}")
        binding = ContentItemBinding((view as FrameLayout), root)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // itself lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.recyclerView.adapter = adapter
        // With no item animator, submitted lists replace rows without change animations.
        binding!!.recyclerView.itemAnimator = null
        // State is reset before the player is read, so a reopened view does not repeat earlier
        // caption options or sections.
        sections.clear()
        captionOptions.clear()
        selectedText = null

        // With no player, no caption, quality or speed rows are built and an empty list is
        // submitted.
        PlayerHolder.player?.let { player ->
            val groups = player.currentTracks.groups
            groups.forEach { group ->
                val isSelected = group.isSelected
                val trackGroup = group.mediaTrackGroup
                // Text groups are read even when unselected so that every caption language
                // appears; other groups count only when selected, and types other than text and
                // video fall through the when.
                if (isSelected || trackGroup.type == C.TRACK_TYPE_TEXT) {
                    val type = trackGroup.type
                    val trackCount = trackGroup.length
                    when (type) {
                        C.TRACK_TYPE_TEXT -> {
                            repeat(trackCount) { i ->
                                if (group.isTrackSupported(i)) {
                                    val selected = group.isTrackSelected(i)
                                    val format = trackGroup.getFormat(i)
                                    // Text tracks without a language are skipped; if several are
                                    // selected, the last one read becomes selectedText.
                                    if (!TextUtils.isEmpty(format.language)) {
                                        captionOptions.add(
                                            SubtitleOption(
                                                format.label,
                                                format.language,
                                                selected
                                            )
                                        )
                                        if (selected) selectedText = format
                                    }
                                }
                            }
                        }

                        C.TRACK_TYPE_VIDEO -> {
                            qualityOptions.clear()
                            var autoTotalSelected = 0
                            var selectedTrack: Format? = null
                            repeat(trackCount) { i ->
                                if (group.isTrackSupported(i)) {
                                    val selected = group.isTrackSelected(i)
                                    val trackFormat = trackGroup.getFormat(i)
                                    // Each supported track becomes an option labelled with its
                                    // height plus "p", keeping its width and height.
                                    val option = QualityOption(
                                        CommonUtils.concatIntString(trackFormat.height, "p"),
                                        trackFormat.width,
                                        trackFormat.height,
                                        selected
                                    )
                                    qualityOptions.add(option)
                                    if (selected) {
                                        autoTotalSelected++
                                        selectedTrack = trackFormat
                                    }
                                }
                            }
                            // several selected tracks mean adaptive ("auto") quality
                            if (autoTotalSelected > 1) {
                                // Worked case: tracks of 480, 720 and 1080 with two selected give
                                // a count of 2, so every flag is cleared and Auto below is marked
                                // selected. With exactly one selected, that track stays marked and
                                // the summary shows its height.
                                qualityOptions.forEach { value -> value.selected = false }
                                selectedTrack = null
                            }
                            // A group with one supported track offers no choice, so neither Auto
                            // nor a quality row is added.
                            if (qualityOptions.size > 1) {
                                val autoOption = QualityOption(
                                    getString(R.string.auto),
                                    -1,
                                    -1,
                                    autoTotalSelected > 1
                                )
                                // Auto goes first, with -1 for width and height.
                                qualityOptions.add(index = 0, element = autoOption)
                                val settingsEntry = SettingsEntry(
                                    R.drawable.ic_video_quality,
                                    getString(R.string.quality),
                                    selectedTrack?.height?.let {
                                        CommonUtils.concatIntString(it, "p")
                                    } ?: getString(R.string.auto)
                                )
                                sections[3] = settingsEntry
                            }
                        }
                    }
                }
            }

            // None is prepended only when at least one caption track qualified, and it is selected
            // when no caption track was.
            if (captionOptions.isNotEmpty()) {
                captionOptions.add(
                    0,
                    SubtitleOption(
                        getString(R.string.none),
                        null,
                        selectedText == null
                    )
                )
                // The caption summary shows the selected track's label, or an empty value when no
                // caption is selected.
                val settingsEntry = SettingsEntry(
                    R.drawable.ic_caption,
                    getString(R.string.captions),
                    selectedText?.label ?: ""
                )
                sections[2] = settingsEntry
            }
        }

        // Each of the eight speeds is marked only on an exact float match with the current speed;
        // a speed outside the list, such as 1.1, marks none but still appears in the summary.
        PlayerHolder.player?.let { player ->
            val mediaItems =
                listOf(0.25f, 0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f).map { speed ->
                    SpeedOption(
                        formatSpeed(speed),
                        speed,
                        speed == player.playbackParameters.speed
                    )
                }
            speedOptions = mediaItems as ArrayList<SpeedOption>
            val settingsEntry = SettingsEntry(
                R.drawable.icon_playback_speed,
                getString(R.string.playback_speed),
                formatSpeed(player.playbackParameters.speed)
            )
            sections[4] = settingsEntry
        }
        // HashMap iteration order is undefined, so entries are sorted with SortComparator(14), and
        // only their values are submitted.
        val sorted = sections.entries.sortedWith(SortComparator(14))
        val listItems = sorted.map { it.value }
        adapter.submitList(listItems)
    }


    /**
     * Called after a caption, quality or speed choice has been handed to the player: the sheet
     * closes, and opening it again lists the player's new state.
     */
    fun refreshSelection() = dismissAction()

    /**
     * 2f is special-cased because its Float text is "2.0", which would read "2.0x"; 1f shows the
     * normal string, and 0.5f becomes "0.5x".
     */
    fun formatSpeed(speed: Float): String {
        val displayText = when (speed) {
            1f -> getString(R.string.normal)
            2f -> "2x"
            else -> "${speed}x"
        }
        return displayText
    }
}

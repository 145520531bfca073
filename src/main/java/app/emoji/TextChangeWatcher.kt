/*
 * Adds emoji spans to newly typed text: each edit that inserts at least as many characters as it
 * replaces hands the inserted range to EmojiCompat, once it has loaded successfully.
 */
package app.emoji

import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.widget.EditText
import androidx.emoji2.text.EmojiCompat

/** Puts emoji spans on the text just typed into [editText] once EmojiCompat has loaded. */
class TextChangeWatcher(private val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Deletions (before > count), layout preview, non-Spannable text and an unconfigured
        // EmojiCompat are skipped.
        if (editText.isInEditMode || before > count || s !is Spannable || !EmojiCompat.isConfigured()) return
        val emojiCompat = EmojiCompat.get()
        if (emojiCompat.loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            // Typing 2 characters at index 5 processes the range 5 to 7.
            emojiCompat.process(s, start, start + count)
        }
    }

    override fun afterTextChanged(s: Editable) {}
}

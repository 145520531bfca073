/*
 * Holds one text value plus an integer kind and serves it through several callback roles:
 * PlayCore-tagged logging, a custom-command result callback, an emoji match check and, for kind
 * 10, an angle-bracketed toString. The constructor chosen sets the kind and builds the text, and
 * the callbacks then only read it. The text must therefore be set before any log or match call
 * that relies on it.
 */
package app.media

import android.os.Process
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import app.eventbatch.EmptyMediaResult
import app.futures.ResultCallback
import app.media.state.CustomCommand
import app.session.CommandResult
import app.sqlite.SqlProgram
import app.sqlite.SqlQuery
import app.support.AppConfigLogger
import java.util.IllegalFormatException
import java.util.Locale

class MediaCommand : MatchCallback, com.google.gson.internal.m_2<Any>, ResultCallback, SqlQuery {
    val duration: Int
    @JvmField
    var text: String? = null

    constructor(kind: Int) {
        duration = kind
    }

    /**
     * Kind 7 keeps the value as is; any other kind prefixes it with the current process UID and
     * PID inside labelled brackets.
     */
    constructor(value: String, kind: Int) {
        duration = kind
            text = when (duration) {
                7 -> value
                else -> EmptyMediaResult.interleave(Process.myUid(), Process.myPid(), "UID: [", "]  PID: [", "] ") + value
            }
    }

    constructor(command: CustomCommand){
        duration = 4
        text = command.action }
    constructor(value: String?, kind: Int, flag: Boolean) { duration = kind
        text = value }


    override fun getText(): String? {
        return text
    }



    /**
     * Formatting is skipped entirely when the PlayCore tag is not loggable at ERROR, so the args
     * cost no formatting work.
     */
    fun logError(e: RemoteException?, message: String?, vararg args: Any?) {
        if (Log.isLoggable("PlayCore", Log.ERROR)) Log.e(
            "PlayCore",
            formatMessage(text, message, *args), e
        )
    }


    fun logInfo(message: String?, vararg args: Any?) {
        if (Log.isLoggable("PlayCore", Log.INFO)) Log.i(
            "PlayCore",
            formatMessage(text, message, *args)
        )
    }

    override fun onFailure(e: Throwable) {
        AppConfigLogger
            .warn("MediaNtfMng", "custom command $text produced an error: ${e.message}", e)
    }

    override fun onSuccess(themeDetails: Any?) {
        themeDetails as CommandResult?
	}


    override fun visit(statement: SqlProgram) {
    }

    override fun self(): Any { return this
    }


    override fun l(): Any {
        throw com.google.gson.n_2(text) }


    /**
     * A match keeps only the low two bits of the glyph flags and adds 4, so 11 becomes 7, then
     * returns false. Any other range returns true.
     */
    override fun checkMatch(sequence: CharSequence?, start: Int, end: Int, glyph: EmojiGlyph?): Boolean { return if
        (TextUtils.equals(sequence!!.subSequence(start, end), text)) { glyph!!.flags = glyph.flags and 3 or 4; false } else { true }
    }



    override fun toString(): String {
        return if (duration.equals(10)) { EmptyMediaResult.appendAndBuild(StringBuilder("<"), text, '>') }
        else super.toString()}




    companion object {


        @JvmStatic
        fun formatMessage(customMessage: String?, formatString: String?, vararg objects: Any?): String {
            var actualMessage = formatString
            // Formatting runs only when args are given, so a message with a stray % and no args is
            // used verbatim. On a bad format, the args are appended in brackets instead.
            if (objects.isNotEmpty()) {
                try {
                    actualMessage = java.lang.String.format(Locale.US, formatString, *objects)
                } catch (e: IllegalFormatException) {
                    Log.e("PlayCore", "Unable to format $formatString", e)
                    actualMessage = EmptyMediaResult.concat(formatString, " [", TextUtils.join(", ", objects), "]")
                }
            }
            return com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2.k(customMessage, " : ", actualMessage)
        }
    }
}

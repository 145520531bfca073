package app.util2

import android.content.Context
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileLogger {
    private var currentFile: File? = null
    private var currentDate: String = ""
    /**
     * SimpleDateFormat is not thread-safe, so both formats are only used inside writeLog's
     * synchronized block, which shares a lock with openLogFile.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val timestampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun formatStackTrace(stackTrace: Array<StackTraceElement>): String {
        val sb = StringBuilder()
        for (element in stackTrace) {
            sb.append("\tat ").append(element.toString()).append("\n")
        }
        return sb.toString()
    }

    fun describeException(e: Exception): String {
        val stackTrace = formatStackTrace(e.stackTrace)
        return """
            Exception: $e
            $stackTrace
        """.trimIndent()
    }

    /**
     * Open the log file for the specified date, creating it if it does not exist yet.
     * A failure to create the file is only printed.
     */
    @Synchronized
    fun openLogFile(baseFolder: String, date: String) {
        val logDir = File(baseFolder, "logs")
        if (!logDir.exists()) {
            logDir.mkdirs()
        }
        // There is one file per day, named from the date string.
        val logFile = File(logDir, "$date.txt")
        if(!logFile.exists()) {
            try {
                logFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // currentFile is set even if creation failed, so a line whose write then fails is dropped.
        currentFile = logFile
        currentDate = date
    }

    /**
     * Append a timestamped line with the given content to the log file of the current day
     */
    fun writeLog(context: Context, logContent: String) {
        val baseFolder = context.filesDir.path
        synchronized (this) {
            val currentDate = dateFormat.format(Date())
            // Reopen when the day changes or the file was deleted, so logging rolls over at local
            // midnight and recreates a removed file.
            if (currentFile == null || this.currentDate != currentDate) {
                openLogFile(baseFolder, currentDate)
            } else if (!currentFile!!.exists()) {
                openLogFile(baseFolder, currentDate)
            }
            try {
                val log = currentFile ?: return
                val timestamp = timestampFormat.format(Date())
                log
                    .run {
                        // A new appending writer is opened for each line and closed by use, so
                        // each line is flushed before the lock is released.
                        FileWriter(log, true)
                    }
                    .use { writer ->
                        writer.append("$timestamp $logContent")
                            .append('\n')
                }
            } catch (e: Exception) {
                // failures while writing the log are ignored
            }
        }
    }
}

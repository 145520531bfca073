/*
 * Returns the current process name and caches it in a static field after the first successful
 * lookup. On API 28 and above it asks Application.getProcessName. Older versions read the first
 * line of the process's cmdline file under /proc, with the pid cached separately. A failed read
 * leaves the cached name null, so the next call tries again.
 */
package util.common;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.IOUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class ProcessNames {
    /**
     * Zero means not yet read. The field is filled from Process.myPid on first use.
     */
    public static int cachedPid;
    public static String cachedProcessName;

    public static String getProcessName() {
        if (cachedProcessName == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                cachedProcessName = Application.getProcessName();
            } else {
                int myPid = cachedPid;
                if (myPid == 0) {
                    myPid = android.os.Process.myPid();
                    cachedPid = myPid;
                }
                String cmdline = null;
                if (myPid > 0) {
                    BufferedReader cmdlineReader = null;
                    try {
                        String cmdlineName = "/proc/" + myPid + "/cmdline";
                        // Opening the file counts as a disk read on the calling thread. The policy
                        // is relaxed only around the open and is restored in finally, even if the
                        // open throws.
                        StrictMode.ThreadPolicy baseMode = StrictMode.allowThreadDiskReads();
                        try {
                            cmdlineReader = new BufferedReader(new FileReader(cmdlineName));
                        } finally {
                            StrictMode.setThreadPolicy(baseMode);
                        }
                        String firstLine = cmdlineReader.readLine();
                        // A null first line fails this check with an exception that the
                        // IOException handler does not catch, so it propagates after the reader is
                        // closed.
                        Preconditions.checkNotNull(firstLine);
                        // trim removes characters at or below space from both ends, which includes
                        // the NUL bytes that separate cmdline arguments.
                        cmdline = firstLine.trim();
                    } catch (IOException streamError) {
                        // An unreadable cmdline leaves the process name unknown.
                    } finally {
                        // Runs on every path, including a failed open or a failed read.
                        IOUtils.closeQuietly(cmdlineReader);
                    }
                }
                cachedProcessName = cmdline;
            }
        }
        return cachedProcessName;
    }
}

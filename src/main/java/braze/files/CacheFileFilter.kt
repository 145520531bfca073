package braze.files

import app.util.LibraryAccess
import com.braze.Braze
import java.io.File
import java.io.FilenameFilter

// Type 0 accepts every file that is not a ".tmp" file; other types defer to Braze.
class CacheFileFilter(val type: Int) : FilenameFilter {
    override fun accept(dir: File?, filename: String?): Boolean =
        when (type) {
            // A null filename throws here; "a.tmp.bak" is accepted because only the suffix is
            // checked.
            0 -> !filename!!.endsWith(".tmp")
            else -> LibraryAccess.call<Boolean>(Braze.Companion, "wipeData\$lambda\$28", dir, filename)
        }
}

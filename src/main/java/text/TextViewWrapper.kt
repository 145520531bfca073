package text

import android.widget.TextView

/** Holds the TextView that a text role of ValueWrapper works on. */
class TextViewWrapper(val view: TextView)

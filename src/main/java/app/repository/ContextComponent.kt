package app.repository

import android.content.Context

/** What AccountDispatchFunction's kind 1 builds from a Context: a holder of that context. */
class ContextComponent(val context: Context)

package com.alsavio.custom

/** Custom session commands of the background player, handled by [AudioPlayerService]. */
object CommandButtonHolder {
    const val CUSTOM_COMMAND_REPEAT = "com.alsavio.custom.REPEAT"
    const val CUSTOM_COMMAND_SHUFFLE = "com.alsavio.custom.SHUFFLE"
    const val CUSTOM_COMMAND_NEXT = "com.alsavio.custom.NEXT"
    const val CUSTOM_COMMAND_PREVIOUS = "com.alsavio.custom.PREVIOUS"
}

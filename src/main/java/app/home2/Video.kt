/*
 * Value pairing a video url with its ratio string; equality compares both.
 */
package app.home2

import app.font.FontRequestCallback

internal data class Video(
	val url: String,
	val ratio: String,
)

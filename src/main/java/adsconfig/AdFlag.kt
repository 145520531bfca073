package adsconfig

/** An ad SDK flag with its default value. */
class AdFlag(val name: String, val value: Any)

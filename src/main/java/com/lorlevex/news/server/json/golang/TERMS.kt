/*
 * Groups named Long constants; because each is const val, it is inlined where used.
 */
package com.lorlevex.news.server.json.golang

object TERMS {
  const val OPINION = 22L
  const val BREAKING = 98894L
  const val EXCLUSIVE = 125783L
  const val FEATURED = 114873L
  const val IN_DEPTH = 125782L
  const val EDITORS_PICKS = 31718L
  const val LIVE_UPDATE = 200820L
}

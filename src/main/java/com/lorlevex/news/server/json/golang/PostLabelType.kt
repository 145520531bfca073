/*
 * Enumerates eight fixed post label kinds, including None.
 */
package com.lorlevex.news.server.json.golang

enum class PostLabelType {
    EditorPicks,
    Opinion,
    LiveUpdate,
    Breaking,
    Exclusive,
    InDepth,
    Featured,
    None
}

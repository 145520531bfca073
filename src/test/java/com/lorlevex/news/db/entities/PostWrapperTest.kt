/*
 * Each test builds a Post2 in memory and reads it through PostWrapper, so no database is touched.
 * parseContent must run before contentItems is read. Each item's url holds the block's type, and
 * headers holds the block as an element read with html(), attr() and text().
 */
package com.lorlevex.news.db.entities

import app.model.Post2
import app.model.Receipt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A stored post as the article screens read it: its body split into content items, its authors
 * and its links.
 */
@RunWith(RobolectricTestRunner::class)
class PostWrapperTest {
    @Test
    fun bodyIsSplitIntoContentItems() {
        // title carries the URL and subtitle the headline, and the wrapper's url and title read
        // from those, as the last two assertions show.
        val post = Post2(7).apply {
            title = "https://www.news.example/a/7"
            subtitle = "Headline"
            // Body JSON is a list of blocks. A p block's children become HTML: text nodes become
            // text and an a node becomes a link. An img block keeps its src as an attribute and
            // its text as the caption.
            body = """[{"type":"p","children":[{"type":"text","text":"Hello "},{"type":"a","href":"https://x.example/","children":[{"type":"text","text":"link"}]}]},
                      {"type":"img","src":"https://x.example/i.png","text":"Caption"}]"""
        }
        val wrapper = PostWrapper(post)

        wrapper.parseContent()

        val items = wrapper.contentItems
        assertEquals(2, items.size)
        assertEquals("p", items[0].url)
        assertEquals("Hello <a href=\"https://x.example/\">link</a>", items[0].headers.html())
        assertEquals("img", items[1].url)
        assertEquals("https://x.example/i.png", items[1].headers.attr("src"))
        assertEquals("Caption", items[1].headers.text())
        assertEquals("https://www.news.example/a/7", wrapper.url)
        assertEquals("Headline", wrapper.title)
    }

    @Test
    fun aWebviewBlockWithAnInfogramEmbedStaysOneItem() {
        // A webview block whose text holds an embed div must remain a single webview item.
        val wrapper = PostWrapper(Post2(7).apply { body = """[{"type":"webview","text":"<div class=\"infogram-embed\" data-id=\"x\"></div>"}]""" })

        wrapper.parseContent()

        assertEquals(listOf("webview"), wrapper.contentItems.map { it.url })
    }

    @Test
    fun authorsAreJoinedAndTheFirstGivesTheId() {
        val wrapper = PostWrapper(Post2(7))
        // With no authors, the name falls back to N/A.
        assertEquals("N/A", wrapper.author)
        // Here line1 gives Ann, and first plus last name give Bo Lee. The two are joined with and,
        // and authorId comes from the first receipt's second argument, 11.
        wrapper.authors = listOf(Receipt(7, 11, "a").apply { line1 = "Ann" },
            Receipt(7, 12, "b").apply { firstName = "Bo"; lastName = "Lee" })
        assertEquals("Ann and Bo Lee", wrapper.author)
        assertEquals(11L, wrapper.authorId)
    }
}

/*
 * section() parses one fixed raw section with two posts and a pair of colours, varying only the
 * title style. asHomeNewsSection then joins the counts map to the posts by id.
 */
package com.lorlevex.news.server.json.homepage

import android.view.Gravity
import com.google.gson.Gson
import com.lorlevex.news.features.search.PostCountBookmarks
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A homepage section from the server's JSON to the section the home feed shows: colours, title
 * style and per-post counts.
 */
@RunWith(RobolectricTestRunner::class)
class HomepageSectionTest {
    private fun section(style: String) = Gson().fromJson(
        """{"id":"top","title":"Top","posts":[{"id":1,"title":"One","uri":"/a/1"},{"id":2,"title":"Two"}],
           "sectionStyle":{"layout":"list","bgColor":"0xFF112233;0xFF445566","title":{"style":"$style"}}}""",
        GetAppHomepageResponse.RawSection::class.java)

    @Test
    fun sectionStyleAndCountsComeFromTheRawSection() {
        val counts = mapOf(1L to PostCountBookmarks(1L, likeCount = 5))

        val home = section("left large").asHomeNewsSection(counts)

        // The colour field holds two 0x values split at the semicolon. The first becomes the light
        // colour and the second the dark one, each written with #.
        assertEquals("#FF112233", home.sectionStyle.bgColor)
        assertEquals("#FF445566", home.sectionStyle.bgColorDark)
        // "left large" gives start alignment and size index 2; "right" below gives centre
        // alignment and index 1.
        assertEquals(Gravity.START, home.sectionStyle.titleTextAlign)
        assertEquals(TITLE_TEXT_SIZE[2], home.sectionStyle.titleTextSize)
        assertEquals(5, home.items[0].postCount.likeCount)
        // A post with no count gets an empty one rather than none.
        assertEquals(0, home.items[1].postCount.likeCount)
        assertEquals("https://www.news.example/a/1", home.items[0].url)
        // The second post has no uri, so its url is empty.
        assertEquals("", home.items[1].url)
    }

    @Test
    fun otherTitleStylesAreCentredAtTheMiddleSize() {
        val style = section("right").asHomeNewsSection(emptyMap()).sectionStyle
        assertEquals(Gravity.CENTER, style.titleTextAlign)
        assertEquals(TITLE_TEXT_SIZE[1], style.titleTextSize)
    }
}

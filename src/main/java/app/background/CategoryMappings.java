/*
 * Fills two static lookup tables once, when the class initialises. categorySlugs holds category
 * ids and UI tab or click keys against event names, and sectionSlugs is filled through
 * ByteHelpers.putPair. An instance only keeps a reference to AppPreferences, and all lookups go
 * through the static maps. These are plain HashMaps with no synchronisation, so any write after
 * initialisation needs outside locking.
 */
package app.background;

import java.util.HashMap;

import app.eventbatch.ByteHelpers;

@SuppressWarnings("all")
public final class CategoryMappings {
    // Category ids and tab/action keys mapped to analytics event names
    public static final HashMap categorySlugs = new HashMap();
    // Section ids mapped to their URL slugs
    public static final HashMap sectionSlugs;
    public final AppPreferences prefs;

    static {
        // Numeric ids are stored as decimal strings, so lookups must use a String key:
        // get("129547") returns "cat_china_in_focus", but get(Integer.valueOf(129547)) finds
        // nothing because an Integer key never equals a String.
        categorySlugs.put(Integer.toString(129547), "cat_china_in_focus");
        categorySlugs.put(Integer.toString(121678), "cat_crossroad");
        categorySlugs.put(Integer.toString(128568), "cat_ccp_virus");
        categorySlugs.put(Integer.toString(112517), "cat_declassified");
        categorySlugs.put(Integer.toString(119829), "cat_freedom_of_belief");
        categorySlugs.put(Integer.toString(101060), "cat_special_series_specter");
        categorySlugs.put(Integer.toString(100081), "cat_presidency");
        categorySlugs.put(Integer.toString(111786), "cat_a_thought_leaders");
        // Keys are a prefix such as Bottom_, HomeTab_ or VideoTab_ joined to a label, and they
        // must match exactly, spaces and dots included: "HomeTab_U.S." maps to "home_us", while
        // "HomeTab_US" finds no entry and get returns null.
        categorySlugs.put("Bottom_Home", "tab_home");
        categorySlugs.put("Bottom_Video", "tab_video");
        categorySlugs.put("Bottom_Magazines", "tab_magazine");
        categorySlugs.put("Bottom_Bookmarks", "tab_bookmark");
        categorySlugs.put("Bottom_Notifications", "tab_notification");
        categorySlugs.put("Bottom_EpochFun", "tab_fun");
        categorySlugs.put("Bottom_Account", "tab_account");
        categorySlugs.put("HomeTab_Top", "home_top");
        categorySlugs.put("HomeTab_CCP Virus", "home_ccpvirus");
        categorySlugs.put("HomeTab_News", "home_news");
        categorySlugs.put("HomeTab_Inspired", "home_insprired");
        categorySlugs.put("HomeTab_Partners", "home_partners");
        categorySlugs.put("HomeTab_Featured", "home_featured");
        categorySlugs.put("HomeTab_Opinion", "home_opinion");
        categorySlugs.put("HomeTab_U.S.", "home_us");
        categorySlugs.put("HomeTab_China", "home_china");
        categorySlugs.put("HomeTab_Business", "home_business");
        categorySlugs.put("HomeTab_Trump Presidency", "home_trump");
        categorySlugs.put("HomeTab_Life", "home_life");
        categorySlugs.put("HomeTab_Politics", "home_politics");
        categorySlugs.put("HomeTab_World", "home_world");
        categorySlugs.put("HomeTab_Science", "home_science");
        categorySlugs.put("HomeTab_Health", "home_health");
        categorySlugs.put("HomeTab_Art", "home_art");
        categorySlugs.put("HomeTab_Entertainment", "home_entertainment");
        categorySlugs.put("VideoTab_China in Focus", "video_tab_china_in_focus");
        categorySlugs.put("VideoTab_Exclusive", "video_tab_exclusive");
        categorySlugs.put("VideoTab_News", "video_tab_news");
        categorySlugs.put("VideoTab_Be Inspired", "video_tab_be_inspired");
        categorySlugs.put("VideoTab_Show", "video_tab_shows");
        // Click keys join an action with a screen name. Each of the four actions has a Total key
        // alongside its per-screen keys.
        categorySlugs.put("CommentClick_DetailPage", "comment_click_details");
        categorySlugs.put("CommentClick_ETFeed", "comment_click_feed");
        categorySlugs.put("CommentClick_Recommend", "comment_click_recommend");
        categorySlugs.put("CommentClick_Total", "comment_click_total");
        categorySlugs.put("CommentClick_Video", "comment_click_video");
        categorySlugs.put("LikeClick_DetailPage", "like_click_details");
        categorySlugs.put("LikeClick_ETFeed", "like_click_feed");
        categorySlugs.put("LikeClick_Recommend", "like_click_recommend");
        categorySlugs.put("LikeClick_Total", "like_click_total");
        categorySlugs.put("LikeClick_Video", "like_click_video");
        categorySlugs.put("UnlikeClick_DetailPage", "unlike_cick_detailes");
        categorySlugs.put("UnlikeClick_ETFeed", "unlike_click_feed");
        categorySlugs.put("UnlikeClick_Recommend", "unlike_click_recommend");
        categorySlugs.put("UnlikeClick_Total", "unlike_click_total");
        categorySlugs.put("UnlikeClick_Video", "unlike_click_video");
        categorySlugs.put("ShareClick_DetailPage", "share_click_detail");
        categorySlugs.put("ShareClick_ETFeed", "share_click_feed");
        categorySlugs.put("ShareClick_Recommend", "share_click_recommend");
        categorySlugs.put("ShareClick_Total", "share_click_total");
        categorySlugs.put("ShareClick_Video", "share_click_video");
        categorySlugs.put("ShareClick_EndOfArticlePage", "share_click_end_of_article_page");
        categorySlugs.put("Registration_Wall_Button_Click", "registration_start");
        categorySlugs.put("Registration_Wall_Success", "registration_complete");
        // The final field is assigned here, before the putPair calls that use it. categorySlugs
        // needs no such step because its declaration initialiser runs earlier, in textual order.
        sectionSlugs = new HashMap();
        // Each call carries two id and slug pairs, with the target map as the second argument, so
        // the four calls name eight ids.
        ByteHelpers.putPair(180105, sectionSlugs, "american-essence", 130666, "arts-culture-weekly");
        ByteHelpers.putPair(115676, sectionSlugs, "china-insider", 180085, "epoch-health");
        ByteHelpers.putPair(180104, sectionSlugs, "epoch-insight", 115675, "life-tradition-weekly");
        ByteHelpers.putPair(115678, sectionSlugs, "mind-body-weekly", 166804, "special-series");
    }

    /**
     * Only stores the preferences. The static tables are already filled by then, since creating an
     * instance initialises the class first.
     */
    public CategoryMappings(AppPreferences appPreferences) {
        this.prefs = appPreferences;
    }
}

/*
 * Holds the post attributes that a page view is tracked with. The constructor properties are
 * snake_case with defaults, and camelCase read-only getters return the same values.
 */
package app.analytics

data class PageTrackingAttributes(
    var post_id: Long = -1,
    val title: String = "",
    val primary_category: String = "",
    val primary_category_name: String = "",
    val primary_category_top_parent: String = "",
    val is_premium_article: Boolean? = null,
    val publish_date: String = "",
    val cat_ids: String = "",
    val all_term_ids: String = "",
    val tags_slugs: String = "",
    val current_url: String = "",
    val author_names: String? = null,
    val clean_url: String = "",
    val page_type: String = "",
    val referrer: String? = RegistrationAnalytics.getSrcUrl(),
) {
    // The attributes under the names the subscription and checkout events read them by.
    val postId: Long get() = post_id
    val primaryCategory: String get() = primary_category
    val primaryCategoryName: String get() = primary_category_name
    val primaryCategoryTopParent: String get() = primary_category_top_parent
    val isPremiumArticle: Boolean? get() = is_premium_article
    val publishDate: String get() = publish_date
    val catIds: String get() = cat_ids
    val allTermIds: String get() = all_term_ids
    val tagsSlugs: String get() = tags_slugs
    val currentUrl: String get() = current_url
    val authorNames: String? get() = author_names
    val cleanUrl: String get() = clean_url
    val pageType: String get() = page_type
}

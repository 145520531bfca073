package app.home

/**
 * 分类导航信息
 */
data class CategoryNavigationInfo(val catId: Int, val categoryPath: String = "",
                                           val title: String = "", val fallbackUrl: String? = "https://www.newsportal.example")

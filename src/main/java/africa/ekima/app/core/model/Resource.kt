package africa.ekima.app.core.model

/** An article, or an activity embedded from [embedUrl]. */
data class Resource(
    val uid: String,
    val title: String,
    val body: String,
    val embedUrl: String? = null,
    val isBookmarked: Boolean = false,
)

package africa.ekima.app.feature.bookmarks

import africa.ekima.app.core.model.Resource

/**
 * The screen state for the bookmarks list.
 *
 * [openedResource] is the bookmarked drop whose detail is shown, set through a plain
 * shared callback.
 */
internal data class BookmarksUiState(
    /** `true` until the bookmarks load the first time. */
    val isLoading: Boolean = true,
    /** Saved drops. Empty means nothing's saved *yet* — the designed empty pane, not an error. */
    val resources: List<Resource> = emptyList(),
    /** A load failure message, or `null` when the list loaded fine. */
    val errorMessage: String? = null,
    /** The bookmarked drop whose detail sheet is currently open, if any. */
    val openedResource: Resource? = null,
) {
    /** True once loaded cleanly and there's genuinely nothing saved — not "still loading", and not an error. */
    val isEmpty: Boolean get() = !isLoading && errorMessage == null && resources.isEmpty()
}

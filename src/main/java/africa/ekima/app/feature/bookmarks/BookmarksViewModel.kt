package africa.ekima.app.feature.bookmarks

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.ResourceRepository
import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Backs the bookmarks list: reads saved drops from the repository and lets you remove one
 * straight from the list.
 */
internal class BookmarksViewModel(
    private val resourceRepository: ResourceRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(BookmarksUiState())
    val uiState: StateFlow<BookmarksUiState> = _uiState.asStateFlow()

    init {
        // Loading starts on creation, so the first state collected is already loading.
        load()
    }

    /** Reloads the bookmarks — wired to the error card's "Try again". */
    fun retry() = load()

    /** Opens [resource]'s detail, or closes the sheet when `null`. */
    fun onResourceOpened(resource: Resource?) {
        _uiState.update { it.copy(openedResource = resource) }
    }

    /**
     * Un-bookmarks [resource]. Updates the list immediately and closes its own detail
     * sheet if it's the one open; puts it back if the write fails.
     */
    fun onRemoveBookmark(resource: Resource) {
        // Snapshot taken before the optimistic removal. A failed write puts this item back,
        // and the closed detail sheet stays closed.
        val previous = _uiState.value.resources
        _uiState.update { state ->
            state.copy(
                resources = state.resources.filterNot { it.uid == resource.uid },
                openedResource = state.openedResource?.takeIf { it.uid != resource.uid },
            )
        }
        // Runs in viewModelScope, so the write and any rollback are cancelled once the ViewModel
        // is cleared.
        viewModelScope.launch {
            val result = resourceRepository.unbookmark(resource.uid)
            if (result is AppResult.Failure) {
                // Roll back so the screen never lies about what's actually saved.
                _uiState.update { state -> state.copy(resources = previous.filter { it.uid == resource.uid || it in state.resources }) }
            }
        }
    }

    private fun load() {
        // Clearing the old error makes a retry show the loading state rather than the stale error
        // card. isEmpty stays false while loading.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = resourceRepository.getBookmarks()) {
                is AppResult.Success -> _uiState.update {
                    // The list is replaced wholesale. An open detail sheet is left as it was.
                    it.copy(
                        isLoading = false,
                        // Everything here is saved by definition, so mark each item bookmarked.
                        resources = result.data.map { resource -> resource.copy(isBookmarked = true) },
                    )
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.error.toUserMessage("Couldn't load your bookmarks."))
                }
            }
        }
    }
}

/*
 * Shows the user's bookmarks. It either displays one opened resource full screen or a loading,
 * error, empty or grid view built from the view model's UI state. While a resource is open, the
 * app chrome is hidden through the shared fullscreen chrome state, and landscape is requested only
 * for web embeds. Leaving the composition restores the chrome. A resource is closed by passing
 * null to onResourceOpened, which happens from both the back button and the renderer's completion
 * callback.
 */
package africa.ekima.app.feature.bookmarks

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.EkimaWindowWidthSizeClass
import africa.ekima.app.core.designsystem.theme.LocalWindowWidthSizeClass
import africa.ekima.app.core.navigation.FullscreenChromeState
import africa.ekima.app.core.ui.content.ContentRenderer
import africa.ekima.app.core.ui.content.LandscapeFullscreenEffect
import africa.ekima.app.core.ui.content.LessonContent
import africa.ekima.app.core.ui.content.toLessonContent
import africa.ekima.app.core.ui.state.EmptyContent
import africa.ekima.app.core.ui.state.ErrorContent
import africa.ekima.app.core.ui.state.LoadingContent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Koin supplies the view model and the chrome state by default, and callers may pass their own
 * instead.
 */
@Composable
internal fun BookmarksScreen(
    modifier: Modifier = Modifier,
    viewModel: BookmarksViewModel = koinViewModel(),
    fullscreenChromeState: FullscreenChromeState = koinInject(),
) {
    // State is collected only while the lifecycle is active, and each new state recomposes this
    // screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    val opened = uiState.openedResource
    // Hide the app chrome while a resource is open.
    LaunchedEffect(opened) { fullscreenChromeState.setChromeHidden(opened != null) }
    // The LaunchedEffect above does not run when the screen leaves, so this dispose hook resets
    // the chrome; otherwise chrome would stay hidden after navigating away with a resource open.
    DisposableEffect(Unit) {
        onDispose { fullscreenChromeState.setChromeHidden(false) }
    }

    // Only go landscape while a WebEmbed resource is open.
    val isWebEmbedOpen = opened != null && opened.toLessonContent() is LessonContent.WebEmbed
    LandscapeFullscreenEffect(active = isWebEmbedOpen)

    if (opened != null) {
        // ContentRenderer picks how to draw the resource from the converted content type.
        val lessonContent = opened.toLessonContent()
        Box(modifier.fillMaxSize()) {
            // Completing the content clears the opened resource just as Back does, so the next
            // state shows the list again.
            ContentRenderer(
                content = lessonContent,
                modifier = Modifier.fillMaxSize(),
                onMarkComplete = { viewModel.onResourceOpened(null) },
            )
            // The back button is only shown over non-WebEmbed content.
            if (lessonContent !is LessonContent.WebEmbed) {
                // The button is declared after the renderer, so the Box draws it on top. Padding
                // comes before background, so the translucent circle sits inset by sm from the
                // top-start corner.
                IconButton(
                    onClick = { viewModel.onResourceOpened(null) },
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(EkimaSpacing.sm)
                        .background(Color.Black.copy(alpha = 0.5f), CircleShape),
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        tint = Color.White,
                    )
                }
            }
        }
        // The early return stops the list and status branches from also composing beneath the
        // opened resource.
        return
    }

    when {
        // Checks run in order, so loading wins over an error and an error wins over empty; for
        // example, isLoading true with a message set still shows loading.
        uiState.isLoading -> LoadingContent(modifier = modifier)
        // uiState is a delegated property, so the null check does not smart-cast errorMessage, and
        // orEmpty supplies the String.
        uiState.errorMessage != null -> ErrorContent(
            message = uiState.errorMessage.orEmpty(),
            onRetry = viewModel::retry,
            modifier = modifier,
        )
        uiState.isEmpty -> EmptyContent(
            message = "No bookmarks yet -- tap the bookmark icon on any resource to save it here.",
            modifier = modifier,
        )
        else -> {
            // The when covers all three width classes, so a Medium window gives a two-column grid.
            val columns = when (LocalWindowWidthSizeClass.current) {
                EkimaWindowWidthSizeClass.Compact -> 1
                EkimaWindowWidthSizeClass.Medium -> 2
                EkimaWindowWidthSizeClass.Expanded -> 3
            }
            // Keys built from uid must be unique across resources, because Compose lazy layouts
            // reject duplicate keys.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = modifier.fillMaxSize(),
                contentPadding = PaddingValues(EkimaSpacing.base),
                verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
                horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
            ) {
                // Stable key so each card keeps its identity when the list changes.
                items(uiState.resources, key = { it.uid }) { resource ->
                    BookmarkItem(resource = resource, viewModel = viewModel)
                }
            }
        }
    }
}

/** Icon-only back button for an opened bookmark. */
private val backToBookmarksIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back to bookmarks", tint = Color.White)
}

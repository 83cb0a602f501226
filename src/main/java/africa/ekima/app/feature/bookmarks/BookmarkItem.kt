/*
 * Draws one bookmark as a clickable card that forwards taps to the view model. Tapping the card
 * body reports an open, and tapping the trailing delete icon reports a removal; both pass the
 * whole resource.
 */
package africa.ekima.app.feature.bookmarks

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.model.Resource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Tapping the card opens the resource; its icon removes the bookmark. */
@Composable
internal fun BookmarkItem(resource: Resource, viewModel: BookmarksViewModel) {
    Card(onClick = { viewModel.onResourceOpened(resource) }) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A weight of 1 lets the title take the remaining row width, which pushes the icon to
            // the end of the row.
            Text(resource.title, Modifier.weight(1f).padding(EkimaSpacing.base))
            IconButton(onClick = { viewModel.onRemoveBookmark(resource) }) {
                // This description is also the semantics label the tests use to find the button.
                Icon(Icons.Filled.Delete, contentDescription = "Remove bookmark")
            }
        }
    }
}

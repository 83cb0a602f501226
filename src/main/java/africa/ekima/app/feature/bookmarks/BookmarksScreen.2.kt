package africa.ekima.app.feature.bookmarks

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Icon-only back button for an opened bookmark. */
private val backToBookmarksIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back to bookmarks", tint = Color.White)
}

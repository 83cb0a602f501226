/*
 * Hosts the bookmarks UI. On each composition it sorts the screen width into a size class and
 * provides it to descendants through a composition local. It then shows a top app bar above the
 * bookmarks screen unless the shared chrome state says the bar is hidden. Because that state is
 * backed by a Compose state object, changing it recomposes this content and adds or removes the
 * bar.
 */
package africa.ekima.app

import africa.ekima.app.core.designsystem.theme.EkimaWindowWidthSizeClass
import africa.ekima.app.core.designsystem.theme.LocalWindowWidthSizeClass
import africa.ekima.app.core.navigation.FullscreenChromeState
import africa.ekima.app.feature.bookmarks.BookmarksScreen
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import org.koin.compose.koinInject

class MainActivity : ComponentActivity() {
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val widthDp = LocalConfiguration.current.screenWidthDp
            // Breakpoints are in dp: 599 gives Compact, 600 to 839 gives Medium, and 840 and up
            // gives Expanded, so the test's 900dp configuration lands on Expanded.
            val widthSizeClass = when {
                widthDp < 600 -> EkimaWindowWidthSizeClass.Compact
                widthDp < 840 -> EkimaWindowWidthSizeClass.Medium
                else -> EkimaWindowWidthSizeClass.Expanded
            }
            val chromeState: FullscreenChromeState = koinInject()
            MaterialTheme {
                CompositionLocalProvider(LocalWindowWidthSizeClass provides widthSizeClass) {
                    Column {
                        if (!chromeState.isHidden) TopAppBar(title = { Text("Bookmarks") })
                        BookmarksScreen()
                    }
                }
            }
        }
    }
}

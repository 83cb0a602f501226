/*
 * Renders a resource either as a JavaScript-enabled web view loading its embed URL or as
 * scrollable title-and-body text. A bottom-end Mark complete button is overlaid in both cases. A
 * separate effect forces landscape orientation while active and restores the earlier orientation
 * when its flag changes or it leaves composition.
 */
package africa.ekima.app.core.ui.content

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.model.Resource
import android.app.Activity
import android.content.pm.ActivityInfo
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

sealed interface LessonContent {
    data class WebEmbed(val url: String) : LessonContent
    data class Article(val title: String, val body: String) : LessonContent
}

/**
 * A non-null embedUrl wins, so a resource with both body text and a URL is shown as a web embed.
 */
fun Resource.toLessonContent(): LessonContent = embedUrl?.let { LessonContent.WebEmbed(it) } ?: LessonContent.Article(title, body)

@Composable
fun ContentRenderer(content: LessonContent, modifier: Modifier = Modifier, onMarkComplete: () -> Unit) {
    Box(modifier) {
        when (content) {
            is LessonContent.WebEmbed -> AndroidView(
                factory = { WebView(it).apply { settings.javaScriptEnabled = true; loadUrl(content.url) } },
                modifier = Modifier.matchParentSize(),
            )
            is LessonContent.Article -> Text(
                "${content.title}\n\n${content.body}",
                Modifier.matchParentSize().verticalScroll(rememberScrollState()).padding(EkimaSpacing.base, 64.dp),
            )
        }
        // Drawn after the content inside the Box, so it sits on top of both the web view and the
        // text.
        Button(onMarkComplete, Modifier.align(Alignment.BottomEnd).padding(EkimaSpacing.base)) { Text("Mark complete") }
    }
}

/** Turns the activity landscape while [active]. */
@Composable
fun LandscapeFullscreenEffect(active: Boolean) {
    val activity = LocalContext.current as Activity
    DisposableEffect(active) {
        // Captures the orientation when the effect starts, so switching active off or leaving
        // composition puts back whatever was set before, such as UNSPECIFIED in the test.
        val previous = activity.requestedOrientation
        if (active) activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        onDispose { activity.requestedOrientation = previous }
    }
}

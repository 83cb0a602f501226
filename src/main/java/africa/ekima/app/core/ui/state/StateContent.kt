/*
 * Provides the full-screen loading, error-with-retry and empty placeholders. All three are built
 * on one private helper that fills the available space, applies base padding and centres a single
 * child.
 */
package africa.ekima.app.core.ui.state

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun LoadingContent(modifier: Modifier = Modifier) = Centered(modifier) { CircularProgressIndicator() }

@Composable
fun ErrorContent(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) = Centered(modifier) {
    // The card groups the message and the button so they centre as one block.
    Card {
        Column(Modifier.padding(EkimaSpacing.base), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(message)
            Button(onClick = onRetry, modifier = Modifier.padding(top = EkimaSpacing.sm)) { Text("Try again") }
        }
    }
}

@Composable
fun EmptyContent(message: String, modifier: Modifier = Modifier) = Centered(modifier) { Text(message) }

@Composable
private fun Centered(modifier: Modifier, content: @Composable () -> Unit) {
    Box(modifier.fillMaxSize().padding(EkimaSpacing.base), contentAlignment = Alignment.Center) { content() }
}

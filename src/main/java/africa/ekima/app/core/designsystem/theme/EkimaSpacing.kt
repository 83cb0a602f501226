/*
 * Shared spacing steps used as padding across the UI.
 */
package africa.ekima.app.core.designsystem.theme

import androidx.compose.ui.unit.dp

object EkimaSpacing {
    val sm = 8.dp
    val base = 16.dp
}

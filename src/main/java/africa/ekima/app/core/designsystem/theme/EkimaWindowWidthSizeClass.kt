/*
 * Width buckets passed down the composition; readers get Compact when no value is provided.
 */
package africa.ekima.app.core.designsystem.theme

import androidx.compose.runtime.staticCompositionLocalOf

enum class EkimaWindowWidthSizeClass { Compact, Medium, Expanded }

val LocalWindowWidthSizeClass = staticCompositionLocalOf { EkimaWindowWidthSizeClass.Compact }

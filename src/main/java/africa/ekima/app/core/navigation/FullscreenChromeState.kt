/*
 * Observable flag for hiding the app chrome; reading isHidden during composition subscribes to
 * changes made through setChromeHidden.
 */
package africa.ekima.app.core.navigation

import androidx.compose.runtime.mutableStateOf

class FullscreenChromeState {
    private val hidden = mutableStateOf(false)
    val isHidden get() = hidden.value

    fun setChromeHidden(hidden: Boolean) {
        this.hidden.value = hidden
    }
}

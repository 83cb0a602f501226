/*
 * Outcome of a repository call: either its value or the caught exception.
 */
package africa.ekima.app.core.common.result

sealed interface AppResult<out T> {
    data class Success<T>(val data: T) : AppResult<T>
    data class Failure(val error: Throwable) : AppResult<Nothing>
}

package africa.ekima.app.core.ui.error

/** The text shown for a failure: none is more specific than [fallback] yet. */
fun Throwable.toUserMessage(fallback: String): String = fallback

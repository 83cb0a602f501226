/*
 * Starts the Koin container when the process starts, registering one shared chrome-visibility
 * holder, one SQLite-backed repository and a factory for the bookmarks view model.
 */
package africa.ekima.app

import africa.ekima.app.core.data.repository.LocalResourceRepository
import africa.ekima.app.core.data.repository.ResourceRepository
import africa.ekima.app.core.navigation.FullscreenChromeState
import africa.ekima.app.feature.bookmarks.BookmarksViewModel
import android.app.Application
import org.koin.core.context.startKoin
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

class EkimaApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            modules(module {
                // This is a single instance, so every injection site reads and writes the same
                // visibility flag.
                single { FullscreenChromeState() }
                single<ResourceRepository> { LocalResourceRepository(this@EkimaApplication) }
                viewModel { BookmarksViewModel(get()) }
            })
        }
    }
}

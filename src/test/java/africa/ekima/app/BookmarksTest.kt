/*
 * Drives MainActivity under Robolectric against the real SQLite repository, seeding rows directly
 * before the activity is built. It finds UI elements in the Compose semantics tree by label and
 * clicks them through their semantics actions. Koin is stopped after each test so the next
 * application start can call startKoin again.
 */
package africa.ekima.app

import africa.ekima.app.core.data.repository.LocalResourceRepository
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.*
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.*
import androidx.core.view.children
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class BookmarksTest {
    private val store by lazy { LocalResourceRepository(RuntimeEnvironment.getApplication()) }
    private lateinit var activity: MainActivity

    @After
    fun stop() = stopKoin()

    /**
     * The title doubles as the uid, so titles must be unique within a test; the body is left
     * empty.
     */
    private fun save(title: String, url: String? = null) =
        store.writableDatabase.execSQL("INSERT INTO bookmarks VALUES (?, ?, ?, ?)", arrayOf(title, title, "", url))

    private fun start(vararg titles: String) {
        titles.forEach { save(it) }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Depth-first walk of the view hierarchy, including the root view.
     */
    private fun View.tree(): Sequence<View> = sequenceOf(this) + (this as? ViewGroup)?.children.orEmpty().flatMap { it.tree() }

    private fun find(label: String): SemanticsNode? {
        shadowOf(Looper.getMainLooper()).idle()
        // Idles the main looper first so pending composition settles. A node matches when any of
        // its config values prints as [label], which is how list-valued text and content
        // descriptions render.
        return activity.window.decorView.tree().firstNotNullOf { it as? ViewRootForTest }.semanticsOwner.getAllSemanticsNodes(true).find { node -> node.config.any { "${it.value}" == "[$label]" } }
    }

    private fun await(label: String): SemanticsNode {
        // Polls up to 300 times at 10 ms intervals, about three seconds in all, because repository
        // work runs on the IO dispatcher rather than the main looper.
        repeat(300) { find(label)?.let { return it }; Thread.sleep(10) }
        throw AssertionError("$label not shown")
    }

    private fun click(label: String) = await(label).config[SemanticsActions.OnClick].action!!()

    private fun assertColumns(count: Int) {
        val titles = arrayOf("Alpha", "Beta", "Gamma")
        start(*titles)
        // Counts the distinct left edges of the three titles: one column gives 1, and three cards
        // side by side give 3.
        assertEquals(count, titles.map { await(it).boundsInRoot.left }.distinct().size)
    }

    @Test
    fun listsACardPerBookmarkInOneColumnWhenCompact() = assertColumns(1)

    @Test
    @Config(qualifiers = "w900dp")
    fun listsThreeColumnsWhenExpanded() = assertColumns(3)

    @Test
    fun showsTheEmptyMessage() {
        start()
        await("No bookmarks yet -- tap the bookmark icon on any resource to save it here.")
    }

    @Test
    fun aFailedLoadShowsTheErrorAndTryAgainLoads() {
        // Dropping the table makes the first query throw; onCreate then recreates the table so the
        // retry can succeed.
        store.writableDatabase.execSQL("DROP TABLE bookmarks")
        start()
        await("Couldn't load your bookmarks.")
        store.onCreate(store.writableDatabase)
        save("Alpha")
        click("Try again")
        await("Alpha")
    }

    @Test
    fun anArticleOpensWithoutChromeAndBackCloses() {
        start("Alpha")
        click("Alpha")
        await("Mark complete")
        assertNull(find("Bookmarks"))
        click("Back")
        await("Bookmarks")
        await("Remove bookmark")
    }

    @Test
    fun aWebEmbedOpensLandscapeWithoutBackAndMarkingCompleteCloses() {
        save("Game", "https://example.org/game")
        start()
        click("Game")
        await("Mark complete")
        assertEquals("https://example.org/game", shadowOf(activity.window.decorView.tree().firstNotNullOf { it as? WebView }).lastLoadedUrl)
        assertNull(find("Back") ?: find("Bookmarks"))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        click("Mark complete")
        await("Bookmarks")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }

    @Test
    fun removingDeletesTheBookmarkAndAFailedDeleteRollsTheListBack() {
        start("Alpha", "Beta")
        click("Remove bookmark")
        assertNull(find("Alpha"))
        // Waits for the delete to reach the database before counting rows: 2 seeded minus 1
        // removed leaves 1.
        Thread.sleep(300)
        assertEquals(1, store.readableDatabase.rawQuery("SELECT * FROM bookmarks", null).count)
        // With the table gone the second delete fails, and Beta reappearing shows the list being
        // rolled back.
        store.writableDatabase.execSQL("DROP TABLE bookmarks")
        click("Remove bookmark")
        await("Beta")
    }
}

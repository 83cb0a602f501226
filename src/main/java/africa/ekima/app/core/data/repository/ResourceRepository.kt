/*
 * Stores bookmarked resources in a local SQLite table and exposes reads and deletes as suspend
 * calls. Each call runs on the IO dispatcher, and any exception it throws comes back as a Failure
 * instead of propagating to the caller.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.Resource
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface ResourceRepository {
    suspend fun getBookmarks(): AppResult<List<Resource>>
    suspend fun unbookmark(uid: String): AppResult<Unit>
}

class LocalResourceRepository(context: Context) : SQLiteOpenHelper(context, "ekima.db", null, 1), ResourceRepository {

    override fun onCreate(db: SQLiteDatabase) =
        db.execSQL("CREATE TABLE bookmarks (uid TEXT PRIMARY KEY, title TEXT NOT NULL, body TEXT NOT NULL, embed_url TEXT)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    override suspend fun getBookmarks() = io {
        readableDatabase.rawQuery("SELECT uid, title, body, embed_url FROM bookmarks", null).use { row ->
            List(row.count) { row.moveToNext(); Resource(row.getString(0), row.getString(1), row.getString(2), row.getString(3)) }
        }
    }

    /**
     * Deleting a uid that is not in the table removes nothing and still returns Success.
     */
    override suspend fun unbookmark(uid: String) = io { writableDatabase.delete("bookmarks", "uid = ?", arrayOf(uid)); Unit }

    private suspend fun <T> io(block: () -> T): AppResult<T> = withContext(Dispatchers.IO) {
        runCatching(block).fold({ AppResult.Success(it) }, { AppResult.Failure(it) })
    }
}

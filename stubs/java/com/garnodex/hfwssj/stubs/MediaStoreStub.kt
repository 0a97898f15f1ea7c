// Stand-in for the host's media store (Android's MediaProvider, which Robolectric lacks): a
// provider for the "media" authority that indexes the files under external storage in SQLite and
// runs each query it is given. The host registers it (the start example and the tests), not the app.
package com.garnodex.hfwssj.stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap

class MediaStoreStub : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, mime_type TEXT, _size INTEGER, date_modified INTEGER, _data TEXT)")
        return true
    }

    /** Indexes external storage anew, then runs the query on the files table. */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        db.delete("files", null, null)
        Environment.getExternalStorageDirectory().walkTopDown().filter { it.isFile }.forEach { file ->
            db.insert("files", null, ContentValues().apply {
                put("mime_type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()))
                put("_size", file.length())
                put("date_modified", file.lastModified() / 1000)
                put("_data", file.path)
            })
        }
        return db.query("files", projection, selection?.takeIf { it.isNotEmpty() }, selectionArgs, null, null, sortOrder)
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}

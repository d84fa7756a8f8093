/*
 * Keeps saved devices in table brand_index of "ucp.db", version 1, which is created on first open.
 * Each method opens the database through the helper, runs one statement and closes it with use.
 * queryForAll returns rows in ascending id order. insert writes the generated id back into the
 * object it was given, and delete matches on that id.
 */
package com.rallalix.ucp.ir

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The saved devices, in the app's SQLite database.
 */
class IndexDao(context: Context?) {

    /**
     * Every IndexDao makes its own helper, and all of them open the same file. That is why the DAO
     * test can read with a second instance.
     */
    private val helper = object : SQLiteOpenHelper(context, "ucp.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE brand_index (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, " +
                    "brand_name TEXT, icon INTEGER, code INTEGER)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    fun queryForAll(): MutableList<BrandIndex> {
        val list = mutableListOf<BrandIndex>()
        helper.readableDatabase.use { db ->
            db.rawQuery("SELECT id, category_id, brand_name, icon, code FROM brand_index ORDER BY id", null).use {
                while (it.moveToNext()) {
                    // The getter indexes follow the SELECT column order.
                    list.add(BrandIndex(it.getLong(0), it.getInt(1), it.getString(2), it.getInt(3), it.getInt(4)))
                }
            }
        }
        return list
    }

    fun insert(brandIndex: BrandIndex) {
        val values = ContentValues()
        values.put("category_id", brandIndex.categoryId)
        values.put("brand_name", brandIndex.brandName)
        values.put("icon", brandIndex.icon)
        values.put("code", brandIndex.code)
        // SQLiteDatabase.insert returns -1 on failure, and the object then carries id -1.
        brandIndex.id = helper.writableDatabase.use { it.insert("brand_index", null, values) }
    }

    fun delete(brandIndex: BrandIndex) {
        // An unsaved object has id 0, which matches no row, because AUTOINCREMENT ids start at 1.
        helper.writableDatabase.use { it.delete("brand_index", "id = ?", arrayOf(brandIndex.id.toString())) }
    }
}

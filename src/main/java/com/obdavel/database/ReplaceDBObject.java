/*
 * Carries a table name, a null-column-hack string and a ContentValues set, which line up with the
 * table, nullColumnHack and values parameters of SQLiteDatabase's insert and replace methods.
 */
package com.obdavel.database;

import android.content.ContentValues;

/**
 * 準備要修理的CV物件。
 */
public class ReplaceDBObject {
    public void set_tableName(String _tableName) {
        tableName = _tableName;
    }

    public String get_tableName() {
        return tableName;
    }

    public void set_nullColumnHack(String _nullColumnHack) {
        nullColumnHack = _nullColumnHack;
    }

    public String get_nullColumnHack() {
        return nullColumnHack;
    }

    public void set_settingValues(ContentValues _settingValues) {
        settingValues = _settingValues;
    }

    public ContentValues get_settingValues() {
        return settingValues;
    }

    /**
     * Until set, the name and hack are empty strings and the values are null.
     */
    String tableName = "";
    ContentValues settingValues = null;
    String nullColumnHack = "";
}

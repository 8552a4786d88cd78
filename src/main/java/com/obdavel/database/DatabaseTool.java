/*
 * Wraps SQLite through SQLiteOpenHelper as a table-driven store. Callers register table names,
 * primary keys, field names and types in static registries. onCreate turns each entry into a
 * CREATE TABLE statement, and onUpgrade drops every registered table and rebuilds them. Reads
 * return each row as a Dictionary from column name to value, with null standing for no rows or an
 * error, and writes return booleans. One read handle and one write handle are cached in static
 * fields and reopened on demand, because each data operation closes its handle in a finally block;
 * most operations lock the instance and log failures instead of rethrowing them.
 */
package com.obdavel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

public class DatabaseTool extends SQLiteOpenHelper {

    public enum DATABASE_TYPE {
        TEXT, INT, BLOB, BIGINT
    }

    private static final String TAG = "DatabaseTool_SQLiteOpenHelper";

    /**
     * Column definition for an extra auto-increment column: a table whose registered primary key
     * equals this whole string gets autoPM_column appended by onCreate, while none of its own
     * fields is marked PRIMARY KEY.
     */
    public static final String autoPM = "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
    public static final String autoPM_column = "transation_auto_id";

    // db name and version
    public static String DATABASE_NAME = "SPN_DB";
    /**
     * Passed to the helper at construction; raising it makes the next open call onUpgrade, which
     * drops every registered table along with its data.
     */
    public static int DATABASE_VERSION = 2;

    //project table tables information
    public static List<String> DATABASE_NAME_LIST = new ArrayList<String>();
    /**
     * Parallel registries keyed by table name, filled by the four-list constructor and read by
     * onCreate and onUpgrade. A table's name and type arrays must share order and length, since
     * onCreate pairs fields[j] with types[j]. Being static, they are shared by every instance.
     */
    public static Dictionary<String, String> DATABASE_PRIMARYKEY_DICT = new Hashtable<String, String>();
    public static Dictionary<String, String[]> DATABASE_FIELDS_NAME_DICT = new Hashtable<String, String[]>();
    public static Dictionary<String, String[]> DATABASE_FIELDS_TYPE_DICT = new Hashtable<String, String[]>();

    /**
     * Cached handles shared by all instances; the accessors below reopen them whenever an earlier
     * finally block has closed them.
     */
    private static SQLiteDatabase ReadDatabase = null;
    private static SQLiteDatabase WriteDatabase = null;

    /**
     * Used only to show the Toast when table creation fails.
     */
    Context mContext = null;


    /**
     * Registers no tables and does not open the database, so a first open through this constructor
     * creates only the tables already in the static registries.
     */
    public DatabaseTool(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public DatabaseTool(Context context, List<String> tableName
            , List<String> tablePrimaryKey
            , List<List<String>> fieldsName
            , List<List<String>> typesName) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;

        // A blank DATABASE_NAME skips both registration and the open, leaving only the log entry.
        if (!DATABASE_NAME.trim().equals("")) {
            // The four lists are read by the same index, so each needs at least tableName.size()
            // entries; Hashtable rejects null, so a null table name or primary key throws
            // NullPointerException here.
            for (int i = 0; i < tableName.size(); i++) {
                DATABASE_NAME_LIST.add(tableName.get(i));
                DATABASE_PRIMARYKEY_DICT.put(tableName.get(i), tablePrimaryKey.get(i));
                DATABASE_FIELDS_NAME_DICT.put(tableName.get(i), fieldsName.get(i).toArray(new String[fieldsName.get(i).size()]));
                DATABASE_FIELDS_TYPE_DICT.put(tableName.get(i), typesName.get(i).toArray(new String[typesName.get(i).size()]));
            }

            // Opening after registering lets SQLiteOpenHelper's onCreate or onUpgrade see the
            // tables just added; the handle stays cached and open.
            getWriteAbleDB();
        } else {
            Log.e("Error db : ", "Plear set DATABASE_NAME!");
        }
    }


    public boolean DeleteDatabase(Context context) {
        synchronized (this) {
            try {
                // Returns false both when the file could not be deleted and when an exception is
                // thrown.
                return context.deleteDatabase(DATABASE_NAME);
            } catch (Exception e) {
                return false;
            }
        }
    }

    private SQLiteDatabase getReadAbleDB() {
        // Opens lazily on first use and again after any close; most methods close the handle in
        // finally, so most calls reopen it.
        if (ReadDatabase == null) {
            ReadDatabase = getReadableDatabase();
        }
        if (!ReadDatabase.isOpen()) {
            ReadDatabase = getReadableDatabase();

        }
        return ReadDatabase;
    }

    private SQLiteDatabase getWriteAbleDB() {
        if (WriteDatabase == null) {
            WriteDatabase = getWritableDatabase();
        }
        if (!WriteDatabase.isOpen()) {
            WriteDatabase = getWritableDatabase();
        }

        return WriteDatabase;
    }


    /**
     * Runs inside the helper's open when the database file is new, and again from onUpgrade after
     * the drops.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate database version " + DatabaseTool.DATABASE_VERSION);


        try {
            for (int i = 0; i < DATABASE_NAME_LIST.size(); i++) {
                String tableString = DATABASE_NAME_LIST.get(i);
                String primaryKey = DATABASE_PRIMARYKEY_DICT.get(DATABASE_NAME_LIST.get(i));
                String[] fields = DATABASE_FIELDS_NAME_DICT.get(DATABASE_NAME_LIST.get(i));
                String[] types = DATABASE_FIELDS_TYPE_DICT.get(DATABASE_NAME_LIST.get(i));

                try {
                    String fieldsString = "";
                    // Example: fields {id, name}, types {INTEGER, TEXT}, key id, table t gives
                    // CREATE TABLE IF NOT EXISTS t( `id` INTEGER PRIMARY KEY , `name` TEXT);
                    for (int j = 0; j < fields.length; j++) {
                        if (j != 0) {
                            fieldsString += ", ";
                        }
                        fieldsString += "`" + fields[j] + "`" + " " + types[j];

                        if (fields[j].equals(primaryKey)) {
                            fieldsString += " PRIMARY KEY ";
                        }
                    }
                    String CREATE_TABLE_STRING = "CREATE TABLE IF NOT EXISTS " + tableString + "( " + fieldsString;
                    // Appended after all fields, so the auto column is always the table's last
                    // column.
                    if (primaryKey.equals(autoPM)) {
                        CREATE_TABLE_STRING += " , " + autoPM_column + " " + autoPM;
                    }
                    CREATE_TABLE_STRING += ");";

                    Log.d(TAG, "onCreate: " + CREATE_TABLE_STRING);

                    db.execSQL(CREATE_TABLE_STRING);
                } catch (SQLException ex) {
                    Log.e(TAG, "error on create : " + ex.getMessage());
                    // Rethrown so the outer handler shows the Toast; tables after the failing one
                    // are not created, while those already created remain.
                    throw ex;
                }
            }

            Log.d(TAG, "onCreate database successful");
        } catch (SQLException ex) {
            Log.e(TAG, "Error onCreate database : " + ex.getMessage());
            Toast.makeText(mContext, "Database Error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Log.e(TAG, "Error onCreate database : " + ex.getMessage());
            Toast.makeText(mContext, "Database Error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        // Only tables in the current static registry are dropped; any other table in the file is
        // kept with its data.
        for (int i = 0; i < DATABASE_NAME_LIST.size(); i++) {
            String sql = "DROP TABLE IF EXISTS "+DATABASE_NAME_LIST.get(i);
            db.execSQL(sql);
            Log.d(TAG, "onUpgrade drop table : " + sql);
        }

        Log.d(TAG, "onUpgrade database drop old table successfully" );

        // Recreation reads the same registry, so the dropped tables come back empty.
        onCreate(db);
    }


    public boolean insertDataTable(String tableName, Dictionary<String, String> keyValuePairs, String existCheckKey) {
        synchronized (this) {
            try {
                long result = -1;
                try {
                    // With a check key, an existing row whose key column equals the given value
                    // counts as success and nothing is inserted. Example: the value O'Neil gives
                    // the filter name = 'O''Neil'.
                    if (existCheckKey != null) {
                        String checkString = existCheckKey + " = '" + FixSqlString(String.valueOf(keyValuePairs.get(existCheckKey))) + "'";
                        // GetCountContentTable returns 0 on error, so a failed check falls through
                        // to an insert.
                        int count = GetCountContentTable(tableName, checkString);
                        if (count > 0) {
                            return true;
                        }
                    }

                    List<String> tableFieldList = GetTableFieldList(tableName);
                    ContentValues values = new ContentValues();
                    for (int i = 0; i < tableFieldList.size(); i++) {
                        if (keyValuePairs.get(tableFieldList.get(i)) != null) {
                            values.put(tableFieldList.get(i), keyValuePairs.get(tableFieldList.get(i)));
                        }
                    }
                    if (values.size() > 0) {
                        // insert returns -1 on failure, which becomes false below.
                        result = getWriteAbleDB().insert(tableName, null, values);
                    } else {
                        return true;
                    }
                } catch (SQLException ex) {
                    if (ex.getMessage() != null) {
                        Log.e("Error db : ", ex.getMessage());
                    }
                    return false;
                } catch (Exception ex) {
                    if (ex.getMessage() != null) {
                        Log.e("Error db : ", ex.getMessage());
                    }
                    return false;
                }

                if (result == -1) {
                    return false;
                } else {
                    return true;
                }
            } finally {
                // Closes the cached handle; the next call reopens it.
                getWriteAbleDB().close();
            }
        }
    }


    /**
     * filter and orderby are raw WHERE and ORDER BY fragments with no bind arguments; the result
     * is null rather than an empty list when no row matches or any error occurs.
     */
    public List<Dictionary<String, Object>> GetContentTable(String tableName, String filter, String orderby) {
        synchronized (this) {
            Cursor c = null;

            try {
                c = getReadAbleDB().query(tableName, null, filter, null, null, null, orderby);

                Log.d("DatabaseTool", "GetContentTable filter : " + filter);
                if (c != null && c.moveToFirst()) {
                    if (c.getCount() == 0) {
                        c.close();
                        return null;
                    }

                    List<Dictionary<String, Object>> kpv_list = new ArrayList<Dictionary<String, Object>>();
                    // Per-call cache of storage classes indexed by column position, filled while
                    // the first row is read and reused for the rest.
                    List<String> field_type_list = new Stack<String>();
                    do {

                        Dictionary<String, Object> dic = new Hashtable<String, Object>();
                        for (int i = 0; i < c.getColumnCount(); i++) {
                            String field_type = "";
                            boolean e_type = false;

                            Cursor typeCursor = null;
                            try {
                                // Each column's type is read once, via typeof over the unfiltered
                                // table with its non-NULL values first, and reused for every later
                                // row. Only a column that is NULL in every row reports "null" and
                                // is skipped.
                                if (field_type_list.size() <= i) {
                                    typeCursor = getReadAbleDB().rawQuery("select typeof ("+c.getColumnName(i)+") from " + tableName + " order by " + c.getColumnName(i) + " is null", null);
                                    typeCursor.moveToFirst();
                                    field_type = typeCursor.getString(0);
                                    field_type_list.add(field_type);
                                } else {
                                    field_type = field_type_list.get(i);
                                }
                            } catch (Exception ex) {
                                e_type = true;
                            } finally {
                                if (typeCursor != null) {
                                    typeCursor.close();
                                }
                            }


                            if (!e_type) {
                                try {
                                    // typeof gives lowercase storage-class names, so upper-casing
                                    // lets them match. TEXT comes back as String, integer types as
                                    // Long, REAL as Double, and BLOB as a String.
                                    if (field_type.toUpperCase().equals("TEXT")) {
                                        dic.put(c.getColumnName(i), c.getString(i));
                                    } else if (field_type.toUpperCase().equals("INT") || field_type.toUpperCase().equals("INTEGER")) {
                                        dic.put(c.getColumnName(i), c.getLong(i));
                                    }else if(field_type.toUpperCase().equals("BIGINT")){
                                        dic.put(c.getColumnName(i), c.getLong(i));
                                    }else if(field_type.toUpperCase().equals("REAL")){
                                        dic.put(c.getColumnName(i), c.getDouble(i));
                                    }else if (field_type.toUpperCase().equals("BLOB")) {
                                        // The blob bytes are decoded with the platform default
                                        // charset.
                                        dic.put(c.getColumnName(i), new String(c.getBlob(i)));
                                    }
                                } catch (Exception ex) {
                                    if (ex.getMessage() != null) {
                                        Log.e("Error db : ", ex.getMessage());
                                    }
                                }
                            }
                        }

                        kpv_list.add(dic);

                    } while (c.moveToNext());
                    return kpv_list;

                } else {
                    c.close();
                    return null;
                }
            } catch (SQLException ex) {
                if (ex.getMessage() != null) {
                    Log.e("Error db : ", ex.getMessage());
                }
                return null;
            } catch (Exception ex) {
                if (ex.getMessage() != null) {
                    Log.e("Error db : ", ex.getMessage());
                }
                return null;
            } finally {
                if (c != null) {
                    c.close();
                }

                getReadAbleDB().close();
            }
        }
    }


    /**
     * Columns are read as text first, so numbers come back as strings; getInt and getBlob are
     * tried only when the text read throws. A NULL cell is left out of its row's map.
     */
    public List<Dictionary<String, Object>> GetCustomQueryTable(String sqlString) {
        synchronized (this) {
            Cursor c = null;
            try {
                // sqlString runs exactly as given with no bind arguments; as in GetContentTable,
                // no rows or an error give null.
                c = getReadAbleDB().rawQuery(sqlString, null);
                if (c != null && c.moveToFirst()) {
                    if (c.getCount() == 0) {
                        c.close();
                        return null;
                    }

                    List<Dictionary<String, Object>> kpv_list = new ArrayList<Dictionary<String, Object>>();
                    do {
                        Dictionary<String, Object> dic = new Hashtable<String, Object>();
                        for (int i = 0; i < c.getColumnCount(); i++) {

                            // set once a value has been read, or at once for a NULL cell, which
                            // Hashtable cannot hold; later readers are skipped
                            boolean e_type = c.isNull(i);

                            try {
                                if (!e_type) {
                                    dic.put(c.getColumnName(i), c.getString(i));
                                    e_type = true;
                                }
                            } catch (Exception ex) {
                                if (dic.get(c.getColumnName(i)) != null) {
                                    dic.remove(c.getColumnName(i));
                                }
                            }

                            try {
                                if (!e_type) {
                                    dic.put(c.getColumnName(i), c.getInt(i));
                                    e_type = true;
                                }
                            } catch (Exception ex) {
                                if (dic.get(c.getColumnName(i)) != null) {
                                    dic.remove(c.getColumnName(i));
                                }
                            }

                            try {
                                if (!e_type) {
                                    // Unlike GetContentTable, a blob stays a byte array here.
                                    dic.put(c.getColumnName(i), c.getBlob(i));
                                    e_type = true;
                                }
                            } catch (Exception ex) {
                                if (dic.get(c.getColumnName(i)) != null) {
                                    dic.remove(c.getColumnName(i));
                                }
                            }

                        }

                        kpv_list.add(dic);

                    } while (c.moveToNext());
                    return kpv_list;

                } else {
                    c.close();
                    return null;
                }
            } catch (SQLException ex) {
                if (ex.getMessage() != null) {
                    Log.e("Error db : ", ex.getMessage());
                }
                return null;
            } catch (Exception ex) {
                if (ex.getMessage() != null) {
                    Log.e("Error db : ", ex.getMessage());
                }
                return null;
            } finally {
                if (c != null) {
                    c.close();
                }

                getReadAbleDB().close();
            }
        }
    }

    public int GetCountContentTable(String tableName, String filter) {
        synchronized (this) {
            Cursor c = null;
            try {
                // Fetches every column of the matching rows only to count them; a null filter
                // counts the whole table. Errors also give 0, so callers cannot tell them from no
                // match.
                c = getReadAbleDB().query(tableName, null, filter, null, null, null, null);

                return c.getCount();
            } catch (SQLException ex) {
                if (ex.getMessage() != null) {
                    Log.e("Error db : ", ex.getMessage());
                }
                return 0;
            } catch (Exception ex) {
                if (ex.getMessage() != null) {
                    Log.e("Error db : ", ex.getMessage());
                }
                return 0;
            } finally {
                if (c != null) {
                    c.close();
                }

                getReadAbleDB().close();
            }
        }
    }

    /**
     * Used by insertDataTable to drop keys that are not columns of the table; any failure leaves
     * the list empty.
     */
    private List<String> GetTableFieldList(String tableName) {
        synchronized (this) {
            List<String> list = new Stack<String>();
            Cursor ti = null;

            try {
                // Column 1 of each table_info row is the column name; the table name is formatted
                // in without quoting.
                ti = getReadAbleDB().rawQuery(String.format("PRAGMA table_info(%s)", tableName), null);
                if (ti.moveToFirst()) {
                    do {
                        list.add(ti.getString(1));
                    } while (ti.moveToNext());
                }
                return list;
            } catch (SQLException ex) {
                if (ex.getMessage() != null) {
                    Log.e("Error db : ", ex.getMessage());
                }
                return list;
            } catch (Exception ex) {
                if (ex.getMessage() != null) {
                    Log.e("Error db : ", ex.getMessage());
                }
                return list;
            } finally {
                if (ti != null) {
                    ti.close();
                }

                getReadAbleDB().close();
            }
        }
    }


    public boolean DeleteContentTable(String tableName, String filter) {
        synchronized (this) {
            try {
                // A null filter deletes every row, and the result is true even when no row
                // matched.
                getWriteAbleDB().delete(tableName, filter, null);
                return true;
            } catch (Exception ex) {
                Log.e("Error db : ", ex.getMessage());
                return false;
            } finally {
                getWritableDatabase().close();
            }
        }
    }


    public boolean UpdateContentTable(String tableName, ContentValues SettingValues, String filter) {
        synchronized (this) {

            try {
                int affected_row = getWriteAbleDB().update(tableName, SettingValues, filter, null);
                // Zero affected rows counts as failure, unlike DeleteContentTable; a null filter
                // updates every row.
                if (affected_row == 0) {
                    Log.d("UpdateContentTable", "update fail : " + filter);
                    return false;
                } else {
                    Log.d("UpdateContentTable", "update success : " + filter);
                    return true;
                }
            } catch (Exception ex) {
                Log.e("Error db : ", ex.getMessage());
                return false;
            } finally {
                getWriteAbleDB().close();
            }
        }
    }

    /**
     * Doubles single quotes for use inside a single-quoted SQL literal; for example it's becomes
     * it''s. A null text throws NullPointerException.
     */
    public static String FixSqlString(String text) {
        return text.replace("'", "''");
    }

    public boolean ReplaceContentTable(String tableName, ContentValues SettingValues, String filter) {
        synchronized (this) {

            try {
                // The second argument of replaceOrThrow is the null-column hack, not a WHERE
                // clause, so filter does not choose the row; the replace matches on primary or
                // unique keys present in SettingValues.
                long lRet = getWriteAbleDB().replaceOrThrow(tableName, filter, SettingValues);
                if (lRet == -1) {
                    return false;
                } else {
                    return true;
                }
            } catch (SQLException e) {
                Log.e("Error db : ", e.getMessage());
                return false;
            } finally {
                getWriteAbleDB().close();
            }
        }
    }
}

/*
 * Creates SQLite tables from table names, column names and column types registered in static
 * collections, then inserts, queries, counts, updates and deletes rows by table name and raw WHERE
 * strings. The four-argument constructor fills the three shared static collections and at once
 * creates every registered table. Read and write connections are cached in static fields. Table
 * creation, insert and the query and count methods close their connection after use, and the
 * private getters reopen it on the next call. Query results come back as lists of Hashtable rows
 * keyed by column name, or null when there are no rows.
 */
package com.obdavel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

/**
 * (資料庫)工具程式物件.
 */
public class DatabaseTool_oldbak extends SQLiteOpenHelper {
    public enum DATABASE_TYPE {TEXT, INT, BLOB, BIGINT}

    /**
     * Both constructors pass this name to the helper, so it must be set before either runs. When
     * it is blank, the four-argument constructor registers and creates nothing and only logs an
     * error.
     */
    public static String DATABASE_NAME = "";
    /**
     * Passed to SQLiteOpenHelper; raising it makes the next open call onUpgrade, which only shows
     * a toast and changes no schema.
     */
    public static int DATABASE_VERSION = 1;
    /**
     * Table names in registration order, which is also the order initCreateTable creates them.
     * Constructing twice with the same names appends duplicates, which CREATE TABLE IF NOT EXISTS
     * turns into no-ops.
     */
    public static List<String> DATABASE_NAME_LIST = new ArrayList<String>();
    /**
     * Keyed by table name; element i here names the column whose SQL type is element i of the
     * matching array in DATABASE_FIELDS_TYPE_DICT.
     */
    public static Dictionary<String, String[]> DATABASE_FIELDS_NAME_DICT = new Hashtable<String, String[]>();
    public static Dictionary<String, String[]> DATABASE_FIELDS_TYPE_DICT = new Hashtable<String, String[]>();

    /**
     * Static, so every instance shares these two connections regardless of which instance opened
     * them.
     */
    private static SQLiteDatabase ReadDatabase = null;
    private static SQLiteDatabase WriteDatabase = null;

    Context mContext = null;

    public DatabaseTool_oldbak(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * The three lists are parallel by index. For example, names ["user"], fields [["id","name"]]
     * and types [["INTEGER","TEXT"]] register table user with columns id INTEGER and name TEXT.
     */
    public DatabaseTool_oldbak(Context context, List<String> databaseNameList, List<List<String>> databaseFieldsNameList, List<List<String>> databaseFieldsTypeList) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        if (DATABASE_NAME.trim().length() != 0) {
            for (int i = 0; i < databaseNameList.size(); i++) {
                DATABASE_NAME_LIST.add(databaseNameList.get(i));
                DATABASE_FIELDS_NAME_DICT.put(databaseNameList.get(i), databaseFieldsNameList.get(i).toArray(new String[databaseFieldsNameList.get(i).size()]));
                DATABASE_FIELDS_TYPE_DICT.put(databaseNameList.get(i), databaseFieldsTypeList.get(i).toArray(new String[databaseFieldsTypeList.get(i).size()]));
            }
            // Creation failures are swallowed here; initCreateTable has already shown a toast with
            // the message.
            try {
                initCreateTable();
            } catch (SQLiteException sqls_e) {

            } catch (Exception e1) {

            }
        } else {
            Log.e("Error db : ", "Plear set DATABASE_NAME!");
        }
    }

    /**
     * Returns whatever Context.deleteDatabase reports for DATABASE_NAME, or false if that call
     * throws.
     */
    public boolean DeleteDatabase(Context context) {
        synchronized (this) {
            boolean bool = false;
            try {
                bool = context.deleteDatabase(DATABASE_NAME);
            } catch (Exception e) {
                bool = false;
            }
            return bool;
        }
    }

    /**
     * Reopens when the cache is null or was closed, because most methods close the connection
     * after each call.
     */
    private SQLiteDatabase getReadAbleDB() {
        if (ReadDatabase == null)
            ReadDatabase = getReadableDatabase();
        if (!ReadDatabase.isOpen())
            ReadDatabase = getReadableDatabase();
        return ReadDatabase;
    }

    private SQLiteDatabase getWriteAbleDB() {
        if (WriteDatabase == null)
            WriteDatabase = getWritableDatabase();
        if (!WriteDatabase.isOpen())
            WriteDatabase = getWritableDatabase();
        return WriteDatabase;
    }

    /**
     * Left empty; tables are created by initCreateTable with IF NOT EXISTS, so existing tables and
     * their data are kept.
     */
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * The try wraps the whole loop, so the first failing table stops creation of every table after
     * it in the list and shows one long toast.
     */
    private void initCreateTable() {

        try {
            for (int i = 0; i < DATABASE_NAME_LIST.size(); i++) {
                createDBTable(DATABASE_NAME_LIST.get(i), DATABASE_FIELDS_NAME_DICT.get(DATABASE_NAME_LIST.get(i)), DATABASE_FIELDS_TYPE_DICT.get(DATABASE_NAME_LIST.get(i)));
            }
        } catch (SQLException e1) {
            Toast.makeText(mContext, "Database Error :" + e1.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e1) {
            Toast.makeText(mContext, "Database Error :" + e1.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Toast.makeText(mContext, "Database upgrade !", Toast.LENGTH_LONG).show();
    }

    /**
     * tableFieldsType must have at least as many entries as tableFields. With fields {"id","name"}
     * and types {"INTEGER","TEXT"} for table user, the statement becomes "CREATE TABLE IF NOT
     * EXISTS user( `id` INTEGER, `name` TEXT);".
     */
    private void createDBTable(String tableName, String[] tableFields, String[] tableFieldsType) throws SQLException {
        synchronized (this) {
            String field_insert = "";
            String field_name = "";
            String field_value = "";
            try {
                for (int i = 0; i < tableFields.length; i++) {
                    if (i != 0) {
                        field_insert += ", ";
                        field_name += ", ";
                        field_value += ", ";
                    }
                    field_insert += "`" + tableFields[i] + "` " + tableFieldsType[i];
                    field_name += tableFields[i];
                    field_value += "''";
                }
                String createTable = "CREATE TABLE IF NOT EXISTS " + tableName + "( " + field_insert + ");";
                Log.d("EventsData", "onCreate: " + createTable);
                getWriteAbleDB().execSQL(createTable);
                // Closing right after executing means the next call to getWriteAbleDB opens a
                // fresh connection.
                getWriteAbleDB().close();
            } catch (SQLException e) {
                if (e.getMessage() != null) {
                    Log.e("Error db : ", e.getMessage());
                }
                // Rethrown after logging so initCreateTable can report the failure to the user.
                throw e;
            }
        }
    }

    /**
     * Returns false only when an exception is caught. Returns true when the CheckKey match already
     * exists, or when no key of valueDict names a real column, even though nothing is inserted.
     */
    public boolean insertDataTable(String tableName, Dictionary<String, String> valueDict, String CheckKey) {
        synchronized (this) {
            try {
                if (CheckKey != null) {
                    // The value is quoted through FixSqlString, so with CheckKey "id" and value
                    // O'Neil the condition becomes id = 'O''Neil'.
                    String cond = CheckKey + " = '" + FixSqlString(String.valueOf(valueDict.get(CheckKey))) + "'";
                    // An existing row with the same key value counts as success, so repeated
                    // inserts of one record leave a single row.
                    if (GetCountContentTable(tableName, cond) > 0)
                        return true;

                }
                List<String> fieldsInsert = GetTableFieldList(tableName);
                ContentValues cv = new ContentValues();
                for (int i = 0; i < fieldsInsert.size(); i++) {
                    if (valueDict.get(fieldsInsert.get(i)) != null) {
                        cv.put(fieldsInsert.get(i), valueDict.get(fieldsInsert.get(i)));
                    }
                }
                if (cv.size() > 0)
                    getWriteAbleDB().insert(tableName, null, cv);
                getWriteAbleDB().close();
                return true;
            } catch (SQLException e_sql) {
                if (e_sql.getMessage() != null) {
                    Log.e("Error db : ", e_sql.getMessage());
                }
                return false;
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e("Error db : ", e.getMessage());
                }
                return false;
            }
        }
    }

    /**
     * select is a WHERE clause without the keyword and order an ORDER BY clause without the
     * keyword, either may be null. All columns are fetched and each cell is converted according to
     * its column's SQLite storage type.
     */
    public List<Dictionary<String, Object>> GetContentTable(String tableName, String select, String order) {

        synchronized (this) {
            Cursor cursor = null;
            try {
                cursor = getReadAbleDB().query(tableName, null, select, null, null, null, order);
                List<Dictionary<String, Object>> returnDict = new ArrayList<Dictionary<String, Object>>();
                // No matching rows yields null rather than an empty list, so callers must test for
                // null.
                if (cursor == null || !cursor.moveToFirst()) {
                    cursor.close();
                    return null;
                } else {
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        return null;
                    }
                }
                // Per-call cache of column types indexed by column position; it is filled while
                // the first row is read and reused for every later row.
                List<String> typeList = new Stack<String>();
                do {
                    Dictionary<String, Object> itemDict = new Hashtable<String, Object>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String type = "";
                        boolean isError = false;
                        try {
                            if (typeList.size() <= i) {
                                // The type is taken from the first non-NULL value of the whole
                                // table, not the current filtered row, and is cached by column
                                // index for the rest of this call. Only a column that is NULL in
                                // every row gives type "null" and is left out of every row.
                                Cursor tmp = getReadAbleDB().rawQuery("select typeof (" + cursor.getColumnName(i) + ") from " + tableName + " order by " + cursor.getColumnName(i) + " is null", null);
                                tmp.moveToFirst();
                                type = tmp.getString(0);
                                typeList.add(type);
                                tmp.close();
                            } else {
                                type = typeList.get(i);
                            }
                        } catch (Exception e) {
                            isError = true;
                        }
                        if (!isError) {
                            try {
                                // Only TEXT, INT, INTEGER, BIGINT, REAL and BLOB are mapped;
                                // columns of any other type are omitted. A NULL cell also drops
                                // out, because Hashtable rejects null values and that exception is
                                // caught just below.
                                if (type.toUpperCase().equals("TEXT")) {
                                    itemDict.put(cursor.getColumnName(i), cursor.getString(i));
                                } else if (type.toUpperCase().equals("INT") || type.toUpperCase().equals("INTEGER")) {
                                    itemDict.put(cursor.getColumnName(i), cursor.getLong(i));
                                } else if (type.toUpperCase().equals("BIGINT")) {
                                    itemDict.put(cursor.getColumnName(i), cursor.getLong(i));
                                } else if (type.toUpperCase().equals("REAL")) {
                                    itemDict.put(cursor.getColumnName(i), cursor.getDouble(i));
                                } else if (type.toUpperCase().equals("BLOB")) {
                                    // The bytes are decoded with the platform default charset, so
                                    // binary data that is not text may not survive the round trip.
                                    itemDict.put(cursor.getColumnName(i), new String(cursor.getBlob(i)));
                                }
                            } catch (Exception e) {
                                if (e.getMessage() != null) {
                                    Log.e("Error db : ", e.getMessage());
                                }
                            }
                        }
                    }
                    // Added even when every cell was skipped, in which case the row is an empty
                    // dictionary.
                    returnDict.add(itemDict);
                } while (cursor.moveToNext());
                cursor.close();
                getReadAbleDB().close();
                return returnDict;
            } catch (SQLException e_sql) {
                if (e_sql.getMessage() != null) {
                    Log.e("Error db : ", e_sql.getMessage());
                }
                return null;
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e("Error db : ", e.getMessage());
                }
                return null;
            }
        }
    }

    /**
     * Runs the SQL string as given with no bind arguments. Unlike GetContentTable, cells are not
     * typed by column type; each holds whatever the first getter that does not throw returns.
     * Returns null when there are no rows or on any error.
     */
    public List<Dictionary<String, Object>> GetCustomQueryTable(String sql) {
        synchronized (this) {
            Cursor cursor = null;
            try {
                cursor = getReadAbleDB().rawQuery(sql, null);
                List<Dictionary<String, Object>> resultsdict = new ArrayList<Dictionary<String, Object>>();
                if (cursor == null || !cursor.moveToFirst()) {
                    cursor.close();
                    return null;
                } else {
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        return null;
                    }
                }
                do {
                    Dictionary<String, Object> itemDict = new Hashtable<String, Object>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // Read the column as string, then int, then blob, keeping the first that works;
                        // a NULL cell, which Hashtable cannot hold, is left out of the row
                        boolean isfixed = cursor.isNull(i);
                        try {
                            try {
                                if (!isfixed)
                                    itemDict.put(cursor.getColumnName(i), cursor.getString(i));
                                // Marks the cell as handled whether it was stored or was NULL, so
                                // the int and blob getters are skipped for it.
                                isfixed = true;
                            } catch (Exception nullex) {
                                if (itemDict.get(cursor.getColumnName(i)) != null) {
                                    itemDict.remove(cursor.getColumnName(i));
                                }
                            }
                            if (!isfixed) {
                                itemDict.put(cursor.getColumnName(i), cursor.getInt(i));
                                isfixed = true;
                            }
                        } catch (Exception ex) {
                            if (itemDict.get(cursor.getColumnName(i)) != null) {
                                itemDict.remove(cursor.getColumnName(i));
                            }
                        }
                        try {
                            if (!isfixed)
                                itemDict.put(cursor.getColumnName(i), cursor.getBlob(i));
                        } catch (Exception e3) {
                            if (itemDict.get(cursor.getColumnName(i)) != null) {
                                itemDict.remove(cursor.getColumnName(i));
                            }
                        }
                    }
                    resultsdict.add(itemDict);
                } while (cursor.moveToNext());
                cursor.close();
                getReadAbleDB().close();
                return resultsdict;
            } catch (SQLException e_sql) {
                if (e_sql.getMessage() != null) {
                    Log.e("Error db : ", e_sql.getMessage());
                }
                return null;
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e("Error db : ", e.getMessage());
                }
                return null;
            }
        }
    }

    /**
     * Counts by running a full SELECT and reading the cursor's row count; cond is a WHERE clause
     * or null for all rows. An error also returns 0, indistinguishable from an empty result, and
     * the elapsed time in milliseconds is logged.
     */
    public int GetCountContentTable(String tableName, String cond) {
        synchronized (this) {
            int count = 0;

            try {
                long t1 = System.currentTimeMillis();
                Cursor cursor = getReadAbleDB().query(tableName, null, cond, null, null, null, null);
                count = cursor.getCount();
                cursor.close();
                getReadAbleDB().close();
                long t2 = System.currentTimeMillis();
                Log.d("GetCountContentTable", "GetCountContentTable : " + (t2 - t1) + " ms");
            } catch (SQLException e_sql) {
                if (e_sql.getMessage() != null) {
                    Log.e("Error db : ", e_sql.getMessage());
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e("Error db : ", e.getMessage());
                }
            }
            return count;
        }
    }

    private List<String> GetTableFieldList(String tableName) {
        synchronized (this) {
            Cursor ti = null;
            List<String> fieldsList = new Stack<String>();
            try {
                ti = getReadAbleDB().rawQuery(String.format("PRAGMA table_info(%s)", tableName), null);
                if (ti.moveToFirst()) {
                    do {
                        fieldsList.add(ti.getString(1));
                    } while (ti.moveToNext());
                }
                ti.close();
                getReadAbleDB().close();
            } catch (SQLException e_sql) {
                if (e_sql.getMessage() != null) {
                    Log.e("Error db : ", e_sql.getMessage());
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e("Error db : ", e.getMessage());
                }
            }

            return fieldsList;
        }
    }

    /**
     * A null _where deletes every row. Returns true when no exception occurs, even if no row
     * matched. The write connection stays open here.
     */
    public boolean DeleteContentTable(String tableName, String _where) {
        synchronized (this) {
            try {
                getWriteAbleDB().delete(tableName, _where, null);
                return true;
            } catch (Exception e) {
                Log.e("Error db : ", e.getMessage());
                return false;
            }
        }
    }

    /**
     * Returns true when no exception occurs, whatever the number of rows changed; a null _where
     * applies cv to every row.
     */
    public boolean UpdateContentTable(String tableName, ContentValues cv, String _where) {
        synchronized (this) {
            try {
                getWriteAbleDB().update(tableName, cv, _where, null);
                return true;
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    Log.e("Error db : ", e.getMessage());
                }
                return false;
            }
        }
    }

    /**
     * Doubles single quotes so the value can sit inside a '...' SQL literal: it's becomes it''s. A
     * null value throws NullPointerException.
     */
    public static String FixSqlString(String value) {
        return value.replace("'", "''");
    }
}

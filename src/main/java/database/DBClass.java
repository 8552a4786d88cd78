/*
 * Keeps an SQLite store of four tables: bookmarks, per-destination info with integer image and
 * colour values, installer destinations, and links keyed by a logo id. The framework calls
 * onCreate to build all four tables the first time a readable or writable database is requested.
 * Each insert or select method opens the database, runs one statement, closes it, and turns any
 * exception into -1 or null, so callers must check for those values. Readers fetch columns by
 * position, so they depend on the column order written in onCreate.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBClass extends SQLiteOpenHelper{

    /**
     * ชื่อฐานข้อมูล
     */
    private static final String DATABASE_NAME = "TAT210";

    /**
     * ชื่อตาราง m
     */
    private static final String TABLE_MEMBER = "bookmark";
    /**
     * Each table name is used both in onCreate and in the queries below. Readers pick columns by
     * index, so a table's column order in onCreate must stay in step with them.
     */
    private static final String TABLE_MEMBER_INFO = "info_table";
    private static final String TABLE_INSTALLER_INFO = "installer_info";
    private static final String TABLE_3D_INFO = "td_info";

    /**
     * เวอร์ชั่นของฐานข้อมูล
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Constructor
     */
    public DBClass(Context context) {
        // A null cursor factory means the default cursors are used. SQLiteOpenHelper opens no file
        // here; it waits for the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * เมื่อ install ระบบจะสร้างตาราง m
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // placeID is INTEGER PRIMARY KEY, so SQLite fills it with the row id when an insert leaves
        // it out. SQLite does not enforce the lengths in TEXT(100) or TEXT(20). Readers expect
        // placeID, BookmarkID, Name, menu_id, image_url and dest_name at indexes 0 to 5.
        String CREATE_TABLE = "CREATE TABLE "
                + TABLE_MEMBER
                + "(placeID INTEGER PRIMARY KEY," +
                "BookmarkID TEXT, " +
                "Name TEXT(100),"+
                "menu_id TEXT(20),"+
                "image_url TEXT,"+
                "dest_name TEXT"+
                ");";
        db.execSQL(CREATE_TABLE);

        // The column order is infoID, info_dest_id, info_name, then four integers at indexes 3 to
        // 6, which SelectAllDataInfo and SEARCHDataInfo read with getInt.
        String CREATE_TABLE2 = "CREATE TABLE "
                + TABLE_MEMBER_INFO
                + "(infoID INTEGER PRIMARY KEY," +
                "info_dest_id TEXT, " +
                "info_name TEXT(100),"+
                "info_card_image INTEGER,"+
                "info_bg_image INTEGER,"+
                "bullet_color INTEGER,"+
                "icon_app INTEGER"+
                ");";
        db.execSQL(CREATE_TABLE2);

        // Index 1 holds destination_id and index 2 holds destination_name, as
        // SelectAllDataInstaller reads them.
        String CREATE_TABLE_INSTALLER = "CREATE TABLE "
                + TABLE_INSTALLER_INFO
                + "(ID INTEGER PRIMARY KEY," +
                "destination_id TEXT, " +
                "destination_name TEXT(100)"+
                ");";
        db.execSQL(CREATE_TABLE_INSTALLER);

        String CREATE_TABLE_3D = "CREATE TABLE "
                + TABLE_3D_INFO
                + "(ID INTEGER PRIMARY KEY," +
                "logo_id TEXT, " +
                "link_3d TEXT(255)"+
                ");";
        db.execSQL(CREATE_TABLE_3D);

        Log.d("CREATE TABLE", "Create Table Successfully.");
    }

    /**
     * This runs only when DATABASE_VERSION is raised above the version stored on the device. The
     * empty body leaves existing tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
    }

    /**
     * เพิ่มข้อมูล
     */
    public long InsertData(String strBookmarkID, String strName, String type,String image_url,String dest_name) {
        // Returns the new row id, which is also the placeID. Returns -1 when SQLiteDatabase.insert
        // reports failure or any exception is thrown. No uniqueness check is made, so two calls
        // with the same BookmarkID and menu_id store two rows.
        long insert;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues Val = new ContentValues();
            Val.put("BookmarkID", strBookmarkID);
            Val.put("Name", strName);
            // The type argument is stored as menu_id, the key that SelectData, CheckBookmark and
            // SelectAllData filter on.
            Val.put("menu_id", type);
            Val.put("image_url", image_url);
            Val.put("dest_name", dest_name);
            // Inserting Row
            insert =  db.insert(TABLE_MEMBER, null, Val);
            db.close(); // Closing database connection
        }catch(Exception ex)
        {
            insert = -1;
        }
        return insert;
    }

    /**
     * Follows the same pattern as InsertData, for installer_info. It returns the row id on success
     * and -1 on failure or exception, and duplicates are allowed.
     */
    public long InsertDataInstaller(String dest_id, String dest_name) {
        long insert;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues Val = new ContentValues();
            Val.put("destination_id", dest_id);
            Val.put("destination_name", dest_name);

            // Inserting Row
            insert =  db.insert(TABLE_INSTALLER_INFO, null, Val);
            db.close(); // Closing database connection
        }catch(Exception ex)
        {
            insert = -1;
        }
        return insert;
    }

    /**
     * Stores one logo_id and link_3d pair and returns its row id or -1. A second pair for the same
     * logo_id is kept as a separate row, and SelectData3D returns whichever one the query yields
     * first.
     */
    public long InsertData3D(String logo_id, String link_3d) {
        long insert;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues Val = new ContentValues();
            Val.put("logo_id", logo_id);
            Val.put("link_3d", link_3d);
            // Inserting Row
            insert =  db.insert(TABLE_3D_INFO, null, Val);
            db.close(); // Closing database connection
        }catch(Exception ex)
        {
            insert = -1;
        }
        return insert;
    }

    /**
     * The four int arguments go into INTEGER columns unchanged. The result is the row id or -1, as
     * with the other inserts.
     */
    public long InsertData_INFO(String id, String name,int card_image,int bg_image,int bullet,int icon_app) {
        long insert;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues Val = new ContentValues();
            Val.put("info_dest_id", id);
            Val.put("info_name", name);
            Val.put("info_card_image", card_image); //card image
            Val.put("info_bg_image", bg_image); //background
            Val.put("bullet_color", bullet); //bullet
            Val.put("icon_app",icon_app); //icon header
            // Inserting Row
            insert =  db.insert(TABLE_MEMBER_INFO, null, Val);
            db.close(); // Closing database connection
        }catch(Exception ex)
        {
            insert = -1;
        }
        return insert;
    }

    /**
     * ดึงข้อมูล จากเงื่อนไข id
     */
    public String[] SelectData(String menu_id,String BookmarkID) {
        // Returns the first row matching both menu_id and BookmarkID, or null when no row matches
        // or an exception occurs. The array is sized to all six bookmark columns, but only indexes
        // 0 to 2 are filled. For example, the row (3, "B7", "Home", ...) gives {"3", "B7", "Home",
        // null, null, null}.
        String[] arrData = null;
        try{
            SQLiteDatabase db = this.getReadableDatabase();

            // ทำการค้นหา และยัดใส่ cursor ไว้
            Cursor cursor = db.query(
                    TABLE_MEMBER,
                    new String[] {"*"},
                    "menu_id=? AND BookmarkID=?",
                    new String[] { String.valueOf(menu_id), String.valueOf(BookmarkID) },
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                arrData = new String[cursor.getColumnCount()];
                arrData[0] = cursor.getString(0);
                arrData[1] = cursor.getString(1);
                arrData[2] = cursor.getString(2);
            }
            cursor.close();
            db.close();
        }catch(Exception ex) { arrData = null; }
        return arrData;
    }

    public String[] SelectDataInfo(String app_id) {
        // Fills indexes 0 to 2 with infoID, info_dest_id and info_name from the first row whose
        // info_dest_id matches app_id. The integer columns at 3 to 6 stay null in the array.
        // Returns null when nothing matches or on exception.
        String[] arrData = null;
        try{
            SQLiteDatabase db = this.getReadableDatabase();

            // ทำการค้นหา และยัดใส่ cursor ไว้
            Cursor cursor = db.query(
                    TABLE_MEMBER_INFO,
                    new String[] {"*"},
                    "info_dest_id=?",
                    new String[] { String.valueOf(app_id)},
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                arrData = new String[cursor.getColumnCount()];
                arrData[0] = cursor.getString(0);
                arrData[1] = cursor.getString(1);
                arrData[2] = cursor.getString(2);
            }
            cursor.close();
            db.close();
        }catch(Exception ex) { arrData = null; }
        return arrData;
    }

    public String SelectData3D(String logo_id) {
        // Starts as the empty string, so callers get "" when no row has this logo_id. Otherwise
        // they get the link_3d text of the first match, and null only when an exception is thrown.
        String arrData = "";
        try{
            SQLiteDatabase db = this.getReadableDatabase();

            // ทำการค้นหา และยัดใส่ cursor ไว้
            Cursor cursor = db.query(
                    TABLE_3D_INFO,
                    new String[] {"*"},
                    "logo_id=?",
                    new String[] { String.valueOf(logo_id)},
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                arrData = cursor.getString(2);
            }
            cursor.close();
            db.close();
        }catch(Exception ex) { arrData = null; }
        return arrData;
    }

    /**
     * True only when SelectData finds a row with this menu_id whose BookmarkID equals
     * strBookmarkID. A null ID, no match or a failed query all give false.
     */
    public boolean CheckBookmark(String menu_id,String strBookmarkID){
        String[] check;
        check = SelectData(menu_id,strBookmarkID);

        // index 1 holds the BookmarkID column
        if(check != null && strBookmarkID != null && strBookmarkID.equals(check[1])){
            return true;
        }else{ return false; }
    }

    /**
     * ลบข้อมูล
     */
    public long DeleteData(String strBookmarkID) {
        // Removes every bookmark row with this BookmarkID regardless of menu_id. Returns how many
        // rows were deleted, 0 when none matched, or -1 on exception.
        long l;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            l =db.delete(TABLE_MEMBER, "BookmarkID = ?",
                    new String[] { String.valueOf(strBookmarkID) });
            db.close();
        }catch(Exception ex){
            l = -1;
        }
        return l;
    }

    /**
     * เลือกข้อมูลทั้งหมด
     */
    public List<sBookmark> SelectAllData(String type) {
        // Returns one sBookmark per row whose menu_id equals type, in the order SQLite returns
        // them, since there is no ORDER BY. An empty list means no rows, and null means an
        // exception.
        List<sBookmark> list;
        try{
            list = new ArrayList<sBookmark>();

            SQLiteDatabase db = this.getReadableDatabase();
            String strSQL = "SELECT  * FROM "+TABLE_MEMBER + " Where menu_id=?";
            Cursor cursor = db.rawQuery(strSQL, new String[] { String.valueOf(type) });

            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 (placeID) is skipped. Name from index 2 goes into sBookmarkAttrID, and
                // menu_id from index 3 goes into sType.
                do { sBookmark cMember = new sBookmark();
                    cMember.sBookmarkID(cursor.getString(1));
                    cMember.sBookmarkAttrID(cursor.getString(2));
                    cMember.sType(cursor.getString(3));
                    cMember.sImage(cursor.getString(4));
                    cMember.sDest(cursor.getString(5));
                    list.add(cMember);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) { list = null; }
        return list;
    }

    public List<sInstaller> SelectAllDataInstaller() {
        // Reads every installer_info row into sInstaller objects, skipping the ID column. The list
        // is empty when the table is empty and null on exception.
        List<sInstaller> list;
        try{
            list = new ArrayList<sInstaller>();

            SQLiteDatabase db = this.getReadableDatabase();
            String strSQL = "SELECT  * FROM "+TABLE_INSTALLER_INFO;
            Cursor cursor = db.rawQuery(strSQL, null);
            if (cursor != null && cursor.moveToFirst()) {
                do { sInstaller cins = new sInstaller();
                    cins.s_ID(cursor.getString(1));
                    cins.sName(cursor.getString(2));
                    list.add(cins);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) { list = null; }
        return list;
    }

    public List<sInfo> SelectAllDataInfo(String app_id) {
        // The query has no WHERE clause, so the result holds every info_table row. Each sInfo gets
        // info_dest_id as its id and the four integer columns through getInt. Returns null on
        // exception.
        List<sInfo> list;
        try{
            list = new ArrayList<sInfo>();

            SQLiteDatabase db = this.getReadableDatabase();
            String strSQL = "SELECT  * FROM "+TABLE_MEMBER_INFO;
            Cursor cursor = db.rawQuery(strSQL, null);
            if (cursor != null && cursor.moveToFirst()) {
                do { sInfo cMember = new sInfo();
                    cMember.sInfoID(cursor.getString(1));
                    cMember.sName(cursor.getString(2));
                    cMember.sCardImage(cursor.getInt(3));
                    cMember.sBGImage(cursor.getInt(4));
                    cMember.sBullet(cursor.getInt(5));
                    cMember.sIcon(cursor.getInt(6));
                    list.add(cMember);
                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();
        } catch (Exception ex) { list = null; }
        return list;
    }

    public List<s3D> SelectAllData3D(String logo_id) {
        // Reads every td_info row with no filter, mapping index 1 to logo_id and index 2 to
        // link_3d.
        List<s3D> list;
        try{
            list = new ArrayList<s3D>();

            SQLiteDatabase db = this.getReadableDatabase();
            String strSQL = "SELECT  * FROM "+TABLE_3D_INFO;
            Cursor cursor = db.rawQuery(strSQL, null);
            if (cursor != null && cursor.moveToFirst()) {
                do { s3D cMember = new s3D();
                    cMember.slogo_id(cursor.getString(1));
                    cMember.s_link_3d(cursor.getString(2));
                    list.add(cMember);
                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();
        } catch (Exception ex) { list = null; }
        return list;
    }

    public List<sInfo> SEARCHDataInfo(int app_id) {
        // Returns info_table rows whose info_dest_id equals app_id, mapped as in
        // SelectAllDataInfo. The int is written into the SQL text as decimal digits; for example,
        // 12 yields "... where info_dest_id=12". An empty list means no match, and null means an
        // exception.
        List<sInfo> list;
        try{
            list = new ArrayList<sInfo>();

            SQLiteDatabase db = this.getReadableDatabase();
            String strSQL = "SELECT  * FROM "+TABLE_MEMBER_INFO + " where info_dest_id="+app_id;
            Cursor cursor = db.rawQuery(strSQL, null);
            if (cursor != null && cursor.moveToFirst()) {
                do { sInfo cMember = new sInfo();
                    cMember.sInfoID(cursor.getString(1));
                    cMember.sName(cursor.getString(2));
                    cMember.sCardImage(cursor.getInt(3));
                    cMember.sBGImage(cursor.getInt(4));
                    cMember.sBullet(cursor.getInt(5));
                    cMember.sIcon(cursor.getInt(6));
                    list.add(cMember);
                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();
        } catch (Exception ex) { list = null; }
        return list;
    }

}

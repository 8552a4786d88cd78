/*
 * Carries one bookmark row that DBClass.SelectAllData writes through the s-prefixed setters;
 * callers read it back through the g-prefixed getters.
 */
package database;

public class sBookmark {
    /**
     * As filled by SelectAllData, _BookmarkAttrID holds the Name column and _type holds the
     * menu_id column. A field that is never set stays null.
     */
    String _BookmarkID,_BookmarkAttrID,_type,_image_url,_dest_name;

    public sBookmark() {

    }

    public void sBookmarkID(String vBookmarkID) {
        this._BookmarkID = vBookmarkID;
    }

    public void sBookmarkAttrID(String vBookID) {
        this._BookmarkAttrID = vBookID;
    }

    public void sType(String vType) {
        this._type = vType;
    }

    public void sImage(String _image_url) {
        this._image_url = _image_url;
    }

    public void sDest(String _dest_name) {
        this._dest_name = _dest_name;
    }

    public String gBookmarkID() {
        return this._BookmarkID;
    }

    public String gBookmarkAttrID() {
        return this._BookmarkAttrID;
    }

    public String gType() {
        return this._type;
    }

    public String gImage() {return this._image_url;}

    public String gDest() {
        return this._dest_name;
    }
}

/*
 * Carries one info_table row, set field by field by DBClass.SelectAllDataInfo or SEARCHDataInfo
 * and read back through the g-prefixed getters.
 */
package database;

public class sInfo {

    /**
     * _id receives info_dest_id, not the infoID key. The four int fields stay 0 until they are
     * set.
     */
    String _id,_name;
    int _card_image,_bg_image,_bullet,_icon;

    public sInfo(){

    }

    public void sInfoID(String _id){
        this._id = _id;
    }

    public void sName(String _name){
        this._name = _name;
    }

    public void sCardImage(int _card_image){
        this._card_image = _card_image;
    }

    public void sBGImage(int _bg_image){
        this._bg_image = _bg_image;
    }

    public void sBullet(int _bullet){
        this._bullet = _bullet;
    }

    public void sIcon(int _icon){
        this._icon = _icon;
    }

    public String gInfoID(){
        return this._id;
    }

    public String gName(){
        return this._name;
    }

    public int gImageCard(){
        return this._card_image;
    }

    public int gImageBG(){
        return this._bg_image;
    }

    public int gBullet(){
        return this._bullet;
    }

    public int gIcon(){
        return this._icon;
    }



}

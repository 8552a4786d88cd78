/*
 * Holds one logo id and its 3D link string, which DBClass.SelectAllData3D fills from the td_info
 * table.
 */
package database;

public class s3D {
    String logo_id,link_3d;

    public s3D() {

    }

    public void slogo_id(String logo_id) {
        this.logo_id = logo_id;
    }

    public void s_link_3d(String link_3d) {
        this.link_3d = link_3d;
    }

    public String glogo_id() {
        return this.logo_id;
    }

    public String g_link_3d() {
        return this.link_3d;
    }
}

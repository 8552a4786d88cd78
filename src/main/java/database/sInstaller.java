/*
 * Holds one installer_info row's destination id and name, which DBClass.SelectAllDataInstaller
 * fills.
 */
package database;

public class sInstaller {

    String dest_name,dest_id;

    public sInstaller() {
    }

    public void sName(String _name) {
        this.dest_name = _name;
    }

    public void s_ID(String _ID){
        this.dest_id = _ID;
    }

    public String gName() {
        return this.dest_name;
    }

    public String gID(){
        return this.dest_id;
    }

}

/*
 * Plain record of twelve public String fields with no behavior or validation; any field left unset
 * stays null.
 */
package cn.com.nordevo.model;

public class BannerModel {

    public String id;
    public String admin;
    public String biaoti;
    public String url;
    public String fenleiid;
    public String paixu;
    public String liebiaoid;
    public String img;
    public String adminid;
    public String time;
    public String numrow;
    public String fenlei;
}

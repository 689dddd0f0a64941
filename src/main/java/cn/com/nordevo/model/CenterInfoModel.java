/*
 * Plain record of ten public String fields with no methods; unset fields stay null.
 */
package cn.com.nordevo.model;

public class CenterInfoModel {

    public String id;
    public String admin;
    public String biaoti;
    public String neirong;
    public String fenleiid;
    public String adminid;
    public String time;
    public String numrow;
    public String fenlei;
    public String zhuangtai;
}

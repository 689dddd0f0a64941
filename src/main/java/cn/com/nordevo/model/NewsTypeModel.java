/*
 * Plain record of five public String fields with no behavior.
 */
package cn.com.nordevo.model;

public class NewsTypeModel {

    public String id;
    public String biaoti;
    public String tubiao;
    public String paixu;
    public String time;
}

/*
 * Plain record of nine public String fields with no methods, so any value may be null.
 */
package cn.com.nordevo.model;

public class NewsModel {
	public String id;
	public String biaoti;
	public String admin;
	public String adminid;
	public String img;
	public String fenleiid;
	public String fenlei;
	public String time;
	public String numrow;
}

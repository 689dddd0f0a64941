/*
 * Plain record of five public String fields with no behavior.
 */
package cn.com.nordevo.model;

public class LikeModel {
	public String id;
	public String news_id;
	public String user_id;
	public String username;
	public String headimg;
}

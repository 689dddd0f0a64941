/*
 * Plain record of ten public Strings; counts such as like_num are text, so callers must parse them
 * before doing arithmetic.
 */
package cn.com.nordevo.model;

public class CollectModel {
	public String id;
	public String news_id;
	public String user_id;
	public String url;
	public String author;
	public String like_num;
	public String view_num;
	public String news_title;
	public String reply_num;
	public String author_id;
}

/*
 * Plain record of four public String fields with no behavior.
 */
package cn.com.nordevo.model;

public class SearchContactModel {
	 public String name;
	 public String id;
	 public String tel;
	 public String img;

}

/*
 * Callback that takes an int type and a String title.
 */
package cn.com.nordevo.interf;

public interface ISetTitle {
	void setTitle(int type, String title);
}

/*
 * Single-method callback that receives an int position from its caller.
 */
package cn.com.nordevo.interf;

public interface IChecked {
	void isChecked(int position);

}

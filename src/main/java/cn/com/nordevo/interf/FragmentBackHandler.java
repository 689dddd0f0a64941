/*
 * Single-method callback interface; implementers return a boolean from onBackPressed.
 */
package cn.com.nordevo.interf;

public interface FragmentBackHandler {
	    boolean onBackPressed();
	}

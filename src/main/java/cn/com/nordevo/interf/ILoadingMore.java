/*
 * Single no-argument callback, onLoad, which implementers supply to their caller.
 */
package cn.com.nordevo.interf;

public interface ILoadingMore {

	void onLoad();
}

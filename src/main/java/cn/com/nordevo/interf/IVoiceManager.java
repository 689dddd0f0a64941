/*
 * Two-method contract, start and stop, each returning a boolean result.
 */
package cn.com.nordevo.interf;

public interface IVoiceManager {
	boolean start();

	boolean stop();
}

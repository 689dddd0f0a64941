/*
 * Immutable pair of replyId and content, both fixed at construction.
 */
package cn.com.nordevo.model;

public class SampleEvent {
	public final String replyId;
	public final String content;

	public SampleEvent(String replyId, String content) {
		this.replyId = replyId;
		this.content = content;
	}
}

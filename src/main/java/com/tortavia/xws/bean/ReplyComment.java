/*
 * Holds one reply: the replier's username and uid, the reply text in commentreply, its replytime
 * and a type, all strings kept exactly as the setters receive them. Unlike CommentData it carries
 * no commentId.
 */
package com.tortavia.xws.bean;

public class ReplyComment {

	String username;
	String commentreply;
	String replytime;
	String type;
	String uid;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getCommentreply() {
		return commentreply;
	}
	public void setCommentreply(String commentreply) {
		this.commentreply = commentreply;
	}
	public String getReplytime() {
		return replytime;
	}
	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}

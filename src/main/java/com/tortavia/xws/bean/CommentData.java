/*
 * A plain holder for one comment: its content, time, nick, icon, type, uid and commentId, all kept
 * as strings and read or written only through the matching getters and setters. No field is
 * parsed, so a time or id stays in whatever string form the setter was given.
 */
package com.tortavia.xws.bean;

public class CommentData {

	String content;
	String time;
	String nick;
	String icon;
	String type;
	String uid;
	String commentId;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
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
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
}

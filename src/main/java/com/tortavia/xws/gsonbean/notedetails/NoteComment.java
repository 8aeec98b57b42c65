/*
 * Holds one comment: id, type, the commenter's uid, username and logo, content and ontime, plus
 * commentreply and replytime for a reply attached to it.
 */
package com.tortavia.xws.gsonbean.notedetails;

public class NoteComment {

	String id;
	String type;
	String uid;
	String username;
	String logo;
	String content;
	String ontime;
	/**
	 * Both reply fields stay null until set, so callers check them before showing a reply.
	 */
	String commentreply;
	String replytime;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getOntime() {
		return ontime;
	}
	public void setOntime(String ontime) {
		this.ontime = ontime;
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
}

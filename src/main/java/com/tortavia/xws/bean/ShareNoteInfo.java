/*
 * Holds the data for sharing one note: id, type, title, content, link, icon, dstatus and the
 * surl_id and surl_title pair, all strings. Each setter stores its value unchanged, so a null or
 * empty link or icon reaches its getter as is.
 */
package com.tortavia.xws.bean;

public class ShareNoteInfo {

	String id;
	String type;
	String title;
	String content;
	String link;
	String icon;
	String dstatus;
	/**
	 * surl_id and surl_title form a second id and title pair beside id and title.
	 */
	String surl_id;
	String surl_title;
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getDstatus() {
		return dstatus;
	}
	public void setDstatus(String dstatus) {
		this.dstatus = dstatus;
	}
	public String getSurl_id() {
		return surl_id;
	}
	public void setSurl_id(String surl_id) {
		this.surl_id = surl_id;
	}
	public String getSurl_title() {
		return surl_title;
	}
	public void setSurl_title(String surl_title) {
		this.surl_title = surl_title;
	}
}

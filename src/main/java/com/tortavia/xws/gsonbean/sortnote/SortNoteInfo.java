package com.tortavia.xws.gsonbean.sortnote;

/**
 * Holds one note entry with its author: id, title, content, the images and scale arrays, zan,
 * shoucang, ontime and iszan, and the uid, username and logo of the writer.
 */
public class SortNoteInfo {

	String id;
	String title;
	String content;
	/**
	 * Arrays are stored and returned by reference and stay null until set.
	 */
	String[] images;
	String[] scale;
	/**
	 * These values are strings; callers parse them before doing any arithmetic or test on them.
	 */
	String zan;
	String shoucang;
	String ontime;
	String iszan;
	String uid;
	String username;
	String logo;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String[] getImages() {
		return images;
	}
	public void setImages(String[] images) {
		this.images = images;
	}
	public String[] getScale() {
		return scale;
	}
	public void setScale(String[] scale) {
		this.scale = scale;
	}
	public String getZan() {
		return zan;
	}
	public void setZan(String zan) {
		this.zan = zan;
	}
	public String getShoucang() {
		return shoucang;
	}
	public void setShoucang(String shoucang) {
		this.shoucang = shoucang;
	}
	public String getOntime() {
		return ontime;
	}
	public void setOntime(String ontime) {
		this.ontime = ontime;
	}
	public String getIszan() {
		return iszan;
	}
	public void setIszan(String iszan) {
		this.iszan = iszan;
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
}

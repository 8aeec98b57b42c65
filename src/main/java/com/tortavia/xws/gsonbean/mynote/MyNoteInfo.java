/*
 * Holds one note entry: id, title, content, location, the images and scale arrays, and the zan,
 * shoucang, ontime and iszan values.
 */
package com.tortavia.xws.gsonbean.mynote;

public class MyNoteInfo {

	String id;
	String title;
	String content;
	/**
	 * Both arrays stay null until set, and the getters hand back the stored array itself, so a
	 * caller's changes to it show here.
	 */
	String[] images;
	String[] scale;
	String location;
	/**
	 * zan, shoucang and iszan are kept as strings, so callers parse them before use.
	 */
	String zan;
	String shoucang;
	String ontime;
	String iszan;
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
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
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
}

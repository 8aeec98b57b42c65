/*
 * Holds the detail record of one note: its text, the author's uid, username and logo, ontime, the
 * zan, iszan, shoucang, isshoucang and isfollow values, the images, size and scale arrays, and its
 * NoteComment array.
 */
package com.tortavia.xws.gsonbean.notedetails;

public class DetailsNoteData {

	String id;
	String title;
	String content;
	String uid;
	String username;
	String logo;
	String ontime;
	/**
	 * These values are strings, not numbers or booleans; callers parse them before use.
	 */
	String zan;
	String iszan;
	String shoucang;
	String isshoucang;
	String isfollow;
	/**
	 * Arrays are stored and returned by reference, with no copy, and stay null until set.
	 */
	String[] images;
	String[] size;
	String[] scale;
	/**
	 * The note's comments, each a NoteComment; null when none were set.
	 */
	NoteComment[] comment;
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
	public String getOntime() {
		return ontime;
	}
	public void setOntime(String ontime) {
		this.ontime = ontime;
	}
	public String getZan() {
		return zan;
	}
	public void setZan(String zan) {
		this.zan = zan;
	}
	public String getIszan() {
		return iszan;
	}
	public void setIszan(String iszan) {
		this.iszan = iszan;
	}
	public String getShoucang() {
		return shoucang;
	}
	public void setShoucang(String shoucang) {
		this.shoucang = shoucang;
	}
	public String getIsshoucang() {
		return isshoucang;
	}
	public void setIsshoucang(String isshoucang) {
		this.isshoucang = isshoucang;
	}
	public String getIsfollow() {
		return isfollow;
	}
	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}
	public String[] getImages() {
		return images;
	}
	public void setImages(String[] images) {
		this.images = images;
	}
	public String[] getSize() {
		return size;
	}
	public void setSize(String[] size) {
		this.size = size;
	}
	public String[] getScale() {
		return scale;
	}
	public void setScale(String[] scale) {
		this.scale = scale;
	}
	public NoteComment[] getComment() {
		return comment;
	}
	public void setComment(NoteComment[] comment) {
		this.comment = comment;
	}
}

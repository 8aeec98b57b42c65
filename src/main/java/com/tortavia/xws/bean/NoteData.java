/*
 * Holds one entry with icon, content, nick, time, logo, zan and isZan as strings and an int
 * height, set and read through plain accessors. The flag is spelled isZan with a capital Z, so its
 * accessors are getIsZan and setIsZan, unlike getIszan in Note.
 */
package com.tortavia.xws.bean;

public class NoteData {

	String icon;
	String content;
	String nick;
	String time;
	String logo;
	int height;
	String isZan;
	String zan;
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getIsZan() {
		return isZan;
	}
	public void setIsZan(String isZan) {
		this.isZan = isZan;
	}
	public String getZan() {
		return zan;
	}
	public void setZan(String zan) {
		this.zan = zan;
	}
}

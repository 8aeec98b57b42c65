/*
 * Holds one user entry as five strings: id, username, phone, logo and isfollow. isfollow is a
 * string, not a boolean, so any test on it compares text; each setter stores its value unchanged.
 */
package com.tortavia.xws.bean;

public class Friend {

	String id;
	String username;
	String phone;
	String logo;
	String isfollow;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getIsfollow() {
		return isfollow;
	}
	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}
}

/*
 * Holds a user's uid, username and logo as strings with plain getters and setters.
 */
package com.tortavia.xws.gsonbean.mynote;

public class UserInfo {

	String uid;
	String username;
	String logo;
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

/*
 * Groups an array of MyNoteInfo entries with one UserInfo through plain getters and setters; both
 * stay null until set.
 */
package com.tortavia.xws.gsonbean.mynote;

public class MyNoteData {

	MyNoteInfo[] noteinfo;
	UserInfo userinfo;
	public MyNoteInfo[] getNoteinfo() {
		return noteinfo;
	}
	public void setNoteinfo(MyNoteInfo[] noteinfo) {
		this.noteinfo = noteinfo;
	}
	public UserInfo getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}
	
}

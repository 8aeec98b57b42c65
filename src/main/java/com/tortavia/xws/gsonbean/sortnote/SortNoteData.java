/*
 * Has the same shape as MyNoteData but holds SortNoteInfo entries, and reuses UserInfo from the
 * mynote package; both fields stay null until set.
 */
package com.tortavia.xws.gsonbean.sortnote;

import com.tortavia.xws.gsonbean.mynote.UserInfo;

public class SortNoteData {

	SortNoteInfo[] noteinfo;
	UserInfo userinfo;
	public SortNoteInfo[] getNoteinfo() {
		return noteinfo;
	}
	public void setNoteinfo(SortNoteInfo[] noteinfo) {
		this.noteinfo = noteinfo;
	}
	public UserInfo getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}
	
}

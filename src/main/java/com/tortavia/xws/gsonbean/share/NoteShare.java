/*
 * Wraps one ShareData record under the field data.
 */
package com.tortavia.xws.gsonbean.share;

public class NoteShare {

	ShareData data;
	public ShareData getData() {
		return data;
	}
	public void setData(ShareData data) {
		this.data = data;
	}
}

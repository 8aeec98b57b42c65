/*
 * Wraps one MyNoteData payload under the field data.
 */
package com.tortavia.xws.gsonbean.mynote;

public class MyNote {

	MyNoteData data;
	public MyNoteData getData() {
		return data;
	}
	public void setData(MyNoteData data) {
		this.data = data;
	}
}

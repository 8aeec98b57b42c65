/*
 * Wraps one SortNoteData payload under the field data.
 */
package com.tortavia.xws.gsonbean.sortnote;

public class SortNote {

	SortNoteData data;
	public SortNoteData getData() {
		return data;
	}
	public void setData(SortNoteData data) {
		this.data = data;
	}
}

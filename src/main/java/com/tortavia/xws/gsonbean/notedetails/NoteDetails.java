/*
 * Wraps one DetailsNoteData record under the field data.
 */
package com.tortavia.xws.gsonbean.notedetails;

public class NoteDetails {

	DetailsNoteData data;
	public DetailsNoteData getData() {
		return data;
	}
	public void setData(DetailsNoteData data) {
		this.data = data;
	}
}

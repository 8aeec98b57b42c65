/*
 * Wraps one ImageUrl payload under the field data.
 */
package com.tortavia.xws.gsonbean.realid;

public class RealPerson {

	ImageUrl data;
	public ImageUrl getData() {
		return data;
	}
	public void setData(ImageUrl data) {
		this.data = data;
	}
}

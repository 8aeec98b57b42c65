/*
 * Holds an array of MoreData entries under the field data.
 */
package com.tortavia.xws.gsonbean.sortmore;

public class More {

	MoreData[] data;
	public MoreData[] getData() {
		return data;
	}
	public void setData(MoreData[] data) {
		this.data = data;
	}
}

/*
 * Wraps a single url string with a getter and setter.
 */
package com.tortavia.xws.gsonbean.realid;

public class ImageUrl {
	String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

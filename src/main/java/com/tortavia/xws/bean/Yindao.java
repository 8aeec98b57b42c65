/*
 * Holds four booleans: home, kanja, discover and my. The four-argument constructor sets them in
 * that order.
 */
package com.tortavia.xws.bean;

public class Yindao {

	boolean home;
	boolean kanja;
	boolean discover;
	boolean my;

	/**
	 * All four flags start false here, the Java default for boolean fields.
	 */
	public Yindao() {
	}

	public Yindao(boolean home, boolean kanja, boolean discover, boolean my) {
		this.home = home;
		this.kanja = kanja;
		this.discover = discover;
		this.my = my;
	}
	public boolean isHome() {
		return home;
	}
	public void setHome(boolean home) {
		this.home = home;
	}
	public boolean isKanja() {
		return kanja;
	}
	public void setKanja(boolean kanja) {
		this.kanja = kanja;
	}
	public boolean isDiscover() {
		return discover;
	}
	public void setDiscover(boolean discover) {
		this.discover = discover;
	}
	public boolean isMy() {
		return my;
	}
	public void setMy(boolean my) {
		this.my = my;
	}
}

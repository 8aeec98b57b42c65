/*
 * A class with no fields or methods.
 */
package com.tortavia.xws.mygson;

public class AboutComment {
}

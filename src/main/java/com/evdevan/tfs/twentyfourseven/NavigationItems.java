/*
 * Holds one navigation entry: an image resource id, its label text and a background colour string,
 * all set once in the constructor.
 */
package com.evdevan.tfs.twentyfourseven;

public class NavigationItems {
    public int nav_image;
    public String nav_text;
    public String backcolour;


    public NavigationItems(int nav_image, String nav_text, String backcolour) {

        this.nav_image = nav_image;
        this.nav_text = nav_text;
        this.backcolour = backcolour;

    }
}

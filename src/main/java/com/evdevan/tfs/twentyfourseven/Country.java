/*
 * Holds a country code string, set once through the constructor and read through getCode; the
 * other fields are never set here.
 */
package com.evdevan.tfs.twentyfourseven;

import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

public class Country {

    private String name;
    private String code;
    private Drawable flag;
    ImageButton backButton;

    public Country(String code) {
        this.code = code;

    }

    public String getCode() {
        return code;
    }

}

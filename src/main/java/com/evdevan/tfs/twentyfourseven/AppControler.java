/*
 * Loads the app's fonts from asset files through the Context given at construction; each getter
 * returns one weight of the same font family, and screens call them to style their text.
 */
package com.evdevan.tfs.twentyfourseven;

import android.content.Context;
import android.graphics.Typeface;

public class AppControler {
    Context context;


    public AppControler(Context context) {
        this.context = context;
    }

    /**
     * No Typeface is cached here, so every call goes back to createFromAsset for the file.
     */
    public Typeface getGeogrotesqueStencil(){
        return Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Bd.ttf");
    }
    public Typeface getGeoLite(){
        return Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Lg.ttf");
    }

    public Typeface getGeoMedium(){
        return Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Md.ttf");
    }
    public Typeface getGeoRegular(){
        return Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Rg.ttf");
    }


    public Typeface getGeoSemiBold(){
        return Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Sb.ttf");
    }

    public Typeface getGeoUltraLight(){
        return Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Ul.ttf");
    }
}

package com.evdevan.tfs.twentyfourseven;

import android.content.Context;
import android.graphics.Typeface;

public class AppControler {
    Context context;


    public AppControler(Context context) {
        this.context = context;
    }

    public Typeface getGeogrotesqueStencil(){
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Bd.ttf");
        return regularFont;
    }
    public Typeface getGeoLite(){
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Lg.ttf");
        return regularFont;
    }

    public Typeface getGeoMedium(){
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Md.ttf");
        return regularFont;
    }
    public Typeface getGeoRegular(){
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Rg.ttf");
        return regularFont;
    }


    public Typeface getGeoSemiBold(){
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Sb.ttf");
        return regularFont;
    }

    public Typeface getGeoUltraLight(){
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Ul.ttf");
        return regularFont;
    }
}

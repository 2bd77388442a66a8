package com.evdevan.tfs.twentyfourseven;

import android.content.Context;
import android.graphics.Typeface;

public class AppControler {
    Context context;


    public AppControler(Context context) {
        this.context = context;
    }

    public Typeface setGeogrotesqueStencil(){
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Bd.ttf");
        return regularFont;
    }
    public Typeface setGeoLite(){
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Lg.ttf");
        return regularFont;
    }

    public Typeface setGeoMedium(){
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Md.ttf");
        return regularFont;
    }
    public Typeface setGeoRegular(){
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Rg.ttf");
        return regularFont;
    }


    public Typeface setGeoSemiBold(){
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Sb.ttf");
        return regularFont;
    }

    public Typeface setGeoUltraLight(){
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "GeogrotesqueStencilA-Ul.ttf");
        return regularFont;
    }
}

/*
 * Keeps user and app data in the athleteguide SharedPreferences file, one string per fixed key,
 * through paired setters and getters. Every setter puts one value through the editor made in the
 * constructor and commits at once, so later getters on any instance over the same file see it.
 * Getters return null for keys never written. createLoginSession and isLoggedIn share the
 * IsLoggedIn flag, which logoutUser removes together with the user id before restarting at
 * EnterNumberActivity.
 */
package com.evdevan.tfs.twentyfourseven;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

// Session Manager Class
public class SessionManager {
 
    // SharedPreferences file name
    private static final String PREF_NAME = "athleteguide";
     
    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";
     
    // User id (make variable public to access from outside)
    public static final String KEY_USERID = "userid";

    /**
     * The key strings are what is on disk; renaming one makes values already saved under it
     * unreachable.
     */
    private static final String MOBILE_NUM = "mobile";

    /**
     * The date of birth is stored under this key, so the key must stay as it is to read existing
     * data.
     */
    private static final String DATE_OF_BIRTH = "email_ID";


    private static final String COUPONS  = "coupon";

    private static final String REWARDS = "rewards";


    private static final String SHOW = "show";



    private static final String LOYALTY = "loyalty";


    /**
     * setStorearray takes a String, so any array arrives here already serialised by the caller.
     */
    private static final String STOREARRAY  = "storearray";

    private static final String LATLOG= "latlog";

    private static final String NAME= "name";

    private static final String REG_ID = "reg_id";

    private static final String FEEDBACK="feedback";

    private static final String COUPON_DATA="coupondata";

    private static final String LOYALTY_DATA="loyaltydata";

    private static final String ABOUT="about";

    private static final String MORE="more";

    private static final String OFFERS="offers";




     
    // Shared Preferences reference
    SharedPreferences pref;
     
    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;
     
    // Context
    Context _context;
     
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
     
    // Constructor
    public SessionManager(Context context)
    {
        // A single editor is reused by every setter; commit writes synchronously, so callers on
        // the main thread wait for the disk write.
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
     
    /**
     * Create login session
     * */
    public void createLoginSession(String userid){
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
         
        // Storing user id
        editor.putString(KEY_USERID, userid);
 
        // commit changes
        editor.commit();
    }


/*
* MY SETTER AND GETTERS
* */

    public void setDateOfBirth(String dateOfBirth)
    {
        // Commits immediately, unlike apply, so the value is on disk before this returns.
        editor.putString(DATE_OF_BIRTH, dateOfBirth);

        // commit changes

        editor.commit();
    }

    public void setMobileNum(String mobileNum)
    {
        editor.putString(MOBILE_NUM, mobileNum);

        // commit changes

        editor.commit();
    }

    public String getDateOfBirth()
    {
        return pref.getString(DATE_OF_BIRTH, null);
    }

    public String getMobileNum()
    {
        return pref.getString(MOBILE_NUM, null);
    }

    public void setloyalty(String loyalty)
    {
        editor.putString(LOYALTY, loyalty);

        // commit changes

        editor.commit();
    }
    public void setShow(String shows)
    {
        editor.putString(SHOW, shows);

        // commit changes

        editor.commit();
    }
    public void setRewards(String rewards)
    {
        editor.putString(REWARDS, rewards);

        // commit changes

        editor.commit();
    }
    public String getRewards()
    {
        return pref.getString(REWARDS, null);
    }
    public String getShow()
    {
        return pref.getString(SHOW, null);
    }
    public void setStorearray(String storearray)
    {
        editor.putString(STOREARRAY, storearray);

        // commit changes

        editor.commit();
    }
    public void setLatLog(String latlog)
    {
        editor.putString(LATLOG,latlog);

        // commit changes

        editor.commit();
    }
    public void setCoupons(String coupons)
    {
        editor.putString(COUPONS, coupons);

        // commit changes

        editor.commit();
    }

    public void setName(String name)
    {
        editor.putString(NAME, name);

        // commit changes

        editor.commit();
    }

    public void setRegId(String regId)
    {
        // Passing null removes the key, so getRegId then returns null.
        editor.putString(REG_ID, regId);

        // commit changes

        editor.commit();
    }
    public String getRegId()
    {
        // Null until setRegId stores a non-null id.
        return pref.getString(REG_ID, null);
    }
    public void setFeedback(String data)
    {
        editor.putString(FEEDBACK, data);

        // commit changes

        editor.commit();
    }

    public String getFeedback() {

        return pref.getString(FEEDBACK,null);
    }
    public void setCouponData(String data)
    {
        editor.putString(COUPON_DATA, data);

        // commit changes

        editor.commit();
    }

    public String getCouponData() {

        return pref.getString(COUPON_DATA,null);
    }
    public void setOffers(String data)
    {
        editor.putString(OFFERS, data);

        // commit changes

        editor.commit();
    }

    public String getOffers() {

        return pref.getString(OFFERS,null);
    }
    public void setLoyaltyData(String data)
    {
        editor.putString(LOYALTY_DATA, data);

        // commit changes

        editor.commit();
    }

    public String getLoyaltyData() {

        return pref.getString(LOYALTY_DATA,null);
    }

    public String getStorearray() {

         return pref.getString(STOREARRAY,null);
    }
    public void setAbout(String data)
    {

        editor.putString(ABOUT, data);

        editor.commit();
    }

    public String getAbout() {

        return pref.getString(ABOUT,null);
    }
    public void setMore(String data)
    {

        editor.putString(MORE, data);

        editor.commit();
    }

    public String getMore() {

        return pref.getString(MORE,null);
    }
    public String getName()
    {

        return pref.getString(NAME, null);
    }
    public String getCoupons(){

        return pref.getString(COUPONS, null);
    }

    public String getLoyalty() {

        return pref.getString(LOYALTY, null);
    }


    public String getLatLog() {

        return pref.getString(LATLOG, null);
    }

    public String getUserId() {

        // Set only by createLoginSession and cleared only by logoutUser.
        return pref.getString(KEY_USERID, null);
    }










    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing login data from Shared Preferences
        editor.remove(KEY_USERID);
        // Only the user id and login flag are removed; mobile, date of birth, reg id and cached
        // content stay stored.
        editor.remove(IS_LOGIN);
        editor.commit();
        System.out.println("logout SuccessFull");
        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, EnterNumberActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         
        // Add new Flag to start new Activity
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This call replaces the flags set above, so the intent carries NEW_TASK, needed when
        // _context is not an Activity, and CLEAR_TASK, which empties the existing task before the
        // new screen starts.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         
        // Staring Login Activity
        _context.startActivity(i);
    }
     
    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        // Defaults to false when no login has been stored.
        return pref.getBoolean(IS_LOGIN, false);
    }
}

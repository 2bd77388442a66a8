/*
 * Holds shared settings and sends a signed issue request. requestIssue gathers fixed ids, the user
 * id from SessionManager and the time from getCurrentDate, hashes them with getMD5Hex into a
 * signature, and posts a JSON body with Basic auth and signature headers on this object's own
 * AsyncHttpClient. baseUrl comes from the tfs.server system property, with a default when it is
 * unset.
 */
package com.evdevan.tfs.twentyfourseven;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class Constant {
    Context context;
    AsyncHttpClient client;
    SessionManager sessionManager;
    public String baseUrl=System.getProperty("tfs.server", "http://tfs-india.feeds.barcodes.no/");

    public String salt="YOUR_SALT";


    StringEntity entity;
    public Constant(Context context) {
        this.context = context;
        client = new AsyncHttpClient();
        sessionManager=new SessionManager(this.context);
    }
    /**
     * Returns the current time as the date, a literal T, the time to the second and the zone
     * offset, in the device's default time zone.
     */
    public String getCurrentDate(){
        TimeZone tz = TimeZone.getDefault();
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        simpleDateFormat.setTimeZone(tz);
        String currentDate = simpleDateFormat.format(new Date());
        return currentDate;
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex digits, or null if MD5 is unavailable.
     */
    public String getMD5Hex(String text) {
        String digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes(), 0, text.length());
            // Signum 1 keeps the number positive, and toString(16) drops leading zeros, so the
            // loop pads back to 32; a digest whose first byte is 0x0a gives 31 digits and gets one
            // 0 in front.
            BigInteger bi = new BigInteger(1, md.digest());
            digest = bi.toString(16);
            while (digest.length() < 32) {
                digest = "0" + digest;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
            return digest;
    }


    /**
     * Posts one issue request and only logs the reply; the headers are added to this object's
     * client, so they stay on any later request it sends.
     */
    public void requestIssue(){
        JSONObject jsonParams = null;

        try {
             jsonParams = new JSONObject();
            jsonParams.put("CustomerID", "8231");
            jsonParams.put("ScheduleID", "16913");
            jsonParams.put("UserRef", sessionManager.getUserId());
            jsonParams.put("TransactionID", "12345");
        } catch (JSONException e) {
        }

        //entity to hold the json
        try {
            entity = new StringEntity(jsonParams.toString());

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String credentials="api-user@mail.example:YOUR_API_PASSWORD";
        // NO_WRAP keeps the encoded credentials on a single line, as a header value requires.
        String auth="Basic "+ Base64.encodeToString(credentials.getBytes(),Base64.NO_WRAP);
        String scheduleID="16913";
        String userID=sessionManager.getUserId();
        String transectionID="12345";
        String signSecret="YOUR_SIGNING_SECRET";
        // The time is taken once and used both in the hash and in the date header, so the two
        // always match.
        String currentData=getCurrentDate();

        // The order is fixed: date, schedule id, user id, transaction id, then the signing secret,
        // joined with no separator.
        String joinString=currentData+scheduleID+userID+transectionID+signSecret;
        String signature=getMD5Hex(joinString);

        System.out.println("BaseUrl"+baseUrl+"user"+jsonParams);
        System.out.println("Signature"+signature+"pin"+currentData+scheduleID+userID+transectionID);
        client.addHeader("Authorization",auth);
        client.addHeader("Accept","application/json");
        client.addHeader("Content-Type","application/json");
        client.addHeader("X-Liquid-DATE",currentData);
        client.addHeader("X-Liquid-Signature",signature);
        entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                "application/json"));
        client.setTimeout(30000);
        client.post(context,"https://api.barcodes.no/v3/IssueRequest",entity,"application/json", new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        JSONObject jsonObject= null;
                        try {
                            // The reply is only parsed and printed; a body that is not JSON ends
                            // in a printed stack trace.
                            jsonObject = new JSONObject(content);
                            System.out.println("ParamResponce"+jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }

                    @Override
                    public void onFinish() {
                        Log.e("FINISH_LOG", "login finished");
                    }
                }
        );
    }
}

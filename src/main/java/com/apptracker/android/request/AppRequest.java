/*
 * Builds string argument arrays for background request tasks and starts them through executeTask,
 * which chooses a thread pool executor on Honeycomb and later. The send methods create a
 * DataRequest, TypedRequest, ListRequest or ArrayRequest and pass plain strings as the task's
 * varargs. Where the task supports one, they attach a non-null RequestCallback. readStreamToString
 * is a separate helper that joins a stream's lines into one string.
 */
package com.apptracker.android.request;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;

public class AppRequest {

    static String cachedValue = null;

    /**
     * Reads line by line through an 8 KB buffer and appends the Codec.decode result after each
     * line, because readLine drops line terminators. An IOException ends reading silently and
     * returns whatever was gathered. The finally block closes the stream in every case.
     */
    public static String readStreamToString(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in), 8192);
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + com.apptracker.android.codec.Codec.decode(""));
            }
        } catch (IOException e) {
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * For ANONYMOUS requests, macAddr and androidId stay empty. phoneHash is filled only for
     * CODEC_EXTRA and UTIL_EXTRA, and other types keep the empty string. sendRequest then fills
     * the remaining slots with zero or empty defaults.
     */
    public static void sendTypedRequest(Context appContext, AppRequest$TYPE type, String appKey, String deviceKey, long val1, long val2) {
        com.apptracker.android.util.Logger.log("", com.apptracker.android.codec.Codec.decode(""));

        String macAddr = (type == AppRequest$TYPE.ANONYMOUS) ? "" : com.apptracker.android.util.TextUtil.decode("");
        String androidId = (type == AppRequest$TYPE.ANONYMOUS) ? "" : "";
        String phoneHash = "";
        switch (type) {
            case CODEC_EXTRA:
                phoneHash = com.apptracker.android.codec.Codec.decode("");
                break;
            case UTIL_EXTRA:
                phoneHash = com.apptracker.android.util.TextUtil.decode("");
                break;
        }

        sendRequest(appContext, androidId, appKey, deviceKey, macAddr, phoneHash, 0f, "", 0, "", "", "", val1, val2);

    }

    /**
     * Numbers become strings by concatenation, so f=0f gives "0.0" and gs=0 gives "0". In the
     * array, macAddr comes before deviceKey, which reverses their order in this method's parameter
     * list.
     */
    private static void sendRequest(Context appContext, String androidId, String appKey, String deviceKey, String macAddr, String phoneHash, float f, String st, int gs, String ca, String cb, String cd, long val1, long val2) {
        com.apptracker.android.request.DataRequest p = new com.apptracker.android.request.DataRequest(appContext);
        // The parameters go as a String[] so the task receives them as its String varargs.
        executeTask(p, new String[]{androidId, appKey, macAddr, deviceKey, phoneHash, f+"", st, gs+"", ca, cb, cd, val1+"",val2+""});
    }

    public static void sendArrayRequest(Context appContext, String dd, JSONArray arr, final com.apptracker.android.callback.RequestCallback lis) {

        com.apptracker.android.util.Logger.log("", com.apptracker.android.util.TextUtil.decode(""));
        final DataRequest p = new DataRequest(appContext, arr);
        com.apptracker.android.util.Logger.log("", com.apptracker.android.codec.Codec.decode(""));
        if (lis != null)
            p.setCallback(lis);

        com.apptracker.android.util.Logger.log("", com.apptracker.android.util.TextUtil.decode(""));
        // Only the middle slot carries dd. sendKeyedArrayRequest differs because it fills the
        // third slot with a decoded value.
        executeTask(p, new String[]{"", dd, ""});
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void executeTask(AsyncTask task, Object... parameters){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute(parameters);
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parameters);
        }

    }

    /**
     * Only the CALLBACK type starts a task. Any other type logs and returns false without sending
     * anything.
     */
    public static boolean sendTypedRequestWithListener(Context appContext, AppRequest$TYPE type, String tt, String ttt, String level, boolean useTheMacAddr, String jsonData, final com.apptracker.android.callback.RequestCallback lis) {
        com.apptracker.android.util.Logger.log("", com.apptracker.android.codec.Codec.decode(""));
        boolean ok = true;

        String deviceId = com.apptracker.android.util.TextUtil.decode("");

        if (type == AppRequest$TYPE.CALLBACK) {
            // A null level is replaced so the task never receives null in that slot.
            if (level == null || level == "") level = "";
            TypedRequest p = new TypedRequest(appContext, useTheMacAddr);
            if (lis != null)
                p.setCallback(lis);
            executeTask(p, new String[]{tt, ttt, deviceId, level, jsonData});
        } else {
            ok = false;
            com.apptracker.android.util.Logger.log("", com.apptracker.android.codec.Codec.decode(""));
        }
        return ok;
    }

    /**
     * Always returns true. A null bb starts the task with an empty argument array instead of
     * passing null through.
     */
    public static boolean sendListRequest(Context appContext, String bb, ArrayList listName, String iapHash, boolean isFacebook, final com.apptracker.android.callback.RequestCallback lis) {
        com.apptracker.android.util.Logger.log("", com.apptracker.android.codec.Codec.decode(""));

        ListRequest p = new ListRequest(appContext, listName, lis);
        p.setFlag(isFacebook);
        if (bb == null)
            executeTask(p, new String[0]);
        else
            executeTask(p, new String[]{bb});
        return true;
    }

    public static void sendKeyedArrayRequest(Context appContext, String token, JSONArray arr, final com.apptracker.android.callback.RequestCallback lis) {

        com.apptracker.android.util.Logger.log("", com.apptracker.android.util.TextUtil.decode(""));
        final DataRequest p = new DataRequest(appContext, arr);
        if (lis != null)
            p.setCallback(lis);

        com.apptracker.android.util.Logger.log("", com.apptracker.android.codec.Codec.decode( ""));
        executeTask(p, new String[]{"", token, com.apptracker.android.util.TextUtil.decode( "")});
    }

    /**
     * The task receives only loggingId.
     */
    public static void sendSingleArrayRequest(Context appContext, String loggingId, JSONArray arr, final com.apptracker.android.callback.RequestCallback lis) {

        ArrayRequest p = new ArrayRequest(appContext, arr);
        if (lis != null)
            p.setCallback(lis);
        executeTask(p, new String[]{loggingId});
    }
}

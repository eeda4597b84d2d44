package com.daltalin.quickpai.business.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * http请求工具类
 *
 */
@SuppressWarnings("deprecation")
public class HttpUtils {

    private static boolean isCmwap;

    public HttpUtils() {
    }

    public static String httpSendData(String url, Map<String, String> map)
            throws ClientProtocolException, IOException {
        String s = null;
        try {
            DefaultHttpClient defaulthttpclient = new DefaultHttpClient();
            checkCmwap(defaulthttpclient);
            HttpPost httppost = new HttpPost(url);
            httppost.addHeader("Accept-Encoding", "gzip");
            java.util.ArrayList<BasicNameValuePair> arraylist = new ArrayList<BasicNameValuePair>();
            java.util.Map.Entry<String, String> entry;
            for (Iterator<Entry<String, String>> iterator = map.entrySet()
                    .iterator(); iterator.hasNext(); arraylist
                    .add(new BasicNameValuePair(entry.getKey(),
                            entry.getValue())))
                entry = iterator.next();

            UrlEncodedFormEntity urlencodedformentity = new UrlEncodedFormEntity(
                    arraylist, "UTF-8");
            httppost.setEntity(urlencodedformentity);
            HttpResponse httpresponse = defaulthttpclient.execute(httppost);
            int statusCode = httpresponse.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                HttpEntity entity = httpresponse.getEntity();
                Header gzipHead = httpresponse.getFirstHeader("Content-Encoding");
                if (gzipHead != null && gzipHead.getValue().equalsIgnoreCase("gzip")) {
                    InputStream is = new GZIPInputStream(entity.getContent());
                    s = convertStreamToString(is);
                } else {
                    s = convertStreamToString(entity.getContent());
                }
                ExceptionUtils.printErrorLogToFile(HttpUtils.class.getName(), s);
                return "";
            }
            HttpEntity entity = httpresponse.getEntity();
            Header gzipHead = httpresponse.getFirstHeader("Content-Encoding");
            if (gzipHead != null && gzipHead.getValue().equalsIgnoreCase("gzip")) {
                InputStream is = new GZIPInputStream(entity.getContent());
                return convertStreamToString(is);
            }
            s = convertStreamToString(entity.getContent());
        } catch (IllegalStateException e) {
            ExceptionUtils.printErrorLog(e, HttpUtils.class.getName());
        }

        return s;
    }

    public static String httpSendDataBody(String url, String str)
            throws ClientProtocolException, IOException {
        String s = null;
        try {
            DefaultHttpClient defaulthttpclient = new DefaultHttpClient();
            checkCmwap(defaulthttpclient);
            HttpPost httppost = new HttpPost(url);
            httppost.addHeader("Accept-Encoding", "gzip");
            StringEntity myEntity = new StringEntity(str, "UTF-8");
            httppost.setEntity(myEntity);
            HttpResponse httpresponse = defaulthttpclient.execute(httppost);
            int statusCode = httpresponse.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                HttpEntity entity = httpresponse.getEntity();
                Header gzipHead = httpresponse.getFirstHeader("Content-Encoding");
                if (gzipHead != null && gzipHead.getValue().equalsIgnoreCase("gzip")) {
                    InputStream is = new GZIPInputStream(entity.getContent());
                    s = convertStreamToString(is);
                } else {
                    s = convertStreamToString(entity.getContent());
                }
                ExceptionUtils.printErrorLogToFile(HttpUtils.class.getName(), s);
                s = "";
            } else {
                HttpEntity entity = httpresponse.getEntity();
                Header gzipHead = httpresponse.getFirstHeader("Content-Encoding");
                if (gzipHead != null && gzipHead.getValue().equalsIgnoreCase("gzip")) {
                    InputStream is = new GZIPInputStream(entity.getContent());
                    s = convertStreamToString(is);
                } else {
                    return convertStreamToString(entity.getContent());
                }
            }
        } catch (IllegalStateException e) {
            ExceptionUtils.printErrorLog(e, HttpUtils.class.getName());
        }

        return s;
    }

    public static void httpSendDataBodyNoReply(String url, String str)
            throws ClientProtocolException, IOException {
        try {
            DefaultHttpClient defaulthttpclient = new DefaultHttpClient();
            checkCmwap(defaulthttpclient);
            HttpPost httppost = new HttpPost(url);
            httppost.addHeader("Accept-Encoding", "gzip");
            StringEntity myEntity = new StringEntity(str, "UTF-8");
            httppost.setEntity(myEntity);
            HttpResponse httpresponse = defaulthttpclient.execute(httppost);
            int statusCode = httpresponse.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                HttpEntity entity = httpresponse.getEntity();
                String s;
                Header gzipHead = httpresponse.getFirstHeader("Content-Encoding");
                if (gzipHead != null && gzipHead.getValue().equalsIgnoreCase("gzip")) {
                    InputStream is = new GZIPInputStream(entity.getContent());
                    s = convertStreamToString(is);
                } else {
                    s = convertStreamToString(entity.getContent());
                }
                ExceptionUtils.printErrorLogToFile(HttpUtils.class.getName(), s);
            }
        } catch (IllegalStateException e) {
            ExceptionUtils.printErrorLog(e, HttpUtils.class.getName());
        }
    }

    public static HttpResponse httpSendData(String url, String str)
            throws ClientProtocolException, IOException {
        HttpResponse httpresponse = null;
        try {
            DefaultHttpClient defaulthttpclient = new DefaultHttpClient();
            checkCmwap(defaulthttpclient);
            HttpPost httppost = new HttpPost(url);
            httppost.addHeader("Accept-Encoding", "gzip");
            StringEntity myEntity = new StringEntity(str, "UTF-8");
            httppost.setEntity(myEntity);
            httpresponse = defaulthttpclient.execute(httppost);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpUtils.class.getName());
        }
        return httpresponse;
    }

    public static InputStream httpGetData(String url) {
        DefaultHttpClient defaulthttpclient = new DefaultHttpClient();
        checkCmwap(defaulthttpclient);
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://" + url;
        }
        HttpGet httpget = new HttpGet(url);
        httpget.addHeader("Accept-Encoding", "gzip");
        InputStream returnInputStream = null;
        try {
            HttpResponse httpresponse = defaulthttpclient.execute(httpget);
            int statusCode = httpresponse.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                HttpEntity entity = httpresponse.getEntity();
                String returnStr = null;
                Header gzipHead = httpresponse.getFirstHeader("Content-Encoding");
                if (gzipHead != null && gzipHead.getValue().equalsIgnoreCase("gzip")) {
                    InputStream is = new GZIPInputStream(entity.getContent());
                    returnStr = convertStreamToString(is);
                } else {
                    returnStr = convertStreamToString(entity.getContent());
                }
                ExceptionUtils.printErrorLogToFile(HttpUtils.class.getName(), returnStr);
                returnInputStream = null;
            } else {
                HttpEntity entity = httpresponse.getEntity();
                Header gzipHead = httpresponse.getFirstHeader("Content-Encoding");
                if (gzipHead != null && gzipHead.getValue().equalsIgnoreCase("gzip")) {
                    InputStream is = new GZIPInputStream(entity.getContent());
                    returnInputStream = is;
                } else {
                    returnInputStream = entity.getContent();
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpUtils.class.getName());
            return null;
        }
        return returnInputStream;
    }

    public static HttpResponse httpGetData(String url, Map<String, String> map)
            throws ClientProtocolException, IOException {
        HttpResponse httpresponse = null;
        try {
            DefaultHttpClient defaulthttpclient = new DefaultHttpClient();
            checkCmwap(defaulthttpclient);
            StringBuffer urlStr = new StringBuffer();
            boolean isFirst = true;
            int size = 0;
            java.util.Map.Entry<String, String> entry;
            for (Iterator<Entry<String, String>> iterator = map.entrySet()
                    .iterator(); iterator.hasNext();) {
                entry = iterator.next();
                if (isFirst) {
                    urlStr.append((new StringBuilder(String.valueOf(url)))
                            .append("?").toString());
                    isFirst = false;
                }
                urlStr.append((new StringBuilder(String.valueOf(entry.getKey())))
                        .append("=").append(entry.getValue()).toString());
                size++;
                if (size != map.size())
                    urlStr.append("&");
            }

            HttpGet httpget = new HttpGet(urlStr.toString());
            httpget.addHeader("Accept-Encoding", "gzip");
            httpresponse = defaulthttpclient.execute(httpget);
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpUtils.class.getName());
        }

        return httpresponse;
    }

    private static void checkCmwap(DefaultHttpClient defaulthttpclient) {
        if (isCmwap) {
            HttpHost httphost = new HttpHost("10.0.0.172", 80, "http");
            defaulthttpclient.getParams().setParameter(
                    "http.route.default-proxy", httphost);
        }
    }

    public static boolean checkNetWork(Context context) {
        boolean flag = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService("connectivity");
            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            NetworkInfo networkinfo1 = connectivityManager
                    .getNetworkInfo(0);
            if (networkinfo1 != null && "cmwap".equals(networkinfo1.getExtraInfo()))
                isCmwap = true;
            else
                isCmwap = false;
            if (networkinfo != null && networkinfo.isAvailable()
                    && networkinfo.isConnected()
                    || networkinfo1 != null && networkinfo1.isAvailable()
                    && networkinfo1.isConnected()) {
                flag = true;
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpUtils.class.getName());
        }
        return flag;
    }

    public static String convertStreamToString(InputStream inputstream) {
        String s = null;
        try {
            BufferedReader bufferedreader = new BufferedReader(
                    new InputStreamReader(inputstream));
            StringBuilder stringbuilder = new StringBuilder();
            try {
                String s1;
                while ((s1 = bufferedreader.readLine()) != null)
                    stringbuilder.append((new StringBuilder(String.valueOf(s1)))
                            .append("\n").toString());
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            } finally {
                try {
                    inputstream.close();
                } catch (IOException ioexception1) {
                    ioexception1.printStackTrace();
                }
            }

            s = stringbuilder.toString();
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpUtils.class.getName());
        }
        return s;
    }

    public static Drawable loadImageFromUrl(String url) {
        Drawable d = null;
        try {
            URL m = null;
            InputStream i = null;
            try {
                m = new URL(url);
                i = (InputStream) m.getContent();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            d = Drawable.createFromStream(i, "src");
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpUtils.class.getName());
        }
        return d;
    }

    public static void toggleGPS(Context context) {
        try {
            Intent gpsIntent = new Intent();
            gpsIntent.setClassName("com.android.settings",
                    "com.android.settings.widget.SettingsAppWidgetProvider");
            gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
            gpsIntent.setData(Uri.parse("custom:3"));
            try {
                PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpUtils.class.getName());
        }
    }

    public static boolean isGPSEnable(Context context) {
        boolean gpsEnabled = false;
        try {
            String str = Settings.Secure.getString(
                    context.getContentResolver(),
                    "location_providers_allowed");
            Log.v("GPS", str);
            if (str != null) {
                gpsEnabled = str.contains("gps");
            } else {
                return false;
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpUtils.class.getName());
        }
        return gpsEnabled;
    }
}

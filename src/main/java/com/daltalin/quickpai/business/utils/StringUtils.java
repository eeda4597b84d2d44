package com.daltalin.quickpai.business.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串操作工具类
 *
 */
public class StringUtils {

    public StringUtils() {

    }

    public static String convertStreamToString(InputStream inputstream) {
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
        StringBuilder stringbuilder = new StringBuilder();
        try {
            String s;
            while ((s = bufferedreader.readLine()) != null)
                stringbuilder.append((new StringBuilder(String.valueOf(s))).append("\n").toString());
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } finally {
            try {
                inputstream.close();
            } catch (IOException ioexception1) {
                ioexception1.printStackTrace();
            }
        }

        return stringbuilder.toString();
    }

    public static boolean isNumeric(String str) {
        boolean isNum = false;
        try {
            Pattern pattern = Pattern.compile("^-?[0-9]*(\\.|[0-9])[0-9]*$");
            Matcher isNumber = pattern.matcher(str);
            isNum = isNumber.matches();
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, StringUtils.class.getName());
        }
        return isNum;
    }

    public static boolean isLetter(String str) {
        boolean isNum = false;
        try {
            Pattern pattern = Pattern.compile("^[a-zA-Z]*");
            Matcher isNumber = pattern.matcher(str);
            isNum = isNumber.matches();
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, StringUtils.class.getName());
        }
        return isNum;
    }

    public static String getJsonValue(JSONObject jsonobject, String s) {
        try {
            if (jsonobject.has(s) && !jsonobject.isNull(s)) {
                try {
                    return jsonobject.getString(s);
                } catch (JSONException jsonexception) {
                    jsonexception.printStackTrace();
                    return "";
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, StringUtils.class.getName());
        }
        return "";
    }

    public static byte[] inputStreamToByte(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            while ((ch = inputStream.read()) != -1) {
                bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, StringUtils.class.getName());
        }

        return null;
    }
}

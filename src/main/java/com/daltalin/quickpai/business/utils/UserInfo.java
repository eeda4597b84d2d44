package com.daltalin.quickpai.business.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.daltalin.quickpai.compareprice.databasehelper.UserTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.UserBean;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Date;

public class UserInfo {

    /**
     * 获取用户IMSI
     *
     * @param tm_phone
     * @param pActivity
     */
    public static String getMobileImsi(TelephonyManager tm_phone,
                                       Context pActivity) {
        String imsi = null;
        try {
            if (null == tm_phone) {
                imsi = imsiMd5Value();
            } else {
                tm_phone = (TelephonyManager) pActivity
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imsi = tm_phone.getSubscriberId();
            }

        } catch (Exception e) {
            e.printStackTrace();
            imsi = imsiMd5Value();
            ExceptionUtils.printErrorLog(e, UserInfo.class.getName());
        }
        return imsi;
    }

	/*
     * 以当前时间的MD5值代替imsi
	 */

    public static String imsiMd5Value() {

        String resultString = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            resultString = byte2hex(digest.digest(new Date().toString().getBytes("utf-8")));

        } catch (Exception ex) {
            ExceptionUtils.printErrorLog(ex, UserInfo.class.getName());
        }

        return resultString;
    }

    private static String byte2hex(byte[] b) {
        try {
            StringBuffer hs = new StringBuffer();
            String stmp = "";
            for (int n = 0; n < b.length; n++) {
                stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
                if (stmp.length() == 1)
                    hs.append("0").append(stmp);
                else {
                    hs.append(stmp);
                }
            }
            return hs.toString().toUpperCase();
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, UserInfo.class.getName());
        }
        return "";
    }


    /**
     * 获取用户IMSI
     * @param activity
     * @return
     */
    public static String getIMSI(Context activity,String imei){
        String userIdentifier = "";
        TelephonyManager telManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		userIdentifier = telManager.getSubscriberId();
		if(userIdentifier == null || userIdentifier.equals(""))
			userIdentifier = imei;
		return userIdentifier;
    }


    /**
     * 获取用户IMEI
     * @param activity
     * @return
     */
    public static String getIMEI(Context activity){
        TelephonyManager telManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getDeviceId();
    }

    /**
     * 初始化用户信息
     *
     */
    public static void getUserInfo(Context activity) {
        try {

            UserBean userBean = new UserBean();

            //获取用户imei
			String imei = getIMEI(activity);
			userBean.setImei(imei);
			//获取用户imsi
			String imsi = getIMSI(activity,imei);
			userBean.setImsi(imsi);
			String content=HttpUtils.httpSendDataBody("http://i.shop-service.example/init_custom_home.do",userBean.toJsonStr());
			SharedPreferences prefs = activity.getSharedPreferences(
					"daltalin", 0);
			if (content != null && !content.equals("") && !content.contains("<html>")) {
					UserBean userBeanNew = new UserBean();
					userBeanNew = (UserBean) userBeanNew
                            .initWithJsonStr(content);
					String pic = userBeanNew.getPic();
					if (pic != null && !pic.equals("")) {
						InputStream is = HttpUtils.httpGetData(pic);
						if (is != null) {
							byte[] arryByteLogo = StringUtils
									.inputStreamToByte(is);
							userBeanNew.setArrybyteLogo(arryByteLogo);
							is.close();
						}
					}
					userBeanNew.setUserID(userBeanNew.getId());
					UserTableService uts = new UserTableService(activity);
					uts.insert(userBeanNew);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("userID", userBeanNew.getUserID());
					editor.putString("userName", userBeanNew.getName());
					editor.commit();
			}
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, UserInfo.class.getName());
        }
    }

    /**
     * 获得用户ID
     * @param activity
     * @return
     */
    public static int getUserID(Context activity){
        int userID = 0;
        try {
            SharedPreferences prefs = activity.getSharedPreferences("daltalin", Context.MODE_PRIVATE);
            userID = prefs.getInt("userID", 0);
            if( userID == 0 ){
                UserTableService uts = new UserTableService(activity);
                UserBean user = uts.getUser();
                if( user != null )
                    userID = user.getUserID();
            }
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, UserInfo.class.getName());
        }
        return userID;
    }
}

/*
 * Static helpers that hand QR code content to system apps through intents: clipboard copy, SMS,
 * email, dialer, browser, Wi-Fi settings, a share chooser and a calendar insert. Every public
 * helper except checkApkExist catches its own exceptions and logs them through ExceptionUtils, so
 * callers see a failure at most as a toast. The static initializer chooses the calendar content
 * URIs once, and addCanlender uses them. The email helpers call checkApkExist first and show a
 * toast instead of launching when no mailto handler is found.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity.qrcode;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.text.SimpleDateFormat;

/**
 * 二维码扫描调取系统功能  
 *
 */
public class QrcodeUtils {
	private static final String KEY_COPY_TO_CLIPBOARD = "preferences_copy_to_clipboard";
	private static boolean copyToClipboard;
	/**
	 * Set only by the static block. If the SDK string cannot be parsed they stay null, so
	 * addCanlender's query throws and its outer catch shows the failure toast.
	 */
	private static Uri calanderURL;
	private static Uri calanderEventURL;
	
	static{
		try {
			// Build.VERSION.SDK is a string, so it is parsed. Level 8 and above use the
			// com.android.calendar authority; older levels use the plain calendar authority.
			if(Integer.parseInt(Build.VERSION.SDK)>=8){
				calanderURL = Uri.parse("content://com.android.calendar/calendars");  
				calanderEventURL = Uri.parse("content://com.android.calendar/events"); 
			}else{ 
				calanderURL = Uri.parse("content://calendar/calendars");  
				calanderEventURL = Uri.parse("content://calendar/events"); 
			} 
		} catch (NumberFormatException e) {
			ExceptionUtils.printErrorLog(e, QrcodeUtils.class.getName());
		}
	}
	/**
	 * 复制至手机剪贴板
	 * context  
	 * 存入剪贴板中的信息  
	 */
	public static void copy(Context context, String information) {
		try {
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    	// Defaults to true when the preference was never saved. The toast below is shown
	    	// whether or not the text was copied.
	    	copyToClipboard = prefs.getBoolean("preferences_copy_to_clipboard", true);
			if (copyToClipboard) {
				ClipboardManager clipboard = (ClipboardManager) 
						context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(information);
			}
			Toast.makeText(context, "复制成功",Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, QrcodeUtils.class.getName());
		}
	}
	/**
	 * 通过手机信息分享二维码中信息
	 */
	public static void shareByNote(Context context, String information){
		try{
			// The MIME type targets the messaging app. The text goes into the "sms_body" extra,
			// and no recipient is set.
			Intent intent = new Intent(Intent.ACTION_VIEW); 
			intent.putExtra("sms_body", information);
			intent.setType("vnd.android-dir/mms-sms");
			context.startActivity(intent);  
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, QrcodeUtils.class.getName());
		}
	}
	/**
	 * 通过邮箱分享二维码中信息
	 */
	public static void shareByEmail(Context context, String information){
		try{
			boolean flag=QrcodeUtils.checkApkExist(context);
			if(flag){
				Intent intent = new Intent(Intent.ACTION_SEND); 
				// With ACTION_SEND, only apps whose intent filters match this type string can
				// receive the text.
				intent.setType("plain/text");  
				intent.putExtra(android.content.Intent.EXTRA_TEXT, information);  
				context.startActivity(intent);
			}else{
				Toast.makeText(context, "您的手机没有邮件，无法分享！",
						Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e) {
			ExceptionUtils.printErrorLog(e, QrcodeUtils.class.getName());
		}
	}
	/**
	 *  发送邮件
	 */
	public static void sendEmail(Context context,String address_email){
		try{
			boolean flag=QrcodeUtils.checkApkExist(context);
			if(flag){
				// A mailto: URI with the given address opens a compose screen addressed to it.
				Uri uri=Uri.parse("mailto:"+address_email);	
				Intent intent=new Intent(Intent.ACTION_SENDTO,uri);	
				context.startActivity(intent);	
			}else{
				Toast.makeText(context, "您的手机没有邮件，无法分享！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, QrcodeUtils.class.getName());
		}
	}
	/**
	 * 判断邮箱是否存在
	 */
	public static boolean checkApkExist(Context context){
		// The package is the app that handles mailto:, or null when none does.
		ResolveInfo mail = context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), 0);
		// Two checks must both pass: a handler must resolve for mailto:, and getApplicationInfo
		// must then find its package. An empty name or a failed lookup returns false.
		String packageName = mail == null ? null : mail.activityInfo.packageName;
	    boolean flag = false;
	    if(packageName == null || "".equals(packageName))
	    	return flag;
	    try {
	        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);
	        flag = (info==null?false:true);
	    } catch (PackageManager.NameNotFoundException e) {
	    	return flag;
	    }
	    return flag;
	}
	/**
	 * 进行拨打电话
	 */
	public static void call(Context context,String number){
		try{
			Uri uri=Uri.parse("tel:"+number);
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent intent=new Intent(Intent.ACTION_DIAL,uri);
			context.startActivity(intent);
		}catch (Exception e) {
			ExceptionUtils.printErrorLog(e, QrcodeUtils.class.getName());
		}
	}
	/**
	 * 进行发送短信
	 */
	public static void sendSMS(Context context,String number,String information){
		try{
			// The smsto: URI carries the recipient, and the body goes in "sms_body".
			Uri uri=Uri.parse("smsto:"+number);
			Intent intent=new Intent(Intent.ACTION_SENDTO,uri);
			intent.putExtra("sms_body", information);
			context.startActivity(intent);
		}catch (Exception e) {
			ExceptionUtils.printErrorLog(e, QrcodeUtils.class.getName());
		}
	}
	/**
	 * 通过任一窗口方式分享
	 */
	public static void shareByAll(Context context,String information){
		try{
			String mailto = "mailto:" ;
			Intent intent = new Intent(Intent.ACTION_SEND ,Uri.parse(mailto));
			intent.putExtra(android.content.Intent.EXTRA_TEXT, information);
			// setType clears the mailto: data set in the constructor, so the chooser lists every
			// app that accepts text/plain.
			intent.setType("text/plain"); 
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			context.startActivity(Intent.createChooser(intent,null));
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, QrcodeUtils.class.getName());
		}
	}
	/**
	 * 显示网址
	 */
	public static void openURL(Context context, String url) {
		try{
			// The text is parsed as given, with no scheme added, so the address must already carry
			// a scheme for a browser to match it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, QrcodeUtils.class.getName());
		}
	}

	/**
	 * 进入系统wifi设置
	 */
	public static void setWifi(Context context){
		try{
			context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, QrcodeUtils.class.getName());
		}
	}
	
	/**
	 * 进行日历添加
	 */
	public static void addCanlender(Context context,String title,String description, String sTime,String eTime
			,String address){
		String calId=null;
		long startTime=0;
		long endTime=0;
		try{
			// Queries all calendars; the _id of the first row becomes the new event's calendar.
			Cursor userCursor = context.getContentResolver().query(calanderURL,null,null,null,null); 
			try{
				if (userCursor!=null&&userCursor.getCount() > 0){  
					// 取第一个日历账户的 id
					userCursor.moveToFirst();
					calId = userCursor.getString(userCursor.getColumnIndex("_id"));
				}
			}finally{
				if(userCursor!=null){
					userCursor.close();
				}
			}
			
			ContentValues event = new ContentValues();
			event.put("title", title); 
			event.put("description", description); 
			// If no calendar row was found, calId is still null and is stored as null.
			event.put("calendar_id", calId); //日历Id
			event.put("eventLocation", address); 
			
			//添加日历事件 ---记住转换格式  
			SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// If either string fails to parse, the failure toast is shown and no event is inserted.
			// ScheduleActivity pads date-only strings with " 00:00:00" to match this pattern.
			try{ 
				// Both strings are parsed in the device's default time zone, and the resulting
				// epoch milliseconds are stored in dtstart and dtend.
				startTime=df.parse(sTime).getTime(); 
				endTime=df.parse(eTime).getTime(); 
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(context, "日程添加失败！",Toast.LENGTH_SHORT).show();
				return;
			} 
			
			event.put("dtstart", startTime); 
			event.put("dtend", endTime); 

			// A null result means the provider did not create the event.
			Uri newEvent = context.getContentResolver().insert(calanderEventURL, event); 
			if(newEvent!=null){
				Toast.makeText(context, "日程添加成功！",Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(context, "日程添加失败！",Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, QrcodeUtils.class.getName());
			Toast.makeText(context, "日程添加失败！",Toast.LENGTH_SHORT).show();
		}
	}
}

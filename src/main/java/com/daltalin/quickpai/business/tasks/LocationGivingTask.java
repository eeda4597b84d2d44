/*
 * Abstract AsyncTask base that holds a latitude, longitude, Address and SharedPreferences for
 * subclasses, all supplied through the four-argument constructor. When the given url has no '?',
 * addLocationToUrl builds name-value pairs from the stored coordinates and address and saves the
 * coordinates to preferences as floats. It then appends a second set of pairs read back from those
 * preferences, plus the default locale's country. It returns the pair list's toString text, or
 * null after logging if anything throws. The three dialog methods have empty bodies that
 * subclasses may override.
 */
package com.daltalin.quickpai.business.tasks;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Address;
import android.os.AsyncTask;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 定位任务的基类，记录地址信息
 */
public abstract class LocationGivingTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
		
protected double lat;		//纬度
protected double lon;		//经度
protected Address address;	//位置记录信息
private SharedPreferences preferences;	//Preference 管理对象
protected Exception exception;//保存错误信息
    
 /**
  * 定位任务的无参构造函数
  */
public LocationGivingTask(){
	 
 }
 /**
  * 定位任务的有参构造函数
  * @param preferences 保存 preference 的对象
  * @param lat 纬度
  * @param lon 经度
  * @param address 位置记录信息
  */
protected LocationGivingTask(SharedPreferences preferences, double lat,double lon, Address address)
{
		this.lat=lat;
		this.lon=lon;
		this.address=address;
		this.preferences=preferences;
	}
protected void displayBadWifiDialog(Activity context)
{
}
protected void displayBadConnectionDialog(Activity context)
{
}
protected void displayNotConnectedDialog(Activity context)
{
}
 /** 
  * 收集位置附加信息
  * @param url 地址
  * @return 附加信息列表的字符串形式，出错时为 null
  */
protected String addLocationToUrl(String url){
	String result=null;
	List<NameValuePair> params = null;
	String postalCode = null;
	try
	{
	if (!url.contains("?"))
	{
		url+="?";
		params = new LinkedList<NameValuePair>();
		BasicNameValuePair pair = new BasicNameValuePair("lat",lat+"");
		params.add(pair);
		pair = new BasicNameValuePair("lon", lon+"");
		params.add(pair);
		Editor editor =preferences.edit();
		// Stored as floats, so the getFloat reads below give the coordinates at float precision;
		// for example, 31.2304167 comes back as about 31.230417.
		editor.putFloat("lat", (float)lat);
		editor.putFloat("lon", (float)lon);
		editor.commit();
		// Read here but used only for the second postalCode pair below; it is null if the key was
		// never written.
		postalCode = preferences.getString("DEFAULTPOSTALCODE", null);
		//邮政编码和国家编码
		pair = new BasicNameValuePair("postalCode",address.getPostalCode());
		params.add(pair);
		pair = new BasicNameValuePair("country",address.getCountryCode());
		params.add(pair);
	}
	
	URLEncodedUtils.format(params, "utf-8");
	url+= "&";	
	// The 0.0F defaults apply only if the keys were never written.
	float lat2 = preferences.getFloat("lat", 0.0F);
	float lon2 = preferences.getFloat("lon", 0.0F);
	// The second country pair comes from the device locale, not from the Address.
	String country = Locale.getDefault().getCountry();
	BasicNameValuePair pair = new BasicNameValuePair("lat", lat2+"");
	params.add(pair);
	pair = new BasicNameValuePair("lon", lon2+"");
	params.add(pair);
	pair = new BasicNameValuePair("postalCode", postalCode);
	params.add(pair);
	pair = new BasicNameValuePair("country", country);
	params.add(pair);
	// LinkedList.toString joins each pair's name=value form, giving text such as "[lat=1.5,
	// lon=2.5, ...]".
	result=params.toString();
	}catch (Exception e)
	{
		ExceptionUtils.printErrorLog(e, LocationGivingTask.class.getName());
	}
	return result;	
}

}

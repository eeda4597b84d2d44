/*
 * Collects device and app details on a background thread and registers them with the backend. run
 * calls sendPhoneInfo, which does nothing without a network connection. Otherwise it posts the
 * JSON built by getUserBean, sends a startup ping at most once per calendar day, and stores the
 * returned user in the local user table and in the "daltalin" shared preferences. It also
 * downloads a start-screen image when the server announces a new one. Day tracking, the user ID
 * and name, and the image ID all live in those preferences, which are read again on the next run.
 */
package com.daltalin.quickpai.business.thread;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.daltalin.quickpai.business.utils.CMDExecute;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.business.utils.StringUtils;
import com.daltalin.quickpai.business.utils.UserInfo;
import com.daltalin.quickpai.compareprice.databasehelper.FavoriteTableService;
import com.daltalin.quickpai.compareprice.databasehelper.UserTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.FavouriteBean;
import com.daltalin.quickpai.compareprice.share.dataobject.UserBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.impl.client.DefaultHttpClient;

public class PhoneInfoThread extends Thread {
    
	private Context context;
	
	/**
	 * Filled from Build.VERSION.SDK when the class loads and sent as the OS version in
	 * getUserBean.
	 */
	public static String androidModel = android.os.Build.VERSION.SDK;
	
	/**
	 * For example, a device whose release string is 4.0.4 gives "android4.0.4".
	 */
	public static String mobileOs = "android" + android.os.Build.VERSION.RELEASE;
	
	private static final String TAG = PhoneInfoThread.class.getSimpleName();

    /**
     * Package whose PackageInfo supplies versionCode and versionName in getUserBean; if it is not
     * installed, that lookup throws and the rest of that block is skipped.
     */
    private static final String PACKAGE_NAME = "com.daltalin.quickpai.compareprice.ui.acitvity";
    
    private String ttid = "TAOBAO_TTID_PLACEHOLDER";
    
	FavoriteTableService service;
	
	/**
	 * The context must stay usable on the worker thread; sendPhoneInfo also casts it to Activity
	 * when saving a start image.
	 */
	public PhoneInfoThread(Context context){
		try {
			this.context = context;
			
			service = new FavoriteTableService(context);
			
			SharedPreferences settings = context.getSharedPreferences("daltalin",
					Activity.MODE_PRIVATE); 

			settings.getBoolean("ifaddfavorite", false);
		}catch (Exception e) {
			ExceptionUtils.printErrorLog(e, PhoneInfoThread.class.getName());
		}
	}
	
    @Override
	public void run() {
    	
    	try {
			
    		sendPhoneInfo();
			
		}  catch (IllegalArgumentException e) {
			ExceptionUtils.printErrorLog(e, PhoneInfoThread.class.getName());
		}
    }
    
    /**
     * Creates three empty favourite folders sharing one timestamp and icon, then records
     * ifaddfavorite as true in the shared preferences. If insertItem returns -1, no ID is assigned
     * to the bean.
     */
    private void addDefault()
    {
    	try {
			
    		FavouriteBean tmp1 = new FavouriteBean();
			Date d = new Date();
			tmp1.setCreatetime(d.getTime());
			tmp1.setUpdatetime(d.getTime());
			tmp1.setSize(0);
			tmp1.setName("我的收藏1");
			tmp1.setIconid(R.drawable.b5);
			long l = service.insertItem(tmp1);
			
			if (l != -1) {
				tmp1.setId((int) l);
			} 
			
			FavouriteBean tmp2 = new FavouriteBean();
			tmp2.setCreatetime(d.getTime());
			tmp2.setUpdatetime(d.getTime());
			tmp2.setSize(0);
			tmp2.setName("我的收藏2");
			tmp2.setIconid(R.drawable.b5);
			l = service.insertItem(tmp2);
			
			if (l != -1) {
				tmp1.setId((int) l);
			}
			
			FavouriteBean tmp3 = new FavouriteBean();
			tmp3.setCreatetime(d.getTime());
			tmp3.setUpdatetime(d.getTime());
			tmp3.setSize(0);
			tmp3.setName("我的收藏3");
			tmp3.setIconid(R.drawable.b5);
			l = service.insertItem(tmp3);
			
			if (l != -1) {
				tmp1.setId((int) l);
			} 

			SharedPreferences settings = context.getSharedPreferences("daltalin",
					Activity.MODE_PRIVATE); 
			SharedPreferences.Editor editor = settings.edit(); 
			editor.putBoolean("ifaddfavorite", true);  
			editor.commit();
		}catch (Exception e) {
			ExceptionUtils.printErrorLog(e, PhoneInfoThread.class.getName());
		}
    }
    
    /**
     * Every failure here is absorbed: Exceptions are logged by the inner catch, and anything else
     * is caught by the outer Throwable handler and dropped.
     */
    private void sendPhoneInfo(){
    	
    	try {
			
    		try {
				
    			if(HttpUtils.checkNetWork(context)){
    				
    				try {
    					
    					TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
    					
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    				
    				// The IMEI is passed so UserInfo can use it when working out the IMSI.
    				String imei = UserInfo.getIMEI(context);
    				String imsi = UserInfo.getIMSI(context, imei);

    				
    				// The registration POST runs before the daily ping; its response is only
    				// examined after the ping logic below.
    				String content = HttpUtils.httpSendDataBody(
    						"http://i.backend.example/init_custom_home.do", this
    								.getUserBean());
    				
    				SharedPreferences settings = context.getSharedPreferences("daltalin",
    						Activity.MODE_PRIVATE); 
    				SharedPreferences.Editor eidt = settings.edit();
    				int userID = settings.getInt("userID", 0);

    				// lastCount holds the yyyyMMdd date of the last startup ping, and null means
    				// no ping has been recorded yet.
    				String lastDayCount = settings.getString("lastCount", null);
    				Date date = new Date();
    				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
    				String currentTime = format.format(date);
    					
    				//如果是首次启动
    				if(lastDayCount == null){
    					String lastTime = format.format(date);
    					
    					String logUri = "";
    					
    					// On first launch the date is committed before the ping, so a failed ping
    					// is not retried until the next day.
    					eidt.putString("lastCount", format.format(date));
    					eidt.commit();
    					
    					logUri = "http://m.taobao.com/syscheck.htm?ttid="+ttid+"&imei="+imei+"&imsi="+imsi+"&clt_act=startup";
    					HttpURLConnection urlConn = (HttpURLConnection)new URL(logUri).openConnection();
    		    		urlConn.setConnectTimeout(5000);
    		    		try {
    		    			urlConn.connect();
    		    		} finally {
    		    			urlConn.disconnect();
    		    		}
    					
    				}else if(currentTime == null){
    					
    				}else if(currentTime.equals(lastDayCount)){
    					
    				}else{
    					// On a new day the date is stored only after connect returns, so if
    					// connect throws, the date stays old and the next run tries again.
    					String logUri = "http://m.taobao.com/syscheck.htm?ttid="+ttid+"&imei="+imei+"&imsi="+imsi+"&clt_act=startup";
    					HttpURLConnection urlConn = (HttpURLConnection)new URL(logUri).openConnection();
    		    		urlConn.setConnectTimeout(5000);
    		    		try {
    		    			urlConn.connect();
    		    		} finally {
    		    			urlConn.disconnect();
    		    		}
    					
    					eidt.putString("lastCount", currentTime);
    					eidt.commit();
    				}
    				
    				
    				// An empty reply or one containing "<html>" is treated as an error page, and
    				// no user data is stored.
    				if(content == null || content.equals("") || content.contains("<html>")){
        		        
    				}else{
    					//解析
    					UserBean userBean = new UserBean();
    					UserBean userBean1 = (UserBean)userBean.initWithJsonStr(content);
    					
    					String pic = userBean1.getPic();
    					
    					// The avatar is fetched only when the server names one; its bytes are kept
    					// on the bean as the logo.
    					if(pic != null && !pic.equals("")){
    						new DefaultHttpClient();
    						InputStream localInputStream = HttpUtils.httpGetData(pic);
    						if(localInputStream != null){
    							userBean1.setArrybyteLogo(StringUtils.inputStreamToByte( localInputStream ));
        						localInputStream.close();
    						}
    					}
    					
    					UserTableService uts = new UserTableService(context);
    					// The server's id is copied into userID before the insert, so the stored
    					// row and the preferences carry the same ID.
    					userBean1.setUserID(userBean1.getId());
    					
    					// Only the first user is inserted; later runs keep the existing row but
    					// still overwrite userID and userName below.
    					if(!uts.checkHaveUser()){
    						uts.insert(userBean1);
    					}

            		    SharedPreferences.Editor editor = settings.edit();
            		    editor.putInt("userID", userBean1.getId());
            		    editor.putString("userName", userBean1.getName());
            		    editor.commit();

    		            int start_image_id = settings.getInt("start_image_id", 0);
    		            
    					// A positive image ID that differs from the saved one starts a download.
    					// For example, saved 3 and received 5 downloads the image and writes
    					// "5.png". ID 0 clears the saved ID, and negative IDs change nothing.
    					if (userBean1.getIndex_url_id() > 0 && userBean1.getIndex_url_id() != start_image_id) {
    						InputStream imageIn = new URL(userBean1.getIndex_url()).openStream();
    						Bitmap bitmap;
    						try {
    							bitmap = BitmapFactory.decodeStream(imageIn);
    						} finally {
    							imageIn.close();
    						}

            				OutputStream out = null;
            				try {
            					// Requires the context to be an Activity; any other context throws
            					// ClassCastException, which the outer catch logs.
            					out = ((Activity) context).openFileOutput(
            								userBean1.getIndex_url_id() + ".png",
            								Activity.MODE_PRIVATE);
            				} catch (FileNotFoundException ex) {
            					ex.printStackTrace();
            					return;
            				}
            				
            		        boolean isCompressed;
            		        try {
            		        	isCompressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            		        } finally {
            		        	out.close();
            		        }
            		        // The new ID is saved only when compress reports success, so a failed
            		        // write retries the download on the next run.
            		        if(isCompressed){
            		        	SharedPreferences.Editor editor1 = settings.edit();
            		        	editor1.putInt("start_image_id", userBean1.getIndex_url_id());
            		        	editor1.commit();
            		        }
    					}else if(userBean1.getIndex_url_id() == 0){
    						SharedPreferences.Editor editor1 = settings.edit();
    		        	    editor1.putInt("start_image_id", 0);
    		        	    editor1.commit();
    					}
    				}

    			}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, PhoneInfoThread.class.getName());
			}
			
		} catch (Throwable e) {
			
		}
    }

    /**
     * Builds the JSON registration body: channel, IMEI, IMSI, OS, model, version, network code and
     * cell location. If no TelephonyManager is obtained, the getDeviceId call throws
     * NullPointerException, which sendPhoneInfo catches and logs.
     */
    public String getUserBean() throws SecurityException,
        NoSuchFieldException, IllegalArgumentException,
        IllegalAccessException {

    	
    	String chlId = context.getResources().getString(R.string.chlId);
    	
    	// An empty channel resource falls back to "daltalin".
    	if(chlId == null || chlId.equals("")){
    		chlId = "daltalin";
    	}
    	
	    UserBean userBean = new UserBean();
	    userBean.setChlId(chlId);
	    
	    String imei = "";
	    
	    String imsi = "";
	    TelephonyManager telManager = null ;
	    
	    try {
			
	    	   telManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
	    	   
		}catch (Exception e) {
			ExceptionUtils.printErrorLog(e, PhoneInfoThread.class.getName());
		}
	    
        imei = telManager.getDeviceId();
	    imsi = telManager.getSubscriberId();
	    
	    // Without a SIM subscriber ID the IMEI is sent in its place, so the server always gets a
	    // non-null IMSI when an IMEI exists.
	    if(imsi == null || imsi.equals("")){
	    	imsi = imei;
	    }
	    
	    userBean.setImsi(imsi);
	    userBean.setImei(imei);
	    userBean.setMobileOs(mobileOs);
	    
	    try { 
	    	Class<Build> build_class = Build.class; 
	    	
	    	// 取出字段 
	    	Field field2 = build_class.getField("MODEL"); 
	    	// Reads Build.MODEL through reflection; the instance passed is ignored because the
	    	// field is static.
	    	String model = (String) field2.get(new Build());

	    	// 型号 
	    	userBean.setMobileModel(model);
	        
	        String mcc = "";
	        String nonet = telManager.getNetworkOperator();
	        if (nonet!= null && !nonet.equals("")){
	            // The first three characters of the operator string are the country code, for
	            // example "31026" gives "310". A string shorter than five characters makes
	            // substring(3,5) throw, which skips the version and app fields below.
	            mcc = nonet.substring(0,3);
	            String mnc = nonet.substring(3,5);
	        }
	        
	        PackageInfo info = context.getPackageManager().getPackageInfo(
	                PACKAGE_NAME, 0);
	        int currentVersion = info.versionCode;
	        String osver = androidModel;
	        String vername = info.versionName;
	        String soft_product = context.getResources().getString(R.string.app_name);
	        
	        // Non-breaking spaces are removed from the app name, and then it is trimmed before
	        // sending.
	        soft_product =  soft_product.replaceAll("\u00a0", "");
	         
	        userBean.setOsver(osver);
	        userBean.setSoft_product(soft_product.trim());
	        userBean.setVername(vername);
	        userBean.setVer(String.valueOf(currentVersion));
	        
	        userBean.setMcc(mcc);
	        
	        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	        if (location != null) {
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
            } else {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (location != null) {
                    String latitude = String.valueOf(location.getLatitude());
                    String longitude = String.valueOf(location.getLongitude());
                }
            }
	    } catch (Exception e) {
	    	ExceptionUtils.printErrorLog(e, PhoneInfoThread.class.getName());
	    }
	    
        try {
			// On a non-GSM network the cast throws ClassCastException; that is logged and leaves
			// cellId and lac unset, unlike the null case, which sends empty strings.
			GsmCellLocation location = (GsmCellLocation) telManager.getCellLocation();
			if (location != null) {
			    int cellid = location.getCid();
			    int lac = location.getLac();
			    userBean.setCellId((new Integer(cellid)).toString());
			    userBean.setLac((new Integer(lac)).toString());
			}else{
		        userBean.setCellId("");
			    userBean.setLac("");
			}
	    } catch (Exception e) {
	    	
	    	ExceptionUtils.printErrorLog(e, PhoneInfoThread.class.getName());
	    }
	    
	    return userBean.toJsonStr();
    }

    /**
     * Reads the kernel version by running cat on /proc/version through CMDExecute; returns null if
     * that throws IOException.
     */
    public static String fetch_version_info() {
        String result = null;
        CMDExecute cmdexe = new CMDExecute();
        try {
            String[] args = { "/system/bin/cat", "/proc/version" };
            result = cmdexe.run(args, "system/bin/");
        } catch (IOException e) {
        	ExceptionUtils.printErrorLog(e, PhoneInfoThread.class.getName());
        }
        return result;
    }
}

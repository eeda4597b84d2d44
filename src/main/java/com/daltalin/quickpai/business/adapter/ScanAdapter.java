/*
 * Binds a list of PhoneIndexBean scans to all_scan_item rows. It re-reads the no-picture and
 * history preferences on every getView, so a changed setting shows on the next bind. Images come
 * either from a tap that starts GetListItemImage for that row, or from AsyncDrawableLoader, whose
 * callback finds the row's image by its preview tag; setData lets a row's bean be replaced
 * afterwards. History mode shows the scan time and the bean's code, and the other mode shows the
 * address, a relative time and a price. Rows lacking a time value get made-up seconds-ago values
 * from setTime, which keeps state across calls.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.quickpai.business.tasks.AsyncDrawableLoader;
import com.daltalin.quickpai.business.tasks.GetListItemImage;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.dataobject.PhoneIndexBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ScanAdapter extends ArrayAdapter<PhoneIndexBean> {
  private List<PhoneIndexBean> data = new ArrayList<PhoneIndexBean>();
  /**
   * Reassigned on every getView to the holder of the row being bound, so it carries nothing from
   * one row to the next.
   */
  ViewHolder holder = null;
  private LayoutInflater mInflater;
  private boolean noPicture;
  private boolean historyModel;

  private static SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  private Context context;

  private ListView listview;

  AsyncDrawableLoader asyncDrawableLoader = new AsyncDrawableLoader(this);

  public ScanAdapter(Context context, List<PhoneIndexBean> data, boolean nopicture,
      ListView lv) {
    super(context, R.layout.all_scan_item, data);
	    try {
	      this.mInflater = LayoutInflater.from(context);
	      this.data = data;
	      this.context = context;
	      this.noPicture = nopicture;
	      this.listview = lv;
	    } catch (Exception ex) {
	      ExceptionUtils.printErrorLog(ex, ScanAdapter.class.getName());
	    }
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
	    try {
	    	final int location = position;
		    SharedPreferences sharedPreferences =
		    	        PreferenceManager.getDefaultSharedPreferences(context);
		    // The constructor's value is overwritten here, so the preference in effect at bind
		    // time decides the mode.
		    noPicture = sharedPreferences.getBoolean("preferences_no_picture",
		    	        false);
		    historyModel = sharedPreferences.getBoolean("preferences_history", false);
		    if (convertView == null) {
		        holder = new ViewHolder();
		
		        convertView = mInflater.inflate(R.layout.all_scan_item, null);
		        holder.productImage = (ImageView) convertView.findViewById(R.id.product_image);
		        holder.productName = (TextView) convertView.findViewById(R.id.product_name);
		        holder.scanLocation = (TextView) convertView.findViewById(R.id.scan_location);
		        holder.scanTime = (TextView) convertView.findViewById(R.id.scan_time);
		        holder.price = (TextView) convertView.findViewById(R.id.price);
		        holder.addressImage = (ImageView) convertView.findViewById(R.id.address_image);
		        holder.timeImage = (ImageView) convertView.findViewById(R.id.time_image);
		        holder.clickText = (TextView) convertView.findViewById(R.id.click_text);
		        holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.clickLayout);
		        convertView.setTag(holder);
		    } else {
		        holder = (ViewHolder) convertView.getTag();
		    }
		    final PhoneIndexBean piBean = data.get(position);
		    final Bitmap proBitmap = piBean.getProBitmap();//图片
		    // Tagging the image with the preview value lets the async callback find this image
		    // later. If the row has been recycled for another bean, the lookup misses and the
		    // result is dropped.
		    holder.productImage.setTag(piBean.getPreview());//图片tag
		    if (noPicture) {
		    	// The listener captures this position and bean. Nothing is started when the bean
		    	// has no image URL.
		    	holder.clickLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GetListItemImage getProductsImage = new GetListItemImage(
								context, ScanAdapter.this, location);
				        if (piBean.getImg() != null) {
				        	getProductsImage.execute(new String[] {piBean.getImg(),
				        			String .valueOf(piBean.getId())});
				        }
					}
				});
		    	
		        if (proBitmap != null) {
		            holder.productImage.setBackgroundDrawable(new BitmapDrawable(proBitmap));
		            holder.clickText.setVisibility(View.GONE);
		            // Once a bitmap is shown, the tap area no longer reacts.
		            holder.clickLayout.setClickable(false);
		        } else {
		            holder.productImage.setBackgroundResource(R.drawable.my_user__logo_background);
		            holder.clickText.setVisibility(View.VISIBLE);//点击加载图片
		        }
		    } else {
		    	// A new callback is passed on every bind. It looks the image up through the
		    	// ListView rather than through this holder, since the holder may by then belong to
		    	// another item.
		    	asyncDrawableLoader.loadDrawable(piBean, new AsyncDrawableLoader.DrawableLoadedCallback() {
					@Override
					public void loadedDrawable(PhoneIndexBean indexBean, Bitmap drawable) {
						ImageView productImage = (ImageView) listview
						.findViewWithTag(indexBean.getPreview());
						if (productImage != null && drawable != null) {
					            productImage
					            .setBackgroundDrawable(new BitmapDrawable(
					            		drawable));
					    }	
					}
				});
		    	
		        if (proBitmap != null) {
		            holder.productImage.setBackgroundDrawable(new BitmapDrawable(proBitmap));
		            holder.clickText.setVisibility(View.GONE);
		        } else {
		            holder.productImage.setBackgroundResource(R.drawable.my_user__logo_background);
		            holder.clickText.setVisibility(View.GONE);//点击加载图片
		        }
		    }
		    holder.productName.setText(String .valueOf(piBean.getName()));//商品名称
		    String addr = piBean.getAddr();
		    if (historyModel) {
		        long time = piBean.getTime();
		        String code = piBean.getCode();
		        // A zero time means no scan time is stored, so a made-up relative time is shown.
		        // Position 0 restarts the counter, and other rows continue it.
		        if (time == 0) {
		            holder.timeImage.setVisibility(View.GONE);
		            if (position == 0) {
		            	holder.scanTime.setText(timemsTomm(Integer.parseInt(setTime(true))));
		            } else {
		            	holder.scanTime.setText(timemsTomm(Integer.parseInt(setTime(false))));
		            }
		        } else {
		            holder.timeImage.setVisibility(View.GONE);
		            String scanTime = format.format(time);// 扫描时间
		            holder.scanTime.setText(scanTime);
		        }
		        if (code != null) {
		            holder.addressImage.setVisibility(View.GONE);
		            holder.scanLocation.setText(code);// 条形码
		        } else {
		            holder.addressImage.setVisibility(View.GONE);
		            holder.scanLocation.setText("");// 地址
		        }
		        // Cleared in history mode so a recycled row does not keep a price from the other
		        // mode.
		        holder.price.setText("");// 使格式统一
		    } else {
		        if (addr != null) {
		            holder.addressImage.setVisibility(View.VISIBLE);
		            holder.scanLocation.setText(addr);// 地址
		        } else {
		            holder.addressImage.setVisibility(View.GONE);
		            holder.scanLocation.setText("");// 地址
		        }
		        // getRandtime is parsed as a whole number of seconds, so "75" shows as 1 minute
		        // and 15 seconds.
		        String time = piBean.getRandtime();
		        if (time != null && !time.equals("")) {
		            holder.timeImage.setVisibility(View.VISIBLE);
		            holder.scanTime.setText(timemsTomm(Integer.parseInt(time)));// 扫描时间
		        } else {
		            holder.timeImage.setVisibility(View.VISIBLE);
		            if (position == 0) {
		            	holder.scanTime.setText(timemsTomm(Integer.parseInt(setTime(true))));
		            } else {
		            	holder.scanTime.setText(timemsTomm(Integer.parseInt(setTime(false))));
		            }
		        }
		        // A missing price or one that does not parse as a number is shown as no price.
		        double priceValue = 0;
		        try {
		            priceValue = Double.parseDouble(piBean.getPrice());
		        } catch (RuntimeException e) {
		            priceValue = 0;
		        }
		        // Only a positive price is shown, prefixed with the currency sign and using the
		        // bean's original string. So "12.50" shows as ￥12.50, while "0" or "abc" shows
		        // nothing.
		        if (priceValue > 0) {
		            holder.price.setText(String.valueOf("￥"+piBean.getPrice()));
		        } else {
		            holder.price.setText("");
		        }
		    }
		    holder.id = piBean.getId();
	    } catch (Exception ex) {
	      ExceptionUtils.printErrorLog(ex, ScanAdapter.class.getName());
	    }

    return convertView;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  // 扫描时间
	public static String timemsTomm(int timems) {
		// Below 60 the value is shown as seconds. Otherwise it is split into minutes and leftover
		// seconds, so 120 gives 2 minutes and 90 gives 1 minute 30 seconds.
		if (timems < 60) {
			return timems + "秒前";
		}else{
			if(timems % 60 == 0){
				return timems / 60 + "分钟前";
			}else{
				return timems / 60 + "分钟 " + timems % 60 + "秒前";
			}
		}
		
	}
  
  /**
   * Replaces the contents with ibList, inserting at increasing indexes so the given order is kept.
   * A null list leaves the current contents unchanged.
   */
  public void add(List<PhoneIndexBean> ibList) {
	    try {
	      if (ibList != null) {
	      	clear();
		      int index = 0;
	      	for(PhoneIndexBean indexBean : ibList){
		          super.insert(indexBean, index);
		          index++;
	      	}
	      }
	    } catch (Exception ex) {
	      ExceptionUtils.printErrorLog(ex, ScanAdapter.class.getName());
	    }
	  }
  
  public void setData(PhoneIndexBean piBean, int location){
	  // Replaces the bean at location in the list getView reads. An out-of-range location throws
	  // from List.set.
	  data.set(location, piBean);
  }

  /**
   * Last made-up seconds value, shared across getView calls so that consecutive rows show
   * increasing times.
   */
  private int setTime = 0;
  /**
   * Step in seconds added for each row after the first.
   */
  private int jian = 4;

  // first row starts at a random offset, later rows add a fixed step
  private String setTime(Boolean flage) {
	  // nextInt(17) yields 0 to 16, so the first row starts between 6 and 22 seconds; with a start
	  // of 10, the following rows show 14, 18 and 22. The sequence follows the order in which
	  // getView is called, not the row positions.
	  if (flage) {
          Random random = new Random();
          setTime = (random.nextInt(17) + 6);
      } else {
      	setTime = setTime + jian;
      }
      return String .valueOf(setTime);
  }

  private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private String getScanTime(PhoneIndexBean tfBean) {// 时间推移

	    try {

	      Date fromDate = new Date();
	      Date toDate = new Date(tfBean.getTime());

	      sdfTime.format(fromDate);
	      sdfTime.format(toDate);

	      // Milliseconds from the scan time to now, split below into whole days and then the
	      // hours, minutes and seconds left over.
	      long from_to = fromDate.getTime() - toDate.getTime();

	      long day = from_to / (24 * 60 * 60 * 1000);
	      long hour = (from_to / (60 * 60 * 1000) - day * 24);
	      long min = ((from_to / (60 * 1000)) - day * 24 * 60 - hour * 60);
	      long s = (from_to / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
	    
	      // Days become 365-day years or else 30-day months, so 400 days gives 1 year, 45 days
	      // gives 1 month and 20 days stays 20 days. Under one day, the largest non-zero unit
	      // among hours, minutes and seconds is used.
	      if (day != 0) {
	          long years = day / 365;
	          if (years > 0) {
	              return years + "年前";
	            } else {
	              long months = day / 30;
	              if (months > 0) {
	                return months + "月前";
	              } else {
	                return day + "天前";
	              }
	            }
	        } else {
	          if (hour != 0) {
	            return hour + "小时前";
	          } else {
	            if (min != 0) {
	              return min + "分钟前";
	            } else {
	              if (s != 0) {
	                return s + "秒钟前";
	              }
	            }
	          }
	        }
    } catch (Exception e) {
      ExceptionUtils.printErrorLog(e, ScanAdapter.class.getName());
    }
    // Reached when every unit is zero, as for a gap under one second, or after a logged exception.
    return "";
  }
  
	public List<PhoneIndexBean> getData() {
		return data;
	}

  /**
   * Cached child views of one row, stored as the row's tag so recycled rows skip findViewById.
   */
  public final class ViewHolder {
    public ImageView productImage;
    public TextView productName;
    public TextView scanLocation;
    public TextView scanTime;
    public TextView price;
    public ImageView addressImage;
    public ImageView timeImage;
    public TextView clickText;
    public LinearLayout clickLayout;

    public int id;
  }
}

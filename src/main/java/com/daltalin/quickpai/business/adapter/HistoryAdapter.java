/*
 * Turns scan history entries into list rows. A HistoryAdapterBean with property 1, 2 or 3 shows a
 * today, yesterday or earlier header, and property 0 shows a body row whose time is formatted
 * relative to the adapter's creation day. Product barcodes are looked up in the local product
 * table for a name and picture, while other codes get a label and icon by barcode type. getView
 * writes the current row into the fields historyBean and productBean, which setTime and
 * getProductDrawable then read, so both helpers depend on being called from getView. In manage
 * mode checkbox state lives in checkedIds, and changes go to the ButtonRowClickHandler.
 */
package com.daltalin.quickpai.business.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.quickpai.business.bean.HistoryAdapterBean;
import com.daltalin.quickpai.business.common.LazyLoadImageView;
import com.daltalin.quickpai.business.common.ProductImageCache;
import com.daltalin.quickpai.business.tasks.DownImageTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.Globals;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.scan.activity.BarcodeType;
import com.daltalin.quickpai.compareprice.share.dataobject.HistoryBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class HistoryAdapter extends CommonAdapter<HistoryAdapterBean>{
	private Drawable proDrawable;
	private ProductTableService productTableService;
	/**
	 * These three beans are reassigned on each getView call and hold only the row currently being
	 * bound.
	 */
	private ProductBean productBean = new ProductBean();
	private HistoryAdapterBean adpaterBean = new HistoryAdapterBean();
	private	HistoryBean historyBean = new HistoryBean();
	
	private ButtonRowClickHandler mButtonRowClickHandler;
	/**
	 * Both strings are computed once in the constructor as yyyy-MM-dd, so rows are compared with
	 * the day the adapter was created, not the day the row is drawn.
	 */
	private String todaysDate;
	private String yesterdaysDate;
	private SimpleDateFormat format;
	/**
	 * One day in milliseconds, 24*60*60*1000 = 86,400,000, is subtracted from the current time to
	 * get yesterday's date string.
	 */
	private final static long ONE_DAY = 24*60*60*1000;
	private LayoutInflater mInflater;
	private Context context;
	private boolean isManage;
	/**
	 * getView reads its rows from this list. It starts empty and holds the caller's list only
	 * after setGroup.
	 */
	private List<HistoryAdapterBean> data = new LinkedList<HistoryAdapterBean>();
	private HashMap<Integer, Integer> index_ID = new HashMap<Integer, Integer>();
	/**
	 * Record ids of checked rows are stored as strings so checkbox state survives row recycling.
	 * The listener uses the same string form as the key.
	 */
	private HashSet<String> checkedIds = new HashSet<String>();
	
	
	/**
	 * isList turns on manage mode, which shows checkboxes instead of the right-side image. A setup
	 * failure is logged and leaves the fields after it unset.
	 */
	public HistoryAdapter(Context paramContext, View emptyView,ButtonRowClickHandler handler,boolean isList) {
		super(paramContext,emptyView);
		
		try {
			this.mButtonRowClickHandler = handler;
			this.isManage = isList;
			this.context = paramContext;
			format = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			todaysDate = format.format(date);
			date = new Date(date.getTime() - ONE_DAY);
			yesterdaysDate = format.format(date);
			mInflater = LayoutInflater.from(context);
			productTableService= new ProductTableService(paramContext);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HistoryAdapter.class.getName());
		}
	}

	/**
	 * Receives the record id as an int and the new checked state when a row checkbox changes.
	 */
	public interface ButtonRowClickHandler {
		void onInfoAreaClick(int paramInt, boolean isCheck);
	}


	
    /**
     * time is the record's own yyyy-MM-dd string and only selects the format. The shown text comes
     * from historyBean.getTime(). A record from the creation day shows as HH:mm:ss, for example
     * 14:05:09, one from the day before as MM-dd HH:mm:ss, and any other day with the full year.
     */
    private void setTime(String time,TextView txtTime){
    	try {
    		if(time.equals(todaysDate)){
        		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        		Date date = new Date(historyBean.getTime());
        		time = format.format((date));
        		txtTime.setText(time);
        	}else if(time.equals(yesterdaysDate)){
        		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        		Date date = new Date(historyBean.getTime());
        		time = format.format(date);
        		txtTime.setText(time);
        	}else{
        		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        		Date date = new Date(historyBean.getTime());
        		time = format.format(date);
        		txtTime.setText(time);
        	}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HistoryAdapter.class.getName());
		}
    	
    }
	
	
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder ;
		View itemView = null;
		
		try {
			// A fresh row is inflated and its subviews are cached in a ViewHolder tag. A recycled
			// row reads the holder back, so findViewById runs once per row view.
			if(v == null){
				holder = new ViewHolder();
				itemView = mInflater.inflate(R.layout.history_list_item, null);
				holder.imageView = (LazyLoadImageView)itemView.findViewById(R.id.picture);
				holder.txtName = (TextView)itemView.findViewById(R.id.text);
				holder.txtBarcode = (TextView)itemView.findViewById(R.id.text_barcode);
				holder.txtProductPrice = (TextView)itemView.findViewById(R.id.product_price);
				holder.txtProductNumber = (TextView)itemView.findViewById(R.id.product_number);
				holder.checkBox = (CheckBox)itemView.findViewById(R.id.check_box1);
				holder.linearHistoryHeader = (LinearLayout)itemView.findViewById(R.id.history_date_header);
				holder.timeTitle = (TextView)itemView.findViewById(R.id.history_date);
				holder.imgRight = (ImageView)itemView.findViewById(R.id.align);
				holder.txtTime = (TextView)itemView.findViewById(R.id.text_time);
				holder.linearBody = (LinearLayout)itemView.findViewById(R.id.history_linear_content);
				itemView.setTag(holder);
			}else{
				itemView = v;
				holder = (ViewHolder)itemView.getTag();
			}
			
			// The header and body are both hidden first so a recycled row drops the sections of
			// its previous item. Property values 0 to 3 then re-enable one of them.
			holder.linearHistoryHeader.setVisibility(View.GONE);
			
			adpaterBean =  data.get(position);
			historyBean = adpaterBean.getHistoryBean();
			holder.linearBody.setVisibility(View.GONE);
			
			if(adpaterBean.getProperty() == 1){
        		holder.linearHistoryHeader.setVisibility(View.VISIBLE);
        		holder.timeTitle.setText("今天");
        	}
        	if(adpaterBean.getProperty() == 2){
        		holder.linearHistoryHeader.setVisibility(View.VISIBLE);
        		holder.timeTitle.setText("昨天");
        	}
        	if(adpaterBean.getProperty() == 3){
        		holder.linearHistoryHeader.setVisibility(View.VISIBLE);
        		holder.timeTitle.setText("更早");
        	}
			// Only body rows format the time. Header rows skip this step but still run the binding
			// below when they carry a history bean.
			if(adpaterBean.getProperty() == 0){
				Date date = new Date(historyBean.getTime());
	            String  time = format.format(date);
				setTime(time, holder.txtTime);
				holder.linearBody.setVisibility(View.VISIBLE);
			}
				
			if(historyBean != null){
			
				// Code type 0 is a product barcode. The client code string is the preferred lookup
				// key, and the numeric code is used only when that string is null or empty.
				if(historyBean.getCodeType() == 0){
					String	clientCode;
					long	code;
					clientCode = historyBean.getClientCode();
					
					
					if(clientCode != null && !clientCode.equals("")){
						holder.txtBarcode.setText("条码："+clientCode);
						productBean = productTableService.queryProductInfoByCode(clientCode);
					}else{
						code = historyBean.getCode();
						holder.txtBarcode.setText("条码："+code);
						productBean = productTableService.queryProductInfoByCode(code);
					}
					
					// A missing product and a product with a null name both fall back to the
					// unknown-product label.
					if(productBean != null){
						if(productBean.getProductName() != null){
							holder.txtName.setText(productBean.getProductName());
						}else{
							holder.txtName.setText("未知商品");
						}
					}else{
						holder.txtName.setText("未知商品");
					}
						
					if(productBean != null){
						// getProductDrawable sets the background from the cache or starts a
						// download task. Stored image bytes, when present, are then decoded into
						// the foreground. Without bytes the foreground is cleared so a recycled
						// row's old bitmap does not remain.
						getProductDrawable(holder.imageView);
						if(productBean.getProductImage() != null){
							byte[]	picdata = productBean.getProductImage();
							Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(picdata, 0,  picdata.length));
							System.out.println(bitmap);
							holder.imageView.setImageBitmap(bitmap);
						}else{
							holder.imageView.setImageDrawable(null);
						}
					}else{
						// With no product found, the row gets the default product picture and
						// skips the cache and download lookup.
						holder.imageView.setImageResource(R.drawable.product_small_pic);
					}
						
						
					
				}else{
					// Barcode types are matched by their enum name strings in separate ifs. TEXT
					// and UNKNOW share the text label and icon, and a type matching none keeps the
					// name, label and icon from the recycled row.
					if(historyBean.getBarcodeType().equals(BarcodeType.CARD.toString())){
						holder.txtName.setText(historyBean.getName());
						holder.txtBarcode.setText("名片");
						holder.imageView.setImageResource(R.drawable.his_card_image);
					}
					if(historyBean.getBarcodeType().equals(BarcodeType.EMAIL.toString())){
						holder.txtName.setText(historyBean.getName());
						holder.txtBarcode.setText("邮箱");
						holder.imageView.setImageResource(R.drawable.his_email_image);
					}
					if(historyBean.getBarcodeType().equals(BarcodeType.MESSAGE.toString())){
						holder.txtName.setText(historyBean.getName());
						holder.txtBarcode.setText("短信");
						holder.imageView.setImageResource(R.drawable.his_message_image);
					}
					if(historyBean.getBarcodeType().equals(BarcodeType.NET.toString())){
						holder.txtName.setText(historyBean.getName());
						holder.txtBarcode.setText("网址");
						holder.imageView.setImageResource(R.drawable.his_net_image);
					}
					if(historyBean.getBarcodeType().equals(BarcodeType.PHONE.toString())){
						holder.txtName.setText(historyBean.getName());
						holder.txtBarcode.setText("电话");
						holder.imageView.setImageResource(R.drawable.his_phone_image);
					}
					if(historyBean.getBarcodeType().equals(BarcodeType.SCHEDULE.toString())){
						holder.txtName.setText(historyBean.getName());
						holder.txtBarcode.setText("日程");
						holder.imageView.setImageResource(R.drawable.his_schedule_image);
					}
					if(historyBean.getBarcodeType().equals(BarcodeType.TEXT.toString()) ||historyBean.getBarcodeType().equals(BarcodeType.UNKNOW.toString())){
						holder.txtName.setText(historyBean.getName());
						holder.txtBarcode.setText("文本");
						holder.imageView.setImageResource(R.drawable.his_text_image);
					}
					if(historyBean.getBarcodeType().equals(BarcodeType.TRAIN.toString())){
						holder.txtName.setText(historyBean.getName());
						holder.txtBarcode.setText("火车票");
						holder.imageView.setImageResource(R.drawable.his_train_image);
					}
					if(historyBean.getBarcodeType().equals(BarcodeType.WIFI.toString())){
						holder.txtName.setText(historyBean.getName());
						holder.txtBarcode.setText("wifi");
						holder.imageView.setImageResource(R.drawable.his_wifi_image);
					}
					
				}
				// Outside manage mode the right-side image is shown and the checkbox is hidden.
				if(!this.isManage){
					holder.imgRight.setVisibility(View.VISIBLE);
					holder.checkBox.setVisibility(View.GONE);
				}else{
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.imgRight.setVisibility(View.GONE);
					// The listener is detached before the checked state is restored from
					// checkedIds. Otherwise setChecked would fire it on a recycled row, changing
					// the set and calling the handler for a change the user never made.
					holder.checkBox.setOnCheckedChangeListener(null);
					holder.checkBox.setChecked(checkedIds.contains(String.valueOf(historyBean.getId())));
					holder.checkBox.setOnCheckedChangeListener(chexBoxListener);
					// The tag holds the record id, which the listener turns into the checkedIds
					// key and the handler's int argument.
					holder.checkBox.setTag(historyBean.getId());
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HistoryAdapter.class.getName());
			// On failure the row view bound so far is still returned to the list.
		}
		
		return itemView;
	}
	

	
	
	
	
	/**
	 * The listener adds or removes the tag string in checkedIds and then calls the handler.
	 * Because the id goes through Integer.parseInt, an id outside int range is logged and the
	 * handler is skipped, after the set has already changed.
	 */
	private CompoundButton.OnCheckedChangeListener chexBoxListener = new CompoundButton.OnCheckedChangeListener(){
        /**
                   * 用于设置点击事件
         */
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
        	try {
				  String key = buttonView.getTag().toString();
				  if(isChecked){
					  checkedIds.add(key);
				  }else{
					  checkedIds.remove(key);
				  }
				  mButtonRowClickHandler.onInfoAreaClick(Integer.parseInt(buttonView.getTag().toString()),isChecked);
			} catch (NumberFormatException e) {
				ExceptionUtils.printErrorLog(e, HistoryAdapter.class.getName());
			}
        }
    };

    
	
   /**
    * Holds the subviews of one row, found once and stored as the row view's tag.
    */
   public final class ViewHolder
    {
		private LazyLoadImageView imageView;
		private TextView txtName;
		private TextView txtBarcode;
		private TextView txtProductPrice;
		private TextView txtProductNumber;
		private CheckBox checkBox;
		private LinearLayout linearHistoryHeader;
		private TextView timeTitle;
		private ImageView imgRight;
		private TextView txtTime;
		private ImageView imgLogo;
		private LinearLayout linearBody;
    }
   
   

   /**
    * Checks the image cache keyed by the product URI; on a miss DownImageTask downloads the
    * picture and shows it when done.
    */
   private void getProductDrawable(ImageView proImage){
	   
	   try {
		   // The product id appended to Globals.PRODUCT_URI is the cache key. On a hit the
		   // drawable becomes the view's background. On a miss the task is given getPic() and the
		   // id as a string.
		   Long id  = Long.valueOf(productBean.getId());
		   Uri uri = ContentUris.withAppendedId(Globals.PRODUCT_URI, id);
		   proDrawable = ProductImageCache.getCachedImage(uri);
		   if (null != proDrawable){
			   proImage.setBackgroundDrawable(proDrawable);
		   }else{
			   DownImageTask downTask = new DownImageTask(proImage);
			   downTask.execute(productBean.getPic(),String.valueOf(productBean.getId()));
		   }
	   } catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HistoryAdapter.class.getName());
	   }
	   
   }
	
   
   
	/**
	 * Keeps its own reference to the list and also passes it to the superclass. Because getView
	 * reads this field, rows appear only after setGroup has been called.
	 */
	@Override
	public void setGroup(List<HistoryAdapterBean> Datas) {
		 try {
			data = Datas;
			super.setGroup(data);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HistoryAdapter.class.getName());
		}
	}


	
}

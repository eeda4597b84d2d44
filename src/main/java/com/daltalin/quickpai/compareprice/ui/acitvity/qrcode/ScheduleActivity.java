/*
 * Shows a calendar event decoded from a QR code and adds it to the device calendar. onCreate
 * parses the "scheduleContent" extra into a ScheduleBean. setScheduleContent copies the bean's
 * fields into text views, reformatting compact dates with setDate. Pressing and releasing the add
 * row reads the texts back, pads date-only times to the full pattern, and passes them to
 * QrcodeUtils.addCanlender.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.exception.QuickpaiExceptionHandler;
import com.daltalin.quickpai.compareprice.scan.activity.bean.ScheduleBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

/**
 * 添加日历activity界面
 *
 */
public class ScheduleActivity extends Activity {
	
	private ScheduleBean scheduleBean=new ScheduleBean();
	private TextView title;
	private TextView startTime;
	private TextView endTime;
	private TextView address;
	private TextView description;
	private ImageView addCalendar;
	private LinearLayout addEvent;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_schedule);

		String scheduleContent=getIntent().getStringExtra("scheduleContent");
		// The parsed bean replaces the empty one; setScheduleContent reads only this parsed
		// instance.
		scheduleBean=(ScheduleBean)scheduleBean.initWithJsonStr(scheduleContent);
		
		title=(TextView)findViewById(R.id.title_text);
		startTime=(TextView)findViewById(R.id.start_time_text);
		endTime=(TextView)findViewById(R.id.end_time_text);
		address=(TextView)findViewById(R.id.address_text);
		description=(TextView)findViewById(R.id.description_text);
		addEvent=(LinearLayout)findViewById(R.id.add_event_linear);
		// Must run after the text views are looked up, because it writes into them.
		setScheduleContent();
		addCalendar=(ImageView)findViewById(R.id.add_calendar_image);
		addEvent.setOnTouchListener(OnTouchListener);
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ScheduleActivity.this.finish();
			}
		});
		Thread.setDefaultUncaughtExceptionHandler(new QuickpaiExceptionHandler());
	}

	private void setScheduleContent(){
		try{
			title.setText(scheduleBean.getEvent());
			startTime.setText(setDate(scheduleBean.getStartDate()).toString());
			endTime.setText(setDate(scheduleBean.getEndDate()).toString());
			address.setText(scheduleBean.getPlace());
			description.setText(scheduleBean.getDescription());
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ScheduleActivity.class.getName());
		} 
	}
	/**
	 * Inserts separators according to length. An 8-character string "12345678" becomes
	 * "1234-56-78", and a 14-character string "12345678901234" becomes "1234-56-78 90:12:34". Any
	 * other length, or null, yields an empty buffer.
	 */
	private StringBuffer setDate(String date){
		try{
			StringBuffer d=new StringBuffer();
			if(date!=null&&date.length()==8){
				d=d.append(date.substring(0,4))
						.append("-").append(date.substring(4,6))
						.append("-").append(date.substring(6));
			}else if(date!=null&&date.length()==14){
				d.append(date.substring(0,4))
				.append("-").append(date.substring(4,6))
				.append("-").append(date.substring(6,8))
				.append(" ").append(date.substring(8,10))
				.append(":").append(date.substring(10,12))
				.append(":").append(date.substring(12));
			}
			return d;
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, ScheduleActivity.class.getName());
		} 
		return null;
	}
	/**
	 * DOWN shows the pressed icon. UP restores the icon and adds the event wherever the finger is
	 * lifted. Every event returns true; only a caught exception returns false.
	 */
	private View.OnTouchListener OnTouchListener =new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					addCalendar.setImageResource(R.drawable.add_calendar_select);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					addCalendar.setImageResource(R.drawable.add_calendar_noselect);
					// A date-only text such as "1234-56-78" is 10 characters long, which is under
					// 11, so it gets " 00:00:00" appended. An empty field becomes " 00:00:00",
					// which fails to parse, so addCanlender shows the failure toast.
					QrcodeUtils.addCanlender(ScheduleActivity.this,title.getText().toString(),
							description.getText().toString(),startTime.getText().toString().length()<11?
									startTime.getText().toString()+" 00:00:00":startTime.getText().toString(),
									endTime.getText().toString().length()<11?
											endTime.getText().toString()+" 00:00:00":endTime.getText().toString(),
									address.getText().toString());
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, ScheduleActivity.class.getName());
				return false;
			}
			return true;
		}	
	};
}

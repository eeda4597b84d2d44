/*
 * Shows a web address decoded from a QR code, with three rows that open it in a browser, share it
 * by message, or share it by email. onCreate reads a JSON string from the "netContent" intent
 * extra, turns it into a NetBean and puts the bean's address into a text view. Each row's action
 * later reads the address back from that text view, not from the bean. Each row gets both a click
 * listener and a press-highlight touch listener, and the touch listener runs the action when the
 * finger is lifted. The back image closes the activity.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity.qrcode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.exception.QuickpaiExceptionHandler;
import com.daltalin.quickpai.compareprice.scan.activity.bean.NetBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

/**
 * 打开网络地址activity界面  
 *
 */
public class NetAddressActivity extends Activity {

	private LinearLayout emailLinear;
	private LinearLayout openLinear;
	private LinearLayout noteLinear;
	private TextView netAddressText;
	/**
	 * Starts as an empty bean only so initWithJsonStr can be called on it; onCreate replaces it
	 * with the parsed result.
	 */
	private NetBean netBean=new NetBean();
	private ImageView openImage;
	private ImageView openMssImage;
	private ImageView openEmailImage;
	private TextView opentext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_net);

		// The key must match the extra the caller put in the intent; the JSON is passed on for
		// parsing without any check here.
		String netContent=getIntent().getStringExtra("netContent");
		netBean=(NetBean)netBean.initWithJsonStr(netContent);
		netAddressText=(TextView)findViewById(R.id.net_addre_text);
		netAddressText.setText(netBean.getNetAddress());
		openLinear=(LinearLayout)findViewById(R.id.open_linear);
		noteLinear=(LinearLayout)findViewById(R.id.share_note_linear);
		emailLinear=(LinearLayout)findViewById(R.id.share_email_linear);
		openLinear.setOnClickListener(listener);
		openLinear.setOnTouchListener(onTouchListeners);
		noteLinear.setOnClickListener(listener);
		noteLinear.setOnTouchListener(onTouchListeners);
		emailLinear.setOnClickListener(listener);
		emailLinear.setOnTouchListener(onTouchListeners);
	    // The icons are looked up after the listeners are attached. This works because the
	    // listeners use them only when an event arrives, and no event arrives before onCreate
	    // returns.
	    openImage=(ImageView)findViewById(R.id.openLik_image);
		openMssImage=(ImageView)findViewById(R.id.open_Mes_image);
		openEmailImage=(ImageView)findViewById(R.id.open_email_image);
		opentext=(TextView)findViewById(R.id.open_linktext);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				NetAddressActivity.this.finish();
			}
		});
		// Installs the handler process-wide, for every thread without a handler of its own,
		// replacing any earlier default. It is installed again each time this activity is created.
		Thread.setDefaultUncaughtExceptionHandler(new QuickpaiExceptionHandler());
	}
	/**
	 * Dispatches by row id. All three actions take the displayed address text, so the text the
	 * user sees is the text that gets opened or shared.
	 */
	private android.view.View.OnClickListener listener=new android.view.View.OnClickListener(){
		@Override
		public void onClick(View v) {
			try {
				switch(v.getId()){
				case R.id.open_linear:QrcodeUtils.openURL(NetAddressActivity.this,netAddressText.getText().toString());
				break;
				case R.id.share_note_linear:QrcodeUtils.shareByNote(NetAddressActivity.this,netAddressText.getText().toString());
				break;
				case R.id.share_email_linear:QrcodeUtils.shareByEmail(NetAddressActivity.this,netAddressText.getText().toString());
				break;
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, NetAddressActivity.class.getName());
			}
		}	
	};
	private View.OnTouchListener onTouchListener=new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					switch(v.getId()){
					case R.id.layout_setting:
						openLinear.setBackgroundColor(Color.rgb(245, 112, 36));
						openImage.setImageResource(R.drawable.open_lnk_select);
						opentext.setTextColor(Color.WHITE);
						break;
					}
				}
				return false;
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, NetAddressActivity.class.getName());
			}
			return true;
		}	
	};
	/**
	 * DOWN shows the row's "select" icon. UP or CANCEL restores the normal icon, and the action
	 * runs only on an UP released inside the row.
	 * Returning true for both keeps the gesture coming to this listener. Other actions, such as
	 * MOVE, return false.
	 */
	private View.OnTouchListener onTouchListeners=new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				// t becomes the return value. Only DOWN, UP and CANCEL set it to true, so MOVE and
				// other actions return false.
				boolean t=false;
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					switch(v.getId()){
					case R.id.open_linear:
						openImage.setImageResource(R.drawable.open_lnk_select);
						break;
					case R.id.share_note_linear:
						openMssImage.setImageResource(R.drawable.note_share_select);
						break;
					case R.id.share_email_linear:
						openEmailImage.setImageResource(R.drawable.email_share_select);
						break;
					}
					t=true;
				}else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
					// Coordinates are relative to the row, so a release counts only inside [0,
					// width) by [0, height). For a row 300 wide and 80 high, an UP at x 310 or y
					// -5 only restores the icon, and a CANCEL never runs the action.
					boolean run=event.getAction()==MotionEvent.ACTION_UP&&event.getX()>=0&&event.getX()<v.getWidth()&&event.getY()>=0&&event.getY()<v.getHeight();
					switch(v.getId()){
					case R.id.open_linear:
						openImage.setImageResource(R.drawable.open_lnk);
						// The address is read when the finger is lifted, so it is always the
						// current text of the view.
						String netAddress=netAddressText.getText().toString();
						if(run) QrcodeUtils.openURL(NetAddressActivity.this,netAddress);
						break;
					case R.id.share_note_linear:
						openMssImage.setImageResource(R.drawable.note_share_noselect);
						if(run) QrcodeUtils.shareByNote(NetAddressActivity.this,netAddressText.getText().toString());
						break;
					case R.id.share_email_linear:
						openEmailImage.setImageResource(R.drawable.email_share_noselect);
						if(run) QrcodeUtils.shareByEmail(NetAddressActivity.this, netAddressText.getText().toString());
						break;
					}
					t=true;
				}
				return t;
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, NetAddressActivity.class.getName());
			}
			return true;
		}	
	};
}

/*
 * Shows a scanned train ticket's number and lets the user copy it or share it by note or email.
 * onCreate parses the "trainContent" JSON extra into a TrainBean and writes the ticket number,
 * minus its first character, into the number view. It then builds the shared content string from
 * that view's text. The touch listener swaps button icons on press and release and runs the copy
 * or share action on release, while the click listener also handles back. Both listeners send the
 * same content field to QrcodeUtils.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.exception.QuickpaiExceptionHandler;
import com.daltalin.quickpai.compareprice.scan.activity.bean.TrainBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

//火车票
public class TrainTicketActivity extends Activity {
	private TextView ticketNumber,trainTicketText1;
	/**
	 * Stays null until the last statement of onCreate; the listeners can only read it after
	 * onCreate has returned.
	 */
	private String content = null;
	private ImageView back,copyImage,mesImage,emailImage;
	private LinearLayout copyLinear,noteLinear,emailLinear;
	/**
	 * Serves only to call initWithJsonStr, and the parsed bean replaces it in onCreate.
	 */
	private TrainBean trainBean = new TrainBean();//火车票
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_train_ticket);
		String trainContent = getIntent().getStringExtra("trainContent");
		// The parsed result comes back as a general type and is cast to TrainBean, which
		// setTrainTicket then reads.
		trainBean = (TrainBean) trainBean.initWithJsonStr(trainContent);
		ticketNumber = (TextView)findViewById(R.id.ticket_number_text);
		trainTicketText1 = (TextView)findViewById(R.id.train_ticket_text1);
		back = (ImageView)findViewById(R.id.back);
		copyLinear = (LinearLayout)findViewById(R.id.copy_linear);
		noteLinear = (LinearLayout)findViewById(R.id.share_note_linear);
		emailLinear = (LinearLayout)findViewById(R.id.share_email_linear);
		back.setOnClickListener(listener);
		copyLinear.setOnClickListener(listener);
		noteLinear.setOnClickListener(listener);
		emailLinear.setOnClickListener(listener);
		copyImage = (ImageView)findViewById(R.id.copy_image_train);
		mesImage = (ImageView)findViewById(R.id.note_share_image_train);
		emailImage = (ImageView)findViewById(R.id.email_share_image_train);
		copyLinear.setOnTouchListener(onTouchListener);
		noteLinear.setOnTouchListener(onTouchListener);
		emailLinear.setOnTouchListener(onTouchListener);
		// This must run before content is built at the end of onCreate, because content is read
		// back from the view this call fills.
		setTrainTicket();
		// Indents with six spaces whatever text the layout gives this view.
		trainTicketText1.setText("      "+trainTicketText1.getText());
		// Sets the handler process-wide for all threads, and sets it again on every creation of
		// this screen.
		Thread.setDefaultUncaughtExceptionHandler(new QuickpaiExceptionHandler());
		// A fixed label is prefixed to the number shown. For example, a ticket "A123" is displayed
		// as "123" and shared as the label followed by "123".
		content = "火车票号：" + ticketNumber.getText().toString();
	}
    
	private void setTrainTicket(){
		String ticket = trainBean.getTicketNumber();//带一个字母前缀
		// Drops only the first character, so "A123" becomes "123". A null or empty ticket number
		// throws here, and onCreate does not catch it.
		String ticketNumer = ticket.substring(1, ticket.length());//除去最前面的字母
		ticketNumber.setText(ticketNumer);
	}
	/**
	 * Dispatches on view id. Ids not listed fall through the switch, and any exception is logged
	 * rather than rethrown.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				switch (view.getId()) {
				case R.id.share_note_linear:
					QrcodeUtils.shareByNote(TrainTicketActivity.this, content);
					break;
				case R.id.share_email_linear:
					QrcodeUtils.shareByEmail(TrainTicketActivity.this, content);
					break;
				case R.id.copy_linear:
					QrcodeUtils.copy(TrainTicketActivity.this, content);
					break;
				case R.id.back:
					TrainTicketActivity.this.finish();
					break;
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, TrainTicketActivity.class.getName());
			}
		}
	};
	/**
	 * On press the matching button shows its "select" icon. On release it gets its "noselect" icon
	 * back and runs the QrcodeUtils action with content.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
				try {
					boolean flag = false;
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						switch(v.getId()){
						case R.id.share_note_linear:
							mesImage.setImageResource(R.drawable.note_share_select);
							break;
						case R.id.share_email_linear:
							emailImage.setImageResource(R.drawable.email_share_select);
							break;
						case R.id.copy_linear:
							copyImage.setImageResource(R.drawable.copy_select);
							break;
						default:break;
						}
						// Consuming ACTION_DOWN is what lets the view deliver the matching
						// ACTION_UP to this listener.
						flag = true;
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						switch(v.getId()){
						case R.id.share_note_linear:
							mesImage.setImageResource(R.drawable.note_share_noselect);
							QrcodeUtils.shareByNote(TrainTicketActivity.this, content);
							break;
						case R.id.share_email_linear:
							emailImage.setImageResource(R.drawable.email_share_noselect);
							QrcodeUtils.shareByEmail(TrainTicketActivity.this, content);
							break;
						case R.id.copy_linear:
							copyImage.setImageResource(R.drawable.copy_noselect);
							QrcodeUtils.copy(TrainTicketActivity.this, content);
							break;
						}
						flag = true;
					}
					// Any other action, for example ACTION_MOVE, returns false.
					return flag;
				} catch (Exception e) {
					ExceptionUtils.printErrorLog(e, TrainTicketActivity.class.getName());
				}
				// Only reached after an exception has been logged, and the event is still treated
				// as consumed.
				return true;
				
		}
	};
}

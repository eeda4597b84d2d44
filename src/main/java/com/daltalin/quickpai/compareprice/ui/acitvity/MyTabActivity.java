/*
 * Runs the personal-center tab: it shows the stored user's logo and name, and turns the history,
 * collect, ticket and shopping plan rows into buttons that highlight while pressed and open their
 * screens on release. onCreate binds the views, builds the user service and fires a one-time
 * favourites request. onResume rereads the user and attaches the row touch listeners, so the rows
 * respond only once the activity has resumed. The shared "daltalin" preferences hold the current
 * user ID and the ticket intro flag. Most handlers catch every exception and log it instead of
 * letting the activity crash.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalin.quickpai.business.tasks.GetFavouriteTask;
import com.daltalin.quickpai.business.thread.StatisticThread;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.databasehelper.UserTableService;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.share.dataobject.UserBean;
import com.daltalin.quickpai.compareprice.utility.DialogHelper;

import java.io.ByteArrayInputStream;

/**
 * 个人中心
 */

public class MyTabActivity extends Activity implements View.OnClickListener, View.OnTouchListener{

    /**
     * The four pressable rows, each paired with an icon and two text views below, whose drawables
     * and colours onTouch swaps between the selected and unselected look.
     */
    private RelativeLayout layoutHistory, layoutCollect,layoutTicket, layoutShoppingPlan;
    private TextView txtPersonName, txtHistoryText1, txtHistoryText2, txtCollectText1, txtCollectText2,
    	 txtTicketText1, txtTicketText2, txtShoppingPlanText1, txtShoppingPlanText2;
    private ImageView imageCollect, imageHistory,imageTicket, imageShopingPlan;
    private ImageView editUserImg;
    private UserTableService userTableService;
    /**
     * Starts as an empty bean in onCreate and is replaced by the database record in setUserInfo
     * when a user ID is stored; its logo and name may be null.
     */
    private UserBean userBean;
    private ImageView imgPersonLogo;
    private CharSequence[] itemsLine = { "确定",
    "取消" };
    private ImageView scanImage;
    private DialogInterface.OnClickListener confirmDialogListener=new DialogInterface.OnClickListener()
    {
		public void onClick(DialogInterface dialog, int which) {
			MyTabActivity.this.finish();
		}
    	
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.my_tab);

            imgPersonLogo = (ImageView) findViewById(R.id.person_logo);
            txtPersonName = (TextView) findViewById(R.id.person_name);
            editUserImg = (ImageView) findViewById(R.id.person_info_button);
            scanImage = (ImageView) findViewById(R.id.scan);
            // The scan button has its own listener, so it bypasses onClick: it records a statistic
            // and then opens the capture screen.
            scanImage.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					StatisticThread.execute(MyTabActivity.this,0,13);
					 Intent intent = new Intent(MyTabActivity.this,CaptureActivity.class);
					 startActivity(intent);
					
				}});
            imageCollect = (ImageView) findViewById(R.id.align_image_collect);
            imageHistory = (ImageView) findViewById(R.id.my_history_image);
            imageTicket = (ImageView) findViewById(R.id.align_image_ticket);
            imageShopingPlan = (ImageView) findViewById(R.id.align_image_shopping_plan);
            layoutHistory = (RelativeLayout) findViewById(R.id.my_history);
            layoutCollect = (RelativeLayout) findViewById(R.id.my_collect);
            layoutTicket = (RelativeLayout) findViewById(R.id.my_ticket);
            layoutShoppingPlan = (RelativeLayout) findViewById(R.id.my_shopping_plan);
            txtHistoryText1 = (TextView) findViewById(R.id.my_hitstory_text1);
            txtHistoryText2 = (TextView) findViewById(R.id.my_hitstory_text2);
            txtCollectText1 = (TextView) findViewById(R.id.my_collect_text1);
            txtCollectText2 = (TextView) findViewById(R.id.my_collect_text2);
            txtTicketText1 = (TextView) findViewById(R.id.my_ticket_text1);
            txtTicketText2 = (TextView) findViewById(R.id.my_ticket_text2);
            txtShoppingPlanText1 = (TextView) findViewById(R.id.my_shopping_plan_text1);
            txtShoppingPlanText2 = (TextView) findViewById(R.id.my_shopping_plan_text2);
            // Of the views set up here, only the edit button is sent to onClick; the rows get
            // onTouch in onResume.
            editUserImg.setOnClickListener(this);
            userTableService = new UserTableService(this);
            // An empty bean must exist before setUserInfo runs, because that method reads the bean
            // even when no user ID is stored.
            userBean = new UserBean();
            setUserInfo();
        } catch (Exception e) {
            // If any step above throws, the fields after it stay null; later calls such as
            // onResume and onTouch then throw on them and log the error in their own catch blocks.
            ExceptionUtils
                    .printErrorLog(e, MyTabActivity.class.getName());
        }
        // This is outside the try block, so the one-time favourite request still runs even if view
        // setup threw. getPreferences uses this activity's own file, not the shared "daltalin"
        // file.
        SharedPreferences sp = this.getPreferences(this.MODE_PRIVATE);
        boolean hadRequestFavourite = sp.getBoolean("hadRequestFavourite", false);
        // The flag is written as soon as the task is started, not when it finishes, so this code
        // does not start the request again, even if it fails.
        if(!hadRequestFavourite)
        {
            GetFavouriteTask getFavoriteTask = new GetFavouriteTask(this);
            getFavoriteTask.execute();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("hadRequestFavourite",true);
            editor.commit();
        }
    }

    /**
     * Loads the current user and fills in the logo and name views. A stored userID of 0 means no
     * user, so the existing bean is kept; on a first run that is the empty bean from onCreate, and
     * both views keep their layout defaults.
     */
    private void setUserInfo() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("daltalin", Context.MODE_PRIVATE);
        int userID = sharedPreferences.getInt("userID", 0);
        if (userID != 0) {
            userBean = userTableService.getUserByUserID(userID);

        }
        // The logo is stored as raw image bytes and decoded into a BitmapDrawable through a
        // stream. A null array leaves whatever image the view already shows, and a null name
        // likewise keeps the current text.
        if (userBean.getArrybyteLogo() != null) {
            ByteArrayInputStream is = new ByteArrayInputStream(userBean.getArrybyteLogo());
            Drawable localDrawable = new BitmapDrawable(is);
            imgPersonLogo.setImageDrawable(localDrawable);
        }

        if (userBean.getName() != null) {
            txtPersonName.setText(userBean.getName());
        }

    }

    /**
     * Runs on every return to this tab, so changes made in the edit screen show up here. Setting
     * the touch listeners again just replaces the earlier ones.
     */
    @Override
    protected void onResume() {
        try {
            setUserInfo();
            layoutHistory.setOnTouchListener(this);
            layoutCollect.setOnTouchListener(this);
            layoutTicket.setOnTouchListener(this);
            layoutShoppingPlan.setOnTouchListener(this);
            super.onResume();
        } catch (Exception e) {
            ExceptionUtils
                    .printErrorLog(e, MyTabActivity.class.getName());
        }

        // This sits outside the try block, so the statistic is recorded on every resume even when
        // the refresh failed.
        StatisticThread.execute(this, 0, 3);
    }

    /**
     * Reached only by views registered with this listener. The rows consume their own touches in
     * onTouch, so a click callback on them would not fire; their screens are launched from the
     * ACTION_UP branch there.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.person_info_button:
                    Intent intentInfo = new Intent(this, EditPersonalityInfoActivity.class);
                    startActivity(intentInfo);
                    break;
                case R.id.my_history:
                    Intent intentHistory = new Intent(this, HistoryActivity.class);
                    startActivity(intentHistory);
                    break;
                case R.id.my_collect:
                    Intent intentCollect = new Intent(this, favoriteActivity.class);
                    startActivity(intentCollect);
                    break;
                case R.id.my_ticket:
                	Intent intentTicket = new Intent(this, Ticket360.class);
                    startActivity(intentTicket);
                    break;
                case R.id.my_shopping_plan:
                	Intent intentPlay = new Intent(this, BuyGoodsActivity.class);
                    startActivity(intentPlay);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionUtils
                    .printErrorLog(e, MyTabActivity.class.getName());
        }

    }
    
    /**
     * The back key asks for confirmation through the exit dialog and returns true, so the system
     * does not run its own back handling. If showing the dialog throws, control falls through to
     * the default back handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				DialogHelper.showExitDialog(MyTabActivity.this,getResources().getString(R.string.warm_tips), "确定要退出程序吗？");
				return true;
			} catch (Exception e) {
	            ExceptionUtils
	                    .printErrorLog(e, MyTabActivity.class.getName());
	        }
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Drives the pressed look of the four rows. ACTION_DOWN paints the row as selected and records
	 * a statistic whose last argument differs per row (7 to 10). ACTION_UP opens the row's screen
	 * and restores the unselected look, and ACTION_CANCEL only restores it. DOWN and UP return
	 * true, which consumes the touch, so the view's own click handling never sees it.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// Returning true on ACTION_DOWN is needed to receive the matching ACTION_UP.
			// ACTION_CANCEL restores the unselected look. Other actions, such as ACTION_MOVE,
			// return false and leave the row as it is.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.my_history:
					layoutHistory.setBackgroundResource(R.drawable.my_bottom_select);
					imageHistory.setImageResource(R.drawable.my_history_select);
					txtHistoryText1.setTextColor(Color.WHITE);
					txtHistoryText2.setTextColor(Color.WHITE);
					StatisticThread.execute(this, 0, 7);
					break;
				case R.id.my_collect:
					layoutCollect.setBackgroundResource(R.drawable.my_bottom_select);
					imageCollect.setImageResource(R.drawable.my_collect_select);
					txtCollectText1.setTextColor(Color.WHITE);
					txtCollectText2.setTextColor(Color.WHITE);
					StatisticThread.execute(this, 0, 8);
					break;
				case R.id.my_ticket:
					layoutTicket.setBackgroundResource(R.drawable.my_bottom_select);
					imageTicket.setImageResource(R.drawable.my_ticket_select);
					txtTicketText1.setTextColor(Color.WHITE);
					txtTicketText2.setTextColor(Color.WHITE);
					StatisticThread.execute(this, 0, 9);
					break;
				case R.id.my_shopping_plan:
					layoutShoppingPlan.setBackgroundResource(R.drawable.my_bottom_select);
					imageShopingPlan.setImageResource(R.drawable.my_shopping_plan_select);
					txtShoppingPlanText1.setTextColor(Color.WHITE);
					txtShoppingPlanText2.setTextColor(Color.WHITE);
					StatisticThread.execute(this, 0, 10);
					break;
				}
				return true;
			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				switch (v.getId()) {
	            case R.id.person_info_button:
	                Intent intentInfo = new Intent(this, EditPersonalityInfoActivity.class);
	                startActivity(intentInfo);
	                break;
				// The screen is started before the look is reset, but both happen in this one
				// call, so the row is already plain when the user comes back.
				case R.id.my_history:
					Intent intentHistory = new Intent(this, HistoryActivity.class);
	                startActivity(intentHistory);
	                
					layoutHistory.setBackgroundResource(R.drawable.my_bottom_unselect);
					imageHistory.setImageResource(R.drawable.my_history_unselect);
					txtHistoryText1.setTextColor(Color.BLACK);
					txtHistoryText2.setTextColor(getResources().getColor(R.color.text_unselect));
					break;
				case R.id.my_collect:
					Intent intentCollect = new Intent(this, favoriteActivity.class);
	                startActivity(intentCollect);
	                
					layoutCollect.setBackgroundResource(R.drawable.my_bottom_unselect);
					imageCollect.setImageResource(R.drawable.my_collect_unselect);
					txtCollectText1.setTextColor(Color.BLACK);
					txtCollectText2.setTextColor(getResources().getColor(R.color.text_unselect));
					
					break;
				case R.id.my_ticket:
					layoutTicket.setBackgroundResource(R.drawable.my_bottom_unselect);
					imageTicket.setImageResource(R.drawable.my_ticket_unselect);
	                // The "first_click" key lives in the shared "daltalin" preferences, so the
	                // intro is shown once per install, not once per activity instance.
	                SharedPreferences settings = getSharedPreferences("daltalin", Context.MODE_PRIVATE);
	    			// A value of 0 means the ticket row has never been released before; any other
	    			// value skips the intro.
	    			int first_open = settings.getInt("first_click", 0);

	    			// 首次点击时先显示小票360功能简介，再进入小票360
	    			if (first_open == 0) {
	    				// The flag is committed before the dialog appears, so leaving the app
	    				// while the dialog is open still marks the intro as seen.
	    				SharedPreferences.Editor eidt = settings.edit();
	    				eidt.putInt("first_click", 1);
	    				eidt.commit();

	    				// Both buttons dismiss the dialog and open Ticket360, so the intro only
	    				// delays that screen. Closing the dialog with the back key calls neither
	    				// listener, and Ticket360 is then not opened.
	    				new AlertDialog.Builder(this).setTitle("小票360功能简介")
	    						.setMessage("1、自建小票名\n2、点击右上角扫码按钮，打开摄像头扫码\n3、输入价格自动累加出总价\n4、防止超市结算欺诈")
	    						.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
	    									@Override
	    									public void onClick(DialogInterface dialog, int which) {
	    										dialog.dismiss();
	    										Intent intent = new Intent();
	    										intent.setClass(MyTabActivity.this,Ticket360.class);
	    										startActivity(intent);
	    									}
	    								})
	    						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

	    									@Override
	    									public void onClick(DialogInterface dialog, int which) {
	    										dialog.dismiss();
	    										Intent intent = new Intent();
	    										intent.setClass(MyTabActivity.this,Ticket360.class);
	    										startActivity(intent);
	    									}
	    								})
	    						.create().show();

	    			} else {
	    				Intent intent = new Intent();
	    				intent.setClass(this, Ticket360.class);
	    				startActivity(intent);
	    			}
					
					// Restores the unselected look at once, while the intro dialog may still be on
					// screen.
					layoutTicket.setBackgroundResource(R.drawable.my_bottom_unselect);
					imageTicket.setImageResource(R.drawable.my_ticket_unselect);
					txtTicketText1.setTextColor(Color.BLACK);
					txtTicketText2.setTextColor(getResources().getColor(R.color.text_unselect));
					break;
				case R.id.my_shopping_plan:
					layoutShoppingPlan.setBackgroundResource(R.drawable.my_bottom_unselect);
					imageShopingPlan.setImageResource(R.drawable.my_shopping_plan_unselect);
					
					Intent intentPlay = new Intent(this, BuyGoodsActivity.class);
	                startActivity(intentPlay);
	                
					layoutShoppingPlan.setBackgroundResource(R.drawable.my_bottom_unselect);
					imageShopingPlan.setImageResource(R.drawable.my_shopping_plan_unselect);
					txtShoppingPlanText1.setTextColor(Color.BLACK);
					txtShoppingPlanText2.setTextColor(getResources().getColor(R.color.text_unselect));
					break;
				}
				return true;
			} else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
				// A cancel arrives, for example, when a parent view takes over the gesture. No
				// screen is opened then.
				switch (v.getId()) {
				case R.id.my_history:
					layoutHistory.setBackgroundResource(R.drawable.my_bottom_unselect);
					imageHistory.setImageResource(R.drawable.my_history_unselect);
					txtHistoryText1.setTextColor(Color.BLACK);
					txtHistoryText2.setTextColor(getResources().getColor(R.color.text_unselect));
					break;
				case R.id.my_collect:
					layoutCollect.setBackgroundResource(R.drawable.my_bottom_unselect);
					imageCollect.setImageResource(R.drawable.my_collect_unselect);
					txtCollectText1.setTextColor(Color.BLACK);
					txtCollectText2.setTextColor(getResources().getColor(R.color.text_unselect));
					break;
				case R.id.my_ticket:
					layoutTicket.setBackgroundResource(R.drawable.my_bottom_unselect);
					imageTicket.setImageResource(R.drawable.my_ticket_unselect);
					txtTicketText1.setTextColor(Color.BLACK);
					txtTicketText2.setTextColor(getResources().getColor(R.color.text_unselect));
					break;
				case R.id.my_shopping_plan:
					layoutShoppingPlan.setBackgroundResource(R.drawable.my_bottom_unselect);
					imageShopingPlan.setImageResource(R.drawable.my_shopping_plan_unselect);
					txtShoppingPlanText1.setTextColor(Color.BLACK);
					txtShoppingPlanText2.setTextColor(getResources().getColor(R.color.text_unselect));
					break;
				}
			}
		} catch (Exception e) {
            ExceptionUtils
                    .printErrorLog(e, MyTabActivity.class.getName());
        }
		// Also reached after ACTION_CANCEL and after any caught exception, so a DOWN that throws
		// reports the touch as unhandled.
		return false;
	}
	
}

/*
 * Shows the scan history in three tabs (all records, barcodes with code type 0, and QR codes with
 * code type 1), read from HistoryTableService. onResume calls setupView, which queries every
 * record again, splits the records by code type, lets setData insert today, yesterday and earlier
 * header rows, and builds fresh adapters and quick actions for each list. Tapping a record opens
 * ProductInfoActivity for a barcode (network required), or hands the stored type and text to
 * HandleBarcodeResult; a long press shows a quick-action popup. The DELETE menu item puts the
 * current tab into a selection mode tracked by isBar, isQr and isAll, in which the adapter reports
 * ticks into a per-tab id map that the tab's delete button passes to deleteById. The CLEAN menu
 * item passes every id in the current tab to deleteByIds, and back, the back image or a cancel
 * button leave selection mode and rebuild the views.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.quickpai.business.adapter.HistoryAdapter;
import com.daltalin.quickpai.business.adapter.HistoryAdapter.ButtonRowClickHandler;
import com.daltalin.quickpai.business.bean.HistoryAdapterBean;
import com.daltalin.quickpai.business.quickaction.HistoryItemQuickAction;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.business.utils.HttpUtils;
import com.daltalin.quickpai.compareprice.databasehelper.HistoryTableService;
import com.daltalin.quickpai.compareprice.scan.activity.BarcodeType;
import com.daltalin.quickpai.compareprice.scan.activity.CaptureActivity;
import com.daltalin.quickpai.compareprice.scan.activity.HandleBarcodeResult;
import com.daltalin.quickpai.compareprice.share.dataobject.HistoryBean;
import com.daltalin.quickpai.compareprice.utility.TabsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HistoryActivity extends Activity {

	protected ListView barListView; //条形码
	protected ListView qrListView; //二维码
	protected ListView allListView; //所有历史记录
	/**
	 * Bars holding each tab's delete and cancel buttons. setupView shows a bar only while its tab
	 * is in selection mode, and the delete dialogs hide it again.
	 */
	private RelativeLayout barChoice;
	private RelativeLayout qrChoice;
	private RelativeLayout allChoice;
	/**
	 * Per-tab empty views. They are hidden at creation and later shown by setupView only when the
	 * tab's adapter holds no rows.
	 */
	private View barNoHistory;
	private View qrNoHistory;
	private View allNoHistory;
	private Button barDelete; //删除历史记录
	private Button barCancel; //取消历史记录
	private Button qrDelete; //删除历史记录
	private Button qrCancel; //取消历史记录
	private Button allDelete; //删除历史记录
	private Button allCancel; //取消历史记录
	
	public HashMap<Integer, HistoryBean> map = new HashMap<Integer, HistoryBean>();

	private HistoryTableService historyTableService; //历史记录服务
	/**
	 * The adapters are replaced on every setupView call, so the listeners below read these fields
	 * when an event arrives. The positions those listeners receive index the adapter's list,
	 * header rows included.
	 */
	protected HistoryAdapter barAdapter;
	protected HistoryAdapter qrAdapter;
	protected HistoryAdapter allAdapter;
	private TabHost tabHost;

	/**
	 * setData sets both on each call as yyyyMMdd strings, so the headers follow the clock as of
	 * the last refresh.
	 */
	private String todaysDate;
	private String yesterdaysDate;
	private SimpleDateFormat format;
	
	
	/**
	 * Long-press popups, one per list. Each one is built around the adapter current at that time,
	 * so setupView rebuilds them whenever it replaces the adapters.
	 */
	protected HistoryItemQuickAction barHistoryItemQuickAction;
	protected HistoryItemQuickAction qrHistoryItemQuickAction;
	protected HistoryItemQuickAction allHistoryItemQuickAction;
	
	// 条形码是否要进行删除操作
	protected HashMap<Integer, Boolean> barMapManage = new HashMap<Integer, Boolean>();
	/**
	 * Per-tab tick state keyed by history record id and filled by the ButtonRowClickHandlers
	 * below. Rows that were unticked stay in the map with false and are skipped on delete. Each
	 * map is cleared when its tab enters selection mode and after a confirmed delete.
	 */
	protected HashMap<Integer, Boolean> qrMapManage = new HashMap<Integer, Boolean>();
	protected HashMap<Integer, Boolean> allMapManage = new HashMap<Integer, Boolean>();
	/**
	 * Menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected. CLEAN acts
	 * on every row of the current tab, and DELETE enters that tab's selection mode.
	 */
	private static final int CLEAN = 1;
	private static final int DELETE = 2;
	/**
	 * Built with this activity so that it can navigate from here when a QR row is tapped.
	 */
	private HandleBarcodeResult handleBarcode = new HandleBarcodeResult(this);
	Date date = new Date();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history);


		// Any failure while wiring views is logged and swallowed, so the activity stays open with
		// whatever was set up before the failure.
		try {
			
			barListView = (ListView) findViewById(R.id.history_list); //条形码列表
			qrListView = (ListView) findViewById(R.id.qr_history_list); //二维码列表
			
			allListView = (ListView) findViewById(R.id.all_history_list); //所有历史记录列表
			
			barChoice = (RelativeLayout) findViewById(R.id.back_notice_layout);
			qrChoice = (RelativeLayout) findViewById(R.id.qr_back_notice_layout);
			allChoice = (RelativeLayout) findViewById(R.id.all_back_notice_layout);
			barNoHistory = findViewById(R.id.no_history);
			qrNoHistory = findViewById(R.id.qr_no_history);
			allNoHistory = findViewById(R.id.all_no_history);
			
			
			barDelete = (Button) findViewById(R.id.delete);
			barCancel = (Button) findViewById(R.id.cancel);
			
			qrDelete = (Button) findViewById(R.id.qr_delete);
			qrCancel = (Button) findViewById(R.id.qr_cancel);
			
			allDelete = (Button) findViewById(R.id.all_delete);
			allCancel = (Button) findViewById(R.id.all_cancel);
			
			// Each tab gets its own delete and cancel listener, because each one works on its own
			// mode flag, tick map and choice bar.
			barDelete.setOnClickListener(barDeleteOnClikListener);
			barCancel.setOnClickListener(btnCancelListener);
			
			qrDelete.setOnClickListener(qrDeleteOnClikListener);
			qrCancel.setOnClickListener(qrCancelListener);
			
			allDelete.setOnClickListener(allDeleteOnClikListener);
			allCancel.setOnClickListener(allCancelListener);
			
			barListView.setTextFilterEnabled(true);
			barListView
					.setOnItemClickListener(barHistoryAdapterClickListener); 
			barListView.setOnItemLongClickListener(barItemLongClickListener);
			
			qrListView.setTextFilterEnabled(true);
			qrListView
					.setOnItemClickListener(qrHistoryAdapterClickListener); 
			qrListView.setOnItemLongClickListener(qrItemLongClickListener);
			
			qrListView.setTextFilterEnabled(true);
			allListView
					.setOnItemClickListener(allHistoryAdapterClickListener); 
			allListView.setOnItemLongClickListener(allItemLongClickListener);
			
			
			// The lists stay empty here. onResume, which runs after onCreate, calls setupView to
			// load the records and to decide which empty views to show.
			barNoHistory.setVisibility(View.GONE);
			qrNoHistory.setVisibility(View.GONE);
			allNoHistory.setVisibility(View.GONE);
			historyTableService = new HistoryTableService(HistoryActivity.this);
			tabHost = (TabHost) findViewById(R.id.history_tabhost);
			// setup() is required before tabs are added to a TabHost obtained through
			// findViewById.
			tabHost.setup();

			// 普通view的Tab 实现方法
			TabsUtil.addNativeLookingTab(this, tabHost, "t1", "全部",
					R.drawable.history_all_selector, R.id.linear_all_history);
			TabsUtil.addNativeLookingTab(this, tabHost, "t2", "条码",
					R.drawable.history_bar_selector, R.id.linear_bar_history);
			TabsUtil.addNativeLookingTab(this, tabHost, "t3", "二维码",
					R.drawable.history_qr_selector, R.id.linear_qr_history);

			// The order of the addNativeLookingTab calls fixes the tab indexes used in
			// onOptionsItemSelected: 0 is all records, 1 is barcodes and 2 is QR codes. The screen
			// opens on all records.
			tabHost.setCurrentTab(0);
			ImageView imgKeyBack = (ImageView) this.findViewById(R.id.key_back);
			imgKeyBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// As the back key: in a selection mode it leaves that mode, otherwise it finishes.
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
			});
			
			// The camera image opens CaptureActivity. Coming back here runs onResume, which reads
			// the table again.
			ImageView layoutCamera = (ImageView) findViewById(R.id.main_camera);
			layoutCamera.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(HistoryActivity.this,
							CaptureActivity.class);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
		}

	}

	//条形码历史记录列表点击
	private OnItemClickListener barHistoryAdapterClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Only record rows (property 0) act. The header rows that setData inserts are
				// ignored.
				if (barAdapter.getDataList().get(position)
						.getProperty() == 0) {
					// Product lookup needs the network, so without it the user only gets a toast
					// and nothing opens.
					if(!HttpUtils.checkNetWork(HistoryActivity.this)){
						Toast.makeText(HistoryActivity.this, "请连接网络！",Toast.LENGTH_LONG).show();
					}else{
						Intent intent = new Intent(HistoryActivity.this,ProductInfoActivity.class);
						intent.putExtra("firstProductInit", "true");
						long code = barAdapter.getDataList().get(position).getHistoryBean().getCode();
						
						String clientCode = barAdapter.getDataList().get(position).getHistoryBean().getClientCode();
						
						// The stored client code is preferred. When it is null or empty, the
						// numeric code is sent as decimal text instead, so a record with code 123
						// and no client code sends "123".
						if(clientCode==null || clientCode.equals("")){
							clientCode = String.valueOf(code);
						}
						
						intent.putExtra("scanIntentCode", clientCode);
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			}
		}
	};
	
	//二维码历史记录列表点击
	private OnItemClickListener qrHistoryAdapterClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Header rows are skipped, as in the barcode list.
				if (qrAdapter.getDataList().get(position)
						.getProperty() == 0) {
					
							String code = qrAdapter.getDataList().get(position).getHistoryBean().getBarcodeType();
							
							// valueOf needs the stored text to match a BarcodeType constant name
							// exactly. Otherwise it throws IllegalArgumentException, the catch
							// below logs it, and the tap does nothing.
							BarcodeType codeTypeEnum = BarcodeType.valueOf(code);
							String result = qrAdapter.getDataList().get(position).getHistoryBean().getClientCode();
		
							// The stored text and its type go to HandleBarcodeResult. No network
							// check is made on this path.
							handleBarcode.navToBarcodeResultActivity(codeTypeEnum, result);
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			}
		}
	};
	
	//所有历史记录列表点击
	private OnItemClickListener allHistoryAdapterClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				if (allAdapter.getDataList().get(position)
						.getProperty() == 0) {
					// 0 为条形码
					if (allAdapter.getDataList().get(position).getHistoryBean().getCodeType() == 0) {
						
						if(!HttpUtils.checkNetWork(HistoryActivity.this)){
							Toast.makeText(HistoryActivity.this, "请连接网络！",Toast.LENGTH_LONG).show();
						}else{
							Intent intent = new Intent(HistoryActivity.this,ProductInfoActivity.class);
							intent.putExtra("firstProductInit", "true");
							long code = allAdapter.getDataList().get(position).getHistoryBean().getCode();
							
							String clientCode = allAdapter.getDataList().get(position).getHistoryBean().getClientCode();
							
							if(clientCode==null || clientCode.equals("")){
								clientCode = String.valueOf(code);
							}
							
							intent.putExtra("scanIntentCode", clientCode);
							startActivity(intent);
						}
					} else {
						
						// Any code type other than 0 takes the QR route, including types that
						// setupView puts only in the all tab.
						String code = allAdapter.getDataList().get(position).getHistoryBean().getBarcodeType();
						
						BarcodeType codeTypeEnum = BarcodeType.valueOf(code);
						String result = allAdapter.getDataList().get(position).getHistoryBean().getClientCode();

						handleBarcode.navToBarcodeResultActivity(codeTypeEnum, result);
					}
				}
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			}
		}
	};

	/*
	 * 条形码长按事件
	 */
	private OnItemLongClickListener barItemLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// For a header row the bean passed here is null, because setData stores null
				// there.
				barHistoryItemQuickAction.show(view,
						barAdapter.getDataList().get(position)
								.getHistoryBean());
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			}
			// Returning true reports the long press as consumed.
			return true;
		}
	};
	
	/*
	 * 二维码长按事件
	 */
	private OnItemLongClickListener qrItemLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				qrHistoryItemQuickAction.show(view,
						qrAdapter.getDataList().get(position)
								.getHistoryBean());
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			}
			return true;
		}
	};
	
	/*
	 * 所有历史记录长按事件
	 */
	private OnItemLongClickListener allItemLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				allHistoryItemQuickAction.show(view,
						allAdapter.getDataList().get(position)
								.getHistoryBean());
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			}
			return true;
		}
	};
	

	/**
	 * Selection-mode flags, one per tab. setupView reads them to decide whether to show the tab's
	 * choice bar and whether to give its adapter a ButtonRowClickHandler. onKeyDown clears all
	 * three at once.
	 */
	private boolean isBar = false;
	private boolean isQr = false;
	private boolean isAll = false;
	
	/**
	 * 条形码取消按钮事件
	 */
	private OnClickListener btnCancelListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Cancel only acts while in selection mode. Leaving the mode rebuilds the adapters
			// without the handler. The tick map is cleared when the mode is entered again.
			if (isBar) {
				isBar = false;
				setupView();
			}
		}
	};
	
	/**
	 * 二维码取消按钮事件
	 */
	private OnClickListener qrCancelListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (isQr) {
				isQr = false;
				setupView();
			}
		}
	};
	
	/**
	 * 所有历史记录取消按钮事件
	 */
	private OnClickListener allCancelListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (isAll) {
				isAll = false;
				setupView();
			}
		}
	};
	
	/**
	 * 条形码删除按钮事件
	 */
	private OnClickListener barDeleteOnClikListener = new OnClickListener() {
		// Kept in a field so that the confirm and cancel handlers created below can dismiss the
		// same dialog. Each click on delete replaces it.
		private AlertDialog alertDialog;

		@Override
		public void onClick(View arg0) {
			try {
				// The builder's dialog is shown first and then given the shared
				// common_alert_dialog layout. Its title, text and buttons are looked up through
				// the dialog's window.
				alertDialog = new AlertDialog.Builder(
						HistoryActivity.this).show();
				alertDialog.setContentView(R.layout.common_alert_dialog);
				TextView txtTitle = (TextView) alertDialog.getWindow()
						.findViewById(R.id.title);
				TextView txtContent = (TextView) alertDialog.getWindow()
						.findViewById(R.id.content_dialog);
				Button sureButton = (Button) alertDialog.getWindow()
						.findViewById(R.id.dialog_ok);
				Button cancel = (Button) alertDialog.getWindow()
						.findViewById(R.id.cancel);
				txtTitle.setText(R.string.warm_tips);
				txtContent.setText("确定是否需要删除 ？");
				
				sureButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							int size = barAdapter.getDataList().size();
							int[] ids = new int[size];
							// 获取Map
							Iterator iter = barMapManage.keySet().iterator();
							// Every row touched during selection mode is in the map, but only the
							// ids whose value is true are passed to deleteById.
							while (iter.hasNext()) {
								Integer key = (Integer) iter.next();
								Boolean val = barMapManage.get(key);
								// The values come from a primitive boolean in onInfoAreaClick, so
								// unboxing here never meets null.
								if (val) {
									historyTableService.deleteById(key);
								}
							}
							// The map and the flag are reset before setupView, so the rebuilt bar
							// adapter comes back without a handler and the choice bar is hidden.
							barMapManage.clear();
							isBar = false;
							setupView();
							alertDialog.dismiss();
							barChoice.setVisibility(View.GONE);
						} catch (Exception e) {
							ExceptionUtils.printErrorLog(e,
									HistoryActivity.class.getName());
						}
					}
				});
				// Cancelling the dialog also leaves selection mode without deleting anything. The
				// ticks stay in the map until the DELETE menu clears it on the next entry.
				cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							alertDialog.dismiss();
							barChoice.setVisibility(View.GONE);
							isBar = false;
							setupView();
						} catch (Exception e) {
							ExceptionUtils.printErrorLog(e,
									HistoryActivity.class.getName());
						}
					}
				});
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			}
		}

	};
	
	/**
	 * 二维码删除按钮事件
	 */
	private OnClickListener qrDeleteOnClikListener = new OnClickListener() {
		private AlertDialog alertDialog;

		@Override
		public void onClick(View arg0) {
			try {
				alertDialog = new AlertDialog.Builder(
						HistoryActivity.this).show();
				alertDialog.setContentView(R.layout.common_alert_dialog);
				TextView txtTitle = (TextView) alertDialog.getWindow()
						.findViewById(R.id.title);
				TextView txtContent = (TextView) alertDialog.getWindow()
						.findViewById(R.id.content_dialog);
				Button sureButton = (Button) alertDialog.getWindow()
						.findViewById(R.id.dialog_ok);
				Button cancel = (Button) alertDialog.getWindow()
						.findViewById(R.id.cancel);
				txtTitle.setText(R.string.warm_tips);
				txtContent.setText("确定是否需要删除 ？");
				
				sureButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							int size = barAdapter.getDataList().size();
							int[] ids = new int[size];
							// 获取Map
							Iterator iter = qrMapManage.keySet().iterator();
							// Same flow as the barcode tab, driven by qrMapManage and isQr.
							while (iter.hasNext()) {
								Integer key = (Integer) iter.next();
								Boolean val = qrMapManage.get(key);
								if (val) {
									historyTableService.deleteById(key);
								}
							}
							qrMapManage.clear();
							isQr = false;
							setupView();
							alertDialog.dismiss();
							qrChoice.setVisibility(View.GONE);
						} catch (Exception e) {
							ExceptionUtils.printErrorLog(e,
									HistoryActivity.class.getName());
						}
					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							alertDialog.dismiss();
							qrChoice.setVisibility(View.GONE);
							isQr = false;
							setupView();
						} catch (Exception e) {
							ExceptionUtils.printErrorLog(e,
									HistoryActivity.class.getName());
						}
					}
				});
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			}
		}

	};
	
	/**
	 * 所有历史记录删除按钮事件
	 */
	private OnClickListener allDeleteOnClikListener = new OnClickListener() {
		private AlertDialog alertDialog;

		@Override
		public void onClick(View arg0) {
			try {
				alertDialog = new AlertDialog.Builder(
						HistoryActivity.this).show();
				alertDialog.setContentView(R.layout.common_alert_dialog);
				TextView txtTitle = (TextView) alertDialog.getWindow()
						.findViewById(R.id.title);
				TextView txtContent = (TextView) alertDialog.getWindow()
						.findViewById(R.id.content_dialog);
				Button sureButton = (Button) alertDialog.getWindow()
						.findViewById(R.id.dialog_ok);
				Button cancel = (Button) alertDialog.getWindow()
						.findViewById(R.id.cancel);
				txtTitle.setText(R.string.warm_tips);
				txtContent.setText("确定是否需要删除 ？");
				
				sureButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							int size = barAdapter.getDataList().size();
							int[] ids = new int[size];
							// 获取Map
							Iterator iter = allMapManage.keySet().iterator();
							// Same flow as the barcode tab, driven by allMapManage and isAll.
							while (iter.hasNext()) {
								Integer key = (Integer) iter.next();
								Boolean val = allMapManage.get(key);
								if (val) {
									historyTableService.deleteById(key);
								}
							}
							allMapManage.clear();
							isAll = false;
							setupView();
							alertDialog.dismiss();
							allChoice.setVisibility(View.GONE);
						} catch (Exception e) {
							ExceptionUtils.printErrorLog(e,
									HistoryActivity.class.getName());
						}
					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							alertDialog.dismiss();
							allChoice.setVisibility(View.GONE);
							isAll = false;
							setupView();
						} catch (Exception e) {
							ExceptionUtils.printErrorLog(e,
									HistoryActivity.class.getName());
						}
					}
				});
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			}
		}

	};
	
	/**
	 * 先区分日期
	 * 
	 * @param datas
	 * @return
	 */
	public List<HistoryAdapterBean> setData(List<HistoryBean> datas) {
		try {
			// Each flag lets its header row be added only once, just before the first record in
			// input order that falls in its group.
			boolean isToday = true;
			boolean isYesteday = true;
			boolean isMore = true;
			List<HistoryAdapterBean> data = new LinkedList<HistoryAdapterBean>();
			// yyyyMMdd text orders the same way as its integer value, so the dates below can be
			// compared as ints.
			format = new SimpleDateFormat("yyyyMMdd");
			Date localDate1 = new Date();
			this.todaysDate = format.format(localDate1);
			// 86400000 ms is 24 hours, so subtracting it from now gives yesterday's date.
			Date localDate2 = new Date(localDate1.getTime() - 86400000L);
			this.yesterdaysDate = format.format(localDate2);
			int moreTime = Integer.parseInt(this.yesterdaysDate);
			// 添加时间组
			for (int i = 0; i < datas.size(); i++) {
				HistoryAdapterBean adapterBean = new HistoryAdapterBean();

				HistoryAdapterBean adapter2 = new HistoryAdapterBean();
				HistoryBean history = datas.get(i);
				Date thisDate = new Date(history.getTime());
				int time = Integer.parseInt(format.format(thisDate));

				String str = format.format(thisDate);
				// Worked example: records dated today, today and three days ago become [header 1,
				// item, item, header 3, item]. A record dated after today passes none of the three
				// tests and gets no header.
				if (isToday && str.equals(this.todaysDate)) {
					adapterBean.setProperty(1);
					adapterBean.setHistoryBean(null);
					data.add(adapterBean);
					isToday = false;

				}
				// A date can satisfy at most one of the three tests, so one header object per
				// record is enough.
				if (isYesteday && str.equals(this.yesterdaysDate)) {
					adapterBean.setProperty(2);
					adapterBean.setHistoryBean(null);
					data.add(adapterBean);
					isYesteday = false;

				}
				if (isMore && time < moreTime) {
					adapterBean.setProperty(3);
					adapterBean.setHistoryBean(null);
					data.add(adapterBean);
					isMore = false;

				}
				// Every record gets its own row with property 0, which is the value the click
				// listeners test for.
				adapter2.setProperty(0);
				adapter2.setHistoryBean(datas.get(i));
				data.add(adapter2);
			}
			return data;
		} catch (NumberFormatException e) {
			ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			return null;
		}
	}

	/**
	 * Rebuilds all three tabs from the table on every call. The order of steps matters: adapters
	 * are created with the current mode flags, filled by setGroup, then the quick actions are
	 * bound to them, and only then are they set on the lists.
	 */
	public void setupView() {
		List<HistoryBean> list = historyTableService.queryAllItem();
		List<HistoryBean> barList = new ArrayList<HistoryBean>();
		List<HistoryBean> qrList = new ArrayList<HistoryBean>();
		List<HistoryBean> allList = new ArrayList<HistoryBean>();
		
		// 0 为条形码, 1 为二维码
		for (HistoryBean bean : list) {
			// Code type 0 goes to the barcode tab and 1 to the QR tab. Every record, whatever its
			// type, also goes to the all tab.
			if (bean.getCodeType() == 0) {
				barList.add(bean);
			}else if(bean.getCodeType() == 1){
				qrList.add(bean);
			}
			allList.add(bean);
		}
		try {
			// In selection mode the adapter gets a handler that writes ticks into barMapManage.
			// Outside selection mode it gets null, and the flag passed is false.
			if (isBar) {
				barChoice.setVisibility(View.VISIBLE);
				barAdapter = new HistoryAdapter(this, barNoHistory,
						barButtonRowClickHandler, isBar);
			} else {
				barChoice.setVisibility(View.GONE);
				barAdapter = new HistoryAdapter(this, barNoHistory, null,
						isBar);
			}
			
			if (isQr) {
				qrChoice.setVisibility(View.VISIBLE);
				qrAdapter = new HistoryAdapter(this, qrNoHistory,
						qrButtonRowClickHandler, isQr);
			} else {
				qrChoice.setVisibility(View.GONE);
				qrAdapter = new HistoryAdapter(this, qrNoHistory, null,
						isQr);
			}
			
			if (isAll) {
				allChoice.setVisibility(View.VISIBLE);
				allAdapter = new HistoryAdapter(this, allNoHistory,
						allButtonRowClickHandler, isAll);
			} else {
				allChoice.setVisibility(View.GONE);
				allAdapter = new HistoryAdapter(this, allNoHistory, null,
						isAll);
			}
			barAdapter.setGroup(setData(barList));
			qrAdapter.setGroup(setData(qrList));
			allAdapter.setGroup(setData(allList));
			// The quick actions wrap the new adapters, so they must be rebuilt here each time the
			// adapters are replaced.
			barHistoryItemQuickAction = new HistoryItemQuickAction(HistoryActivity.this, this.historyTableService, this.barAdapter);
			qrHistoryItemQuickAction = new HistoryItemQuickAction(HistoryActivity.this, this.historyTableService, this.qrAdapter);
			allHistoryItemQuickAction = new HistoryItemQuickAction(HistoryActivity.this, this.historyTableService, this.allAdapter);
			// A tab whose adapter has no rows shows its no-history view instead of an empty list.
			if (barAdapter.getDataList().size() < 1) {
				barNoHistory.setVisibility(View.VISIBLE);
			} else {
				barNoHistory.setVisibility(View.GONE);
			}
			
			if (qrAdapter.getDataList().size() < 1) {
				qrNoHistory.setVisibility(View.VISIBLE);
			} else {
				qrNoHistory.setVisibility(View.GONE);
			}
			
			if (allAdapter.getDataList().size() < 1) {
				allNoHistory.setVisibility(View.VISIBLE);
			} else {
				allNoHistory.setVisibility(View.GONE);
			}
			
			barListView.setAdapter(barAdapter);
			qrListView.setAdapter(qrAdapter);
			allListView.setAdapter(allAdapter);
			
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
		}
	}

	@Override
	protected void onResume() {
		try {
			// Refreshing here keeps the lists current after returning from the product, result or
			// scanner screens.
			super.onResume();
			setupView();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false when adding the items fails keeps the menu from being shown.
		boolean flag = true;
		super.onCreateOptionsMenu(menu);
		try {
			menu.add(0, CLEAN, 0, R.string.clean).setIcon(R.drawable.share);
			menu.add(0, DELETE, 0, R.string.delete).setIcon(
					R.drawable.history);

		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			flag = false;
		}
		return flag;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			// Clean acts on whichever tab is showing, and only after the user confirms.
			case CLEAN: {
				int i = tabHost.getCurrentTab();
				switch (i) {
				case 0:
					new AlertDialog.Builder(this)
							.setTitle(R.string.warm_tips)
							.setMessage("是否确定要删除")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Ids are collected from every row. Header rows have
											// no bean, so their slots keep the default 0. The
											// whole array goes to deleteByIds, and setupView then
											// rebuilds the view.
											int size = allAdapter.getDataList()
													.size();
											// size counts header rows too, so any tab that has a
											// record passes this test. An empty tab only shows a
											// toast.
											if (size >= 1) {
												int[] ids = new int[size];
												for (int i = 0; i < size; i++) {
													if (allAdapter
															.getDataList()
															.get(i)
															.getHistoryBean() != null) {
														ids[i] = allAdapter
																.getDataList()
																.get(i)
																.getHistoryBean()
																.getId();
													}
												}
												historyTableService
														.deleteByIds(ids);
												// 重新更新ListView UI
												setupView();
												dialog.cancel();
											} else {
												Toast.makeText(
														HistoryActivity.this,
														"历史记录为空",
														Toast.LENGTH_SHORT)
														.show();

												dialog.cancel();
											}
										}
									}).show();
					break;
				case 1:
					new AlertDialog.Builder(this)
							.setTitle(R.string.warm_tips)
							.setMessage("是否确定要删除")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Same as the all tab, but over the barcode adapter.
											int size = barAdapter.getDataList()
													.size();
											if (size >= 1) {
												int[] ids = new int[size];
												for (int i = 0; i < size; i++) {
													if (barAdapter
															.getDataList()
															.get(i)
															.getHistoryBean() != null) {
														ids[i] = barAdapter
																.getDataList()
																.get(i)
																.getHistoryBean()
																.getId();
													}
												}
												historyTableService
														.deleteByIds(ids);
												// 重新更新ListView UI
												setupView();
												dialog.cancel();
											} else {
												Toast.makeText(
														HistoryActivity.this,
														"历史记录为空",
														Toast.LENGTH_SHORT)
														.show();

												dialog.cancel();
											}
										}
									}).show();
					break;
				case 2:
					new AlertDialog.Builder(this)
							.setTitle(R.string.warm_tips)
							.setMessage("是否确定要删除")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Same as the all tab, but over the QR adapter.
											int size = qrAdapter.getDataList()
													.size();
											if (size >= 1) {
												int[] ids = new int[size];
												for (int i = 0; i < size; i++) {
													if (qrAdapter
															.getDataList()
															.get(i)
															.getHistoryBean() != null) {
														ids[i] = qrAdapter
																.getDataList()
																.get(i)
																.getHistoryBean()
																.getId();
													}
												}
												historyTableService
														.deleteByIds(ids);
												// 重新更新ListView UI
												setupView();
												dialog.cancel();
											} else {
												Toast.makeText(
														HistoryActivity.this,
														"历史记录为空",
														Toast.LENGTH_SHORT)
														.show();
												dialog.cancel();
											}
										}
									}).show();
					break;
				}

				break;
			}
			case DELETE: {
				// Selection mode starts with an empty tick map for the current tab. setupView then
				// shows the choice bar and gives the adapter its click handler.
				int tab = tabHost.getCurrentTab();
				switch (tab) {
					case 0:
						isAll = true;
						allMapManage.clear();
						setupView();
						break;
					case 1:
						isBar = true;
						barMapManage.clear();
						setupView();
						break;
					case 2:
						isQr = true;
						qrMapManage.clear();
						setupView();
						break;
				}
				break;
			}
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			return false;
		}
		// After handling, the item still goes to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// Back first leaves any selection mode and does not close the activity.
			if (keyCode == KeyEvent.KEYCODE_BACK && (isBar || isQr || isAll)) {
				isBar = false;
				isQr = false;
				isAll = false;
				setupView();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			// On failure the key is reported as not handled.
			return false;
		}
	}

	/**
	 * The adapter calls this in selection mode with a record id and its new tick state. The latest
	 * state for each id wins.
	 */
	private ButtonRowClickHandler barButtonRowClickHandler = new ButtonRowClickHandler() {
		public void onInfoAreaClick(int beanId, boolean checked) {
			try {
				barMapManage.put(beanId, checked);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			}
		}

	};
	
	/**
	 * Records QR-tab ticks in the same way, for qrDeleteOnClikListener.
	 */
	private ButtonRowClickHandler qrButtonRowClickHandler = new ButtonRowClickHandler() {
		public void onInfoAreaClick(int beanId, boolean checked) {
			try {
				qrMapManage.put(beanId, checked);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			}
		}

	};
	
	/**
	 * Records all-tab ticks in the same way, for allDeleteOnClikListener.
	 */
	private ButtonRowClickHandler allButtonRowClickHandler = new ButtonRowClickHandler() {
		public void onInfoAreaClick(int beanId, boolean checked) {
			try {
				allMapManage.put(beanId, checked);
			} catch (Exception e) {
				ExceptionUtils.printErrorLog(e, HistoryActivity.class.getName());
			}
		}

	};
}

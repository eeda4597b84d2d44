/*
 * Shows a per-row popup for the history screen, offering share, edit and delete for a HistoryBean.
 * The constructor builds the three ActionItems once, with their icons, titles and listeners. show
 * stores the clicked bean and picks which items to add by its code type. The listeners then read
 * that stored bean. Share sends a plain-text chooser. Delete asks for confirmation, removes the
 * record through HistoryTableService and calls the HistoryActivity's setupView. Edit looks up the
 * product for the bean's code and opens EditProductInfoActivity with it.
 */
package com.daltalin.quickpai.business.quickaction;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltalin.quickpai.business.adapter.HistoryAdapter;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.databasehelper.HistoryTableService;
import com.daltalin.quickpai.compareprice.databasehelper.ProductTableService;
import com.daltalin.quickpai.compareprice.share.dataobject.HistoryBean;
import com.daltalin.quickpai.compareprice.share.dataobject.ProductBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.EditProductInfoActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.HistoryActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

public class HistoryItemQuickAction {
    HistoryActivity mContext;
    ActionItem mShareSingleItem;
    ActionItem mRemoveSingleItem;
    ActionItem mEditSingleItem;

    QuickAction curerentQa = null;

    /**
     * Bean of the row last passed to show; every listener acts on this one, so a click always
     * refers to the most recently shown row.
     */
    private HistoryBean historyBean;
    private long code;
    private int id;
    Uri productUri;
    Uri historyUri;

    HistoryTableService historyTableService;
    protected HistoryAdapter adapter;

    public HistoryItemQuickAction(HistoryActivity context,HistoryTableService historyTableService,HistoryAdapter adapter){
        try{
        	
        	this.historyTableService = historyTableService;
        	this.adapter = adapter;

            Drawable icon = context.getResources().getDrawable(R.drawable.quickation_share);
            mShareSingleItem = new ActionItem(icon);
            String shareSignleTitle = "分享";
            mShareSingleItem.setTitle(shareSignleTitle);
            mShareSingleItem.setOnClickListener(shareListener);

            Drawable deleteIcon = context.getResources().getDrawable(R.drawable.quickaction_delete);
            mRemoveSingleItem = new ActionItem(deleteIcon);
            String removeSignleTitle = "删除";
            mRemoveSingleItem.setTitle(removeSignleTitle);
            mRemoveSingleItem.setOnClickListener(deleteConfirmationClickListener);

            Drawable editIcon = context.getResources().getDrawable(R.drawable.quickaction_edit);
            mEditSingleItem = new ActionItem(editIcon);
            String editSignle = "编辑";
            mEditSingleItem.setTitle(editSignle);
            mEditSingleItem.setOnClickListener(editClick);

            mContext = context;

        }catch (Exception ex){
            ExceptionUtils.printErrorLog(ex, HistoryItemQuickAction.class.getName());
        }
    }

    public void show(View view,HistoryBean historyBean){
        try{
            this.historyBean = historyBean;
            // A new QuickAction per show, so items added for a previous row's popup are not
            // carried over.
            curerentQa = new QuickAction(view);
            int codeType = historyBean.getCodeType();
            // Code type 0 gets all three items in the order share, edit, delete; any other value
            // gets delete only.
            if(codeType==0){
                curerentQa.addActionItem(mShareSingleItem);
                curerentQa.addActionItem(mEditSingleItem);
                curerentQa.addActionItem(mRemoveSingleItem);
            }else{
                curerentQa.addActionItem(mRemoveSingleItem);
            }

            curerentQa.show();
        }catch (Exception ex){
            ExceptionUtils.printErrorLog(ex, HistoryItemQuickAction.class.getName());
        }
    }

    private View.OnClickListener shareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {

            	  historyBean.toString();
                  // The type set afterwards replaces the mailto data, so the chooser lists apps
                  // that accept text/plain rather than only mail clients.
                  Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));    
                  intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name)); 
                  intent.putExtra(Intent.EXTRA_TEXT, "我正在使用快拍购物，很不错的比价软件，你也试试吧，下载地址http://m.shop.example/");
                  intent.setType("text/plain");
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                  // A null chooser title leaves the system's default heading.
                  mContext.startActivity(Intent.createChooser(intent, null));
                  
            } catch (Exception ex) {
                ExceptionUtils.printErrorLog(ex, HistoryItemQuickAction.class.getName());
            }

        }
    };


    private View.OnClickListener deleteConfirmationClickListener = new View.OnClickListener() {
        // Kept in the listener so the OK and cancel handlers created below can dismiss the dialog
        // shown by this click.
        AlertDialog alertDialog;
        @Override
        public void onClick(View view) {
            try {
            	
            	    // The dialog is shown first and the custom layout set afterwards, because
            	    // AlertDialog installs its own content when it is first created and would
            	    // replace a layout set before show.
            	    alertDialog = new AlertDialog.Builder(mContext).show();
	  				alertDialog.setContentView(R.layout.common_alert_dialog);
	  				// The views are looked up in the dialog's window because they belong to
	  				// common_alert_dialog, not to the activity.
	  				TextView txtTitle = (TextView) alertDialog.getWindow().findViewById(R.id.title);
	  				TextView txtContent = (TextView) alertDialog.getWindow().findViewById(R.id.content_dialog);
	  				Button sureButton = (Button) alertDialog.getWindow().findViewById(R.id.dialog_ok);
	  				Button cancel = (Button) alertDialog.getWindow().findViewById(R.id.cancel);
	  				txtTitle.setText(R.string.warm_tips);
	  		     	txtContent.setText("确定是否需要删除 ？");
	  				sureButton.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// Only a result above 0 makes the activity run setupView; the dialog
							// is dismissed whatever the result.
							int result =  historyTableService.deleteById(historyBean.getId());
		            		if(result>0){
		            			mContext.setupView();
		            		}

			  				alertDialog.dismiss();
						}
	  					
	  				});
	  				
	  				cancel.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
	  					
	  				});
            } catch (Exception ex) {
                ExceptionUtils.printErrorLog(ex, HistoryItemQuickAction.class.getName());
            }
        }
    };
    
    private View.OnClickListener editClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
            	// A new ProductTableService is made for each edit click, using the activity as its
            	// context.
            	ProductTableService productTable = new ProductTableService(mContext);
            	long code = historyBean.getCode();
            	String clientCode = historyBean.getClientCode();
            	
            	ProductBean productBean = new ProductBean();
            	// A non-empty clientCode takes priority; the numeric code is used only when
            	// clientCode is null or empty.
            	if(clientCode!=null&&!clientCode.equals("")){
            		productBean = productTable.queryProductInfoByCode(clientCode);
            	}else{
            		
            		productBean = productTable.queryProductInfoByCode(code);
            	}
            	
            	Intent intent = new Intent(mContext,EditProductInfoActivity.class);
            	// No stored product (null, or an id below 1): the editor gets a product holding only the
            	// scanned code and no product id, as for an unknown code from the scanner. Either way it
            	// gets the code as scanIntentCode, and opens the product screen on it after saving.
            	if(productBean!=null&&productBean.getId()>=1){
            		intent.putExtra("productContent", productBean.toJsonStr());
            	}else{
            		productBean = new ProductBean();
            		// Same priority as the lookup: clientCode if non-empty, else the long code as
            		// text, e.g. code 12345 with no clientCode gives "12345".
            		productBean.setCode(clientCode!=null&&!clientCode.equals("")?clientCode:String.valueOf(code));
            		intent.putExtra("productContent", productBean.toJsonStr());
            	}
            	intent.putExtra("scanIntentCode", productBean.getCode());
            	  
            	mContext.startActivity(intent);

            } catch (Exception ex) {
                ExceptionUtils.printErrorLog(ex, HistoryItemQuickAction.class.getName());
            }
        }
    };


}

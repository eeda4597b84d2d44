/*
 * Drives a delete/edit popup menu for either a shopping plan or one item in a plan. The first
 * constructor sets up plan mode and the second sets up item mode; the isItem flag then picks which
 * service, dialog and cloud-task mode the listeners use. A show call saves the row's id, text and
 * position in fields before opening a fresh QuickAction. The shared listeners read those fields
 * when tapped, so show must run before any click. Delete asks for confirmation, removes the row
 * locally and then starts PostDeletePlanTask. Edit opens the matching dialog.
 */
package com.daltalin.quickpai.business.quickaction;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.quickpai.business.common.AddWishlistPlanDialog;
import com.daltalin.quickpai.business.common.AddWishlistPlanItemDialog;
import com.daltalin.quickpai.business.tasks.PostDeletePlanTask;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.databasehelper.ShoppingPlanTableItemService;
import com.daltalin.quickpai.compareprice.databasehelper.ShoppingPlanTableService;
import com.daltalin.quickpai.compareprice.ui.acitvity.BuyGoodsContentActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

/**
 * 购物心愿单快捷菜单
 * @FileName:BuyGoodsQuickAction.java
 */
public class BuyGoodsQuickAction {
	
	// PRIVATE VARIABLE
    private Context ctx;//上下文
    /**
     * The id, text and size fields are set by show and read later by the listeners. size is set
     * only by the four-argument show.
     */
    private int id;
    private ActionItem deleteAction;//快捷菜单中删除
    private ActionItem renameAction;//快捷菜单中编辑
    /**
     * In plan mode the item service, item dialog and activity stay null. In item mode the plan
     * service and plan dialog stay null.
     */
    private boolean isItem = false;
    private String text;
    private int size;
    private ShoppingPlanTableService shoppingPlanTableService;
    private ShoppingPlanTableItemService shoppingPlanTableItemService;
    private BuyGoodsContentActivity buyGoodsContentActivity;
    private AddWishlistPlanDialog addwishlistPlanDialog;
    private AddWishlistPlanItemDialog addWishlistPlanItemDialog;
    private Uri listUri;
    /**
     * Replaced on every show, so dismiss closes only the most recent menu.
     */
    QuickAction currentQa;
    
    private EditText localEditText;
	
    /**
     * 初始化
     * @param context 
     * @param shoppingPlanTableService
     * @param addwishlistPlanDialog
     */
    public BuyGoodsQuickAction(Context context, ShoppingPlanTableService shoppingPlanTableService,
            AddWishlistPlanDialog addwishlistPlanDialog){
    	try {
    		this.ctx = context;
    		this.shoppingPlanTableService = shoppingPlanTableService;
    		this.addwishlistPlanDialog = addwishlistPlanDialog;
    		isItem = false;
    		// The listener fields are initialized before this constructor body runs, so setupView
    		// receives non-null listeners.
    		setupView();
    	} catch (Exception e) {
    		ExceptionUtils.printErrorLog(e, BuyGoodsQuickAction.class.getName());
    	}
    }
    
    public BuyGoodsQuickAction(BuyGoodsContentActivity context, ShoppingPlanTableItemService shoppingPlanTableItemService,
            AddWishlistPlanItemDialog addWishlistPlanItemDialog){
    	try {
    		this.buyGoodsContentActivity = context;
    		this.ctx = context;
    		this.shoppingPlanTableItemService = shoppingPlanTableItemService;
    		this.addWishlistPlanItemDialog = addWishlistPlanItemDialog;
    		isItem = true;
    		setupView();
    	} catch (Exception e) {
    		ExceptionUtils.printErrorLog(e, BuyGoodsQuickAction.class.getName());
    	}
    }
    
    /**
     * 初始化View
     * @Method:setupView
     */
    private void setupView(){
    	try {
    		Drawable deleteIcon = ctx.getResources().getDrawable(R.drawable.quickaction_delete);
    		// The two items are built once and added to each new QuickAction, so every menu shares
    		// the same listeners.
    		deleteAction=new ActionItem(deleteIcon);
    		deleteAction.setTitle("删除");
    		deleteAction.setOnClickListener(deleteListener);
    		Drawable editIcon=ctx.getResources().getDrawable(R.drawable.quickaction_edit);
    		renameAction=new ActionItem(editIcon);
    		renameAction.setTitle("编辑");
    		renameAction.setOnClickListener(renameListener);
    	} catch (Exception e) {
    		ExceptionUtils.printErrorLog(e, BuyGoodsQuickAction.class.getName());
    	}
    }
    
    /**
     * 显示 菜单用于上拉
     * @param v       显示的父控件窗口
     * @param id      控件id
     * @param text    控件显示的文本
     * @Method:show
     */
    public void show(View v, int id, String text){
    	try{
    		this.id = id;
    		this.text = text;
    		currentQa = null;
    		currentQa = new QuickAction(v);
    		currentQa.addActionItem(deleteAction);
    		currentQa.addActionItem(renameAction);
    		currentQa.show();
    	}catch (Exception e) {
    		ExceptionUtils.printErrorLog(e, BuyGoodsQuickAction.class.getName());
    	}
    }
    
    /**
     * 显示 菜单用于下拉
     * @param v
     * @param id
     * @param text
     * @param position
     * @Method:show
     */
    public void show(View v, int id, String text, int position){
    	try{
    		this.id = id;
    		this.text = text;
    		this.size = position;
    		currentQa = null;
    		// Anchors the menu to the row's R.id.picture child when it has one, and to the whole
    		// row otherwise.
    		View view=v.findViewById(R.id.picture);
    		if (view == null)
    			currentQa = new QuickAction(v);
    		else
    			currentQa = new QuickAction(view);
    		currentQa.addActionItem(deleteAction);
    		currentQa.addActionItem(renameAction);
    		currentQa.show();
    	}catch (Exception e) {
    		ExceptionUtils.printErrorLog(e, BuyGoodsQuickAction.class.getName());
    	}
    }
    
    public void dismiss(){
    	try{
    		// Before any show, currentQa is null; the exception is caught and logged.
    		currentQa.dismiss();
    	}catch (Exception e) {
    		ExceptionUtils.printErrorLog(e, BuyGoodsQuickAction.class.getName());
    	}
    }
    
    private View.OnClickListener deleteListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			try{
			    AlertDialog alertDialog;
			    // The dialog is shown first and its content is then replaced with the custom
			    // layout, so the views are looked up through the dialog's window.
			    alertDialog = new  AlertDialog.Builder(ctx).show();
			    alertDialog.setContentView(R.layout.common_alert_dialog);
			    TextView txtTitle = ((TextView)alertDialog.getWindow().findViewById(R.id.title));
			    TextView txtContent = ((TextView)alertDialog.getWindow().findViewById(R.id.content_dialog));
        		Button sureButton = ((Button)alertDialog.getWindow().findViewById(R.id.dialog_ok));
        		Button cancel = ((Button)alertDialog.getWindow().findViewById(R.id.cancel));
        		txtTitle.setText(R.string.warm_tips);
        		txtContent.setText("确定是否需要删除 ？");
        		sureButton.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					// The id is wrapped in an array because the task's execute takes its
    					// arguments as an array.
    					int deleteCloudPlanId[] = new int[] { id };
    					if(!isItem){
    						// Mode 1 is used for plans and mode 2 for plan items. In both cases
    						// the local row is removed before the cloud deletion starts.
    						PostDeletePlanTask PostDeletePlanTask = new PostDeletePlanTask(ctx, 1);
    						//删除本地
            				shoppingPlanTableService.deleteById(id);
            				//同步删除云
            				PostDeletePlanTask.execute(deleteCloudPlanId);
    					}else{
    						PostDeletePlanTask PostDeletePlanTask = new PostDeletePlanTask(ctx, 2);
    						//删除本地
            				shoppingPlanTableItemService.deleteById(id);
            				// After an item is removed, the content activity's addFooterView is
            				// called.
            				buyGoodsContentActivity.addFooterView();
            				PostDeletePlanTask.execute(deleteCloudPlanId);
    					}
    					// Closes both the confirmation dialog and the quick-action menu.
    					alertDialog.dismiss();dismiss();
    				}
    			});
        		cancel.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					alertDialog.dismiss();dismiss();
    				}
    			});
			}catch (Exception e) {
				ExceptionUtils.printErrorLog(e, BuyGoodsQuickAction.class.getName());
			}
		}
    };
    
    private View.OnClickListener renameListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			try{
				// The item dialog also receives the list position saved by the four-argument show.
				if(!isItem)
					addwishlistPlanDialog.show(id, text);
				else
					addWishlistPlanItemDialog.show(id, text, size);
			}catch (Exception e) {
				ExceptionUtils.printErrorLog(e, BuyGoodsQuickAction.class.getName());
			}
		}
    };

}

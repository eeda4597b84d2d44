/*
 * Wraps a caller-supplied list of ActionItems in a popup whose items all report back through one
 * QuickActionCallBack. The constructor attaches a single shared click listener to each item. Each
 * show call records the item id, builds a fresh QuickAction on the given view, adds the same items
 * and shows it. A click hands the recorded id and the clicked view's tag to the callback, then
 * dismisses the popup, so the id sent is the one from the latest show or setItemID call.
 */
package com.daltalin.quickpai.business.quickaction;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.daltalin.quickpai.business.common.AddWishlistPlanItemDialog;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.classinterface.QuickActionCallBack;
import com.daltalin.quickpai.compareprice.databasehelper.ShoppingPlanTableItemService;
import com.daltalin.quickpai.compareprice.ui.acitvity.R;

import java.util.List;

public class EditQuickAction {
	
	 /**
	  * Item id sent to the callback on click; overwritten by setItemID and by each show, so the
	  * most recent call wins.
	  */
	 private int m_id;
	 private String text;
	 private int size;
	 QuickActionCallBack m_callback;
	 private Context ctx;
	 List<ActionItem> m_ActionItems;
	 
	 QuickAction currentQa;

	 private Uri listUri;
    private ShoppingPlanTableItemService shoppingPlanTableItemService;
    private EditText localEditText;
    private AddWishlistPlanItemDialog addWishlistPlanItemDialog;
	 
	 public EditQuickAction(Context context,QuickActionCallBack c,List<ActionItem> ActionItems) {
	        ctx = context;
	        m_callback = c;
	        m_ActionItems = ActionItems;
	        setupView();
	 }
	 
	 public void setItemID(int m_ItemID) 
	 {
	        m_id = m_ItemID;
	 }
	 
	 private void setupView()
	 {
	      try{
	 	        // Runs once from the constructor, so items added to the list afterwards get no
	 	        // listener from this loop.
	 	        for (int i = 0; i < m_ActionItems.size(); i++) {
	 	        	m_ActionItems.get(i).setOnClickListener(actionClickListener);
			    }
	      }catch(Exception ex){
	    	   ExceptionUtils.printErrorLog(ex, EditQuickAction.class.getName());
	      }
	 }
	 
	 public void show(View viewParem,int itemIDparem,String textParem)
	 {
         try{
    		 this.m_id = itemIDparem;
    	     this.text = textParem;

    	     currentQa = null;
    	     currentQa = new QuickAction(viewParem);
    	     for (int i = 0; i < m_ActionItems.size(); i++) {
    	     	currentQa.addActionItem(m_ActionItems.get(i));
    		 }
    		 currentQa.show();
         }catch(Exception ex){
        	 ExceptionUtils.printErrorLog(ex, EditQuickAction.class.getName());
         }
	 }

    public void show(View viewParem,int itemIDparem,String textParem,int sizeParem){
        try{
            this.m_id = itemIDparem;
            this.text = textParem;
            this.size = sizeParem;

            currentQa = null;

            // Anchors the popup on the R.id.picture child when the view has one, otherwise on the
            // view itself.
            View v = viewParem.findViewById(R.id.picture);

            if (v == null) {
                currentQa = new QuickAction(viewParem);
            } else {
                currentQa = new QuickAction(v);
            }


            for (int i = 0; i < m_ActionItems.size(); i++) {
                currentQa.addActionItem(m_ActionItems.get(i));
            }
            currentQa.show();
        }catch(Exception ex){
            ExceptionUtils.printErrorLog(ex, EditQuickAction.class.getName());
        }
    }
	 
	//--------- variables for the click seen in the Quick Action -----------//
	 
	 private View.OnClickListener actionClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			   try{
			         // The tag is cast to String; a non-String tag throws, the exception is
			         // caught, and dismiss is skipped.
			         m_callback.ActionClickListener(m_id,(String)v.getTag());
			         dismiss();
			   }catch(Exception ex){
				   ExceptionUtils.printErrorLog(ex, EditQuickAction.class.getName());
			   }
		}
	};

	public void dismiss(){
       try{
          // Before any show, currentQa is null; the resulting exception is caught and passed to
          // printErrorLog.
          this.currentQa.dismiss();
       }catch(Exception ex){
    	   ExceptionUtils.printErrorLog(ex, EditQuickAction.class.getName());
       }
    }
 

}

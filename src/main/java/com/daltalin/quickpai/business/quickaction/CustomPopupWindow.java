/*
 * Wraps an Android PopupWindow tied to an anchor view, for subclasses that fill in content. The
 * constructor installs a touch interceptor and then calls the onCreate hook. Callers must set a
 * content view before preShow, which runs the onShow hook, sizes the window to the anchor and
 * makes it focusable and dismissable by an outside touch.
 */
package com.daltalin.quickpai.business.quickaction;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

public class CustomPopupWindow {
    private Drawable background = null;
    protected final PopupWindow window;
    protected final View anchor;
    private View root;
    protected final WindowManager windowManager;

    public CustomPopupWindow(View anchor) {
        this.anchor = anchor;
        Context ctx=anchor.getContext();
        // The popup uses the anchor's context.
        window=new PopupWindow(ctx);

        window.setTouchInterceptor(onTouchListener);
        this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
        // This runs inside the base constructor, before any subclass field initializers or
        // constructor body, so an overriding onCreate cannot rely on subclass fields.
        onCreate();
    }


    protected void onCreate() {}

    protected void onShow() {}

    protected void preShow() {
        try{
	        if (this.root == null) {
	            // The exception is caught below and only logged, so without a content view the
	            // window is left unconfigured.
	            throw new IllegalStateException("setContentView was not called with a view to display.");
	        }
	        onShow();
	
	        if (this.background == null) {
	            // A background is always set; with none supplied, an empty BitmapDrawable is used.
	            BitmapDrawable bmpDrawable=new BitmapDrawable();
	            this.window.setBackgroundDrawable(bmpDrawable);
	        } else {
	            this.window.setBackgroundDrawable(this.background);
	        }
	        
	        // Uses the anchor's size at call time, which is 0 by 0 if the anchor has not been laid
	        // out yet.
	        this.window.setWidth(this.anchor.getWidth());
	        this.window.setHeight(this.anchor.getHeight());
	
	        this.window.setTouchable(true);
	        this.window.setFocusable(true);
	        this.window.setOutsideTouchable(true);
        }catch (Exception e) {
        	ExceptionUtils.printErrorLog(e, CustomPopupWindow.class.getName());
        }
    }

    public void setBackgroundDrawable(Drawable background) {
        try{
        	this.background = background;
        }catch (Exception e) {
        	ExceptionUtils.printErrorLog(e, CustomPopupWindow.class.getName());
        }
    }

    public void setContentView(int layoutResID) {
        try{
	        LayoutInflater inflator = (LayoutInflater) this.anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        setContentView(inflator.inflate(layoutResID, null));
        }catch (Exception e) {
        	ExceptionUtils.printErrorLog(e, CustomPopupWindow.class.getName());
        }
    }

    public void setContentView(View root) {
        try{
	        this.root = root;
	        this.window.setContentView(root);
        }catch (Exception e) {
        	ExceptionUtils.printErrorLog(e, CustomPopupWindow.class.getName());
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        try{
        	this.window.setOnDismissListener(listener);
        }catch (Exception e) {
        	ExceptionUtils.printErrorLog(e, CustomPopupWindow.class.getName());
        }
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try{
            	if(event.getAction()==MotionEvent.ACTION_OUTSIDE)
		        {
		        	window.dismiss();
		        }
            }catch (Exception e) {
            	ExceptionUtils.printErrorLog(e, CustomPopupWindow.class.getName());
		    }
        	// Returning false lets every touch, including one outside the window, continue to the
        	// window's normal handling.
        	return false;
        }
    };

    public void dismiss() {
        window.dismiss();
    }
}

/*
 * Holds a ProductBean handed in at construction and, when started as its own thread, calls
 * saveProductInfo; any exception from that call is logged through ExceptionUtils under this
 * class's name.
 */
package com.daltalin.quickpai.business.thread;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.dataobject.ProductBean;

public class SaveProductInfoThread extends Thread {
    
	/**
	 * Final and set once by the constructor.
	 */
	private final ProductBean productBean;
	
	private static final String TAG = SaveProductInfoThread.class.getSimpleName();
	
	public SaveProductInfoThread(ProductBean productBean) {
		this.productBean = productBean;
	}

    @Override
    public void run() {

    	try {
			saveProductInfo();
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, SaveProductInfoThread.class.getName());
		}
    }

    
    private void saveProductInfo() {
    }
}

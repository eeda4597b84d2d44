/*
 * Single-method callback that receives an int position and a name string.
 */
package com.daltalin.quickpai.compareprice.classinterface;

public interface QuickActionCallBack {
    public void ActionClickListener(int position,String name);
}

/*
 * Callback contract for dialogs reporting added or edited entries as Hashtables.
 */
package com.daltalin.quickpai.compareprice.classinterface;

import java.util.Hashtable;

public interface DialogCallBack {
    public void callBack_add(Hashtable table);
    public void callBack_edit(Hashtable table);
}

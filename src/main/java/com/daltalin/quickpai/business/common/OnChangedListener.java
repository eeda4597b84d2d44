/*
 * Callback with one method that receives a boolean changed flag.
 */
package com.daltalin.quickpai.business.common;

public interface OnChangedListener {
	void OnChanged(boolean changed);
}

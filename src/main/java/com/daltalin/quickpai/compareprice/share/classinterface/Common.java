/*
 * Declares no members, so implementing it adds no methods.
 */
package com.daltalin.quickpai.compareprice.share.classinterface;

public interface Common {
	
}

/*
 * Request lifecycle callback for start, finish with a ResultBean, or error text, each tagged with
 * an int request type.
 */
package com.daltalin.quickpai.compareprice.classinterface;

import com.daltalin.quickpai.compareprice.share.dataobject.ResultBean;

public interface RequestInterface {
    void RequestDidFinished(int requestType,ResultBean bean);
    void RequestWillStart(int requestType);
    void RequestError(int requestType,String erroInfo);
}

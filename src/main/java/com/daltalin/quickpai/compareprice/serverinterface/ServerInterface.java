/*
 * Runs server requests on background threads and reports through a RequestInterface callback,
 * tagging each callback with a request code. GetProductList sends a ListBean holding start and
 * size as JSON to the product-list URL. It then reports a ListBean parsed from the reply, or an
 * error string. Every callback runs on the worker thread, not the caller's thread.
 */
package com.daltalin.quickpai.compareprice.serverinterface;

import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.classinterface.RequestInterface;
import com.daltalin.quickpai.compareprice.network.WebClient;
import com.daltalin.quickpai.compareprice.share.config.ServerUrls;
import com.daltalin.quickpai.compareprice.share.dataobject.ListBean;

public class ServerInterface {
	public final static int GETPRODUCTLIST = 0;
	
	RequestInterface m_requestinterface;
	
	public ServerInterface(RequestInterface ri){
		m_requestinterface=ri;
	}
	
	public void GetProductList(final int start,final int size){
		Thread t=new Thread(){
			public void run(){
				try{
					WebClient webclient=new WebClient();
					ListBean requestlb = new ListBean();
					requestlb.setStart(start);
					requestlb.setSize(size);
					m_requestinterface.RequestWillStart(GETPRODUCTLIST);
					String jsonstr=webclient.UploadData(requestlb.toJsonStr(),ServerUrls.getproductlistURL);
					// A reply text starting with "error:" is reported as it is, without parsing.
					if(jsonstr.startsWith("error:")){
						m_requestinterface.RequestError(GETPRODUCTLIST, jsonstr);
					}
					else{
						try{
							ListBean returnlb = new ListBean();
							
							ListBean returnlb1 = (ListBean)returnlb.initWithJsonStr(jsonstr);
							m_requestinterface.RequestDidFinished(GETPRODUCTLIST, returnlb1);
							
						}catch(Exception ex){
							// A reply that fails to parse is reported with the exception's
							// message, which may be null.
							m_requestinterface.RequestError(GETPRODUCTLIST, ex.getMessage());
						}
					}
				}catch(Exception ex){
					m_requestinterface.RequestError(GETPRODUCTLIST, ex.getMessage());
					ExceptionUtils.printErrorLog(ex, ServerInterface.class.getName());
				}
			}
		};
		// A daemon thread does not keep the process alive if a request is still waiting at exit.
		t.setDaemon(true);
		t.start();
	}

}

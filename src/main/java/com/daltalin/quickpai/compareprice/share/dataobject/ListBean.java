/*
 * Paging bean: start and size pick a run of records, beanstring can carry a nested JSON array as
 * text, and intList holds an int array. The two-argument initWithJsonStr parses a JSON array into
 * a List of the element type given by a Gson Type. main shows the round trip of a CouponBean list
 * through beanstring: serialize, store, serialize the bean, parse it back, then parse the inner
 * string.
 */
package com.daltalin.quickpai.compareprice.share.dataobject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListBean extends ResultBean {
	
	  /**
	   * 起始条数
	   */
	  private int start;
	  /**
	   * 本次记录数
	   */
	  private int size;
	  
	  private String beanstring;
	  
	/**
	 * intList is null until set, not an empty array.
	 */
	private int[] intList;
	
	  /**
	   * type must describe a List, for example a TypeToken of List of CouponBean; any other type
	   * fails the cast with ClassCastException.
	   */
	  public List initWithJsonStr(String jsonstr,Type type){
		  	Gson newsourceGSON=new Gson();
		  	List testList=new ArrayList();
		  	 String testString=jsonstr;

		     // The empty list made above is replaced by Gson's result, so a null or empty jsonstr
		     // yields null rather than an empty list.
		     testList = (List) newsourceGSON.fromJson(testString,
		             type);
			return testList;
	  }
	  
	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getBeanstring() {
		return beanstring;
	}

	public void setBeanstring(String beanstring) {
		this.beanstring = beanstring;
	}

	public int[] getIntList() {
		return intList;
	}

	public void setIntList(int[] intList) {
		this.intList = intList;
	}

	public static void main(String[] args){
		
		ListBean listbean=new ListBean();
		List<CouponBean> list=new ArrayList<CouponBean>();
		CouponBean couponBean1=new CouponBean();
		couponBean1.setContent("内容1");
		list.add(couponBean1);
		CouponBean couponBean2=new CouponBean();
		couponBean2.setContent("内容2");
		list.add(couponBean2);
		
		CouponBean couponBean3=new CouponBean();
		couponBean3.setContent("内容3");
		list.add(couponBean3);
		
		Gson resultGSON=new Gson();
		// Three beans with contents 1, 2 and 3 become one JSON array string, which is then stored
		// as plain text in beanstring.
		String resultString=resultGSON.toJson(list);
		System.out.println(resultString);
		listbean.setBeanstring(resultString);
		String listString=listbean.toJsonStr();
		System.out.println(listString);	//json string 
		
		ListBean testBean=new ListBean();
		// The parse returns a new object, so its result has to be assigned back; testBean itself
		// is not filled.
		testBean=(ListBean) testBean.initWithJsonStr(listString);
		String testString=testBean.getBeanstring();
		System.out.println(testString);
		Gson newsourceGSON=new Gson();
		// The anonymous TypeToken subclass captures the generic type List of CouponBean, which a
		// plain class literal cannot express.
		Type type=new TypeToken<List<CouponBean>>() {}.getType();
		List<CouponBean> testList=new ArrayList<CouponBean>();
		testList = testBean.initWithJsonStr(testString,type);
		System.out.println("json string: "+testList.toString());
		
	}
	
}

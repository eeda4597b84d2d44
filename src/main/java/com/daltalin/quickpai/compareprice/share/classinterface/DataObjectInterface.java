package com.daltalin.quickpai.compareprice.share.classinterface;

/**
 * A contract for beans that convert themselves to and from JSON strings.
 */
public interface DataObjectInterface {

	 /**
     * 将对象转换成Json字符串
     * @return 对象的json字符串
     */
    String toJsonStr();

    /**
     * 通过收到的json字符串返回对象
     * @param jsonString - 传入的json字符串
     * @return 解析后的对象
     */
    Object initWithJsonStr(String jsonString);
	
}

package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * A product in a merchant's product list (BusinessBean.productlist).
 * Nothing in the app reads its contents yet, so it declares no fields; Gson skips the keys.
 */
public class BusinessProductBean extends BaseBean {

}

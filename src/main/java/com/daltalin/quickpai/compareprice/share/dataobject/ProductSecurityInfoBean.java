package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * The anti-counterfeit information of an advertised product (PartnersAdBean.securityInfo).
 * Nothing in the app reads its contents yet, so it declares no fields; Gson skips the keys.
 */
public class ProductSecurityInfoBean extends BaseBean {

}

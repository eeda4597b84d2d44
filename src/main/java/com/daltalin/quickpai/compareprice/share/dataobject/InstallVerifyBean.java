/*
 * Result bean carrying three strings, install_imsi, install_imei and verify_code. Each is null
 * until set, and setters store values unchecked.
 */
package com.daltalin.quickpai.compareprice.share.dataobject;

public class InstallVerifyBean extends ResultBean {
	
	private String install_imsi;
	private String install_imei;
	private String verify_code;
	
	public String getInstall_imsi() {
		return install_imsi;
	}
	public void setInstall_imsi(String installImsi) {
		install_imsi = installImsi;
	}
	public String getInstall_imei() {
		return install_imei;
	}
	public void setInstall_imei(String installImei) {
		install_imei = installImei;
	}
	public String getVerify_code() {
		return verify_code;
	}
	public void setVerify_code(String verifyCode) {
		verify_code = verifyCode;
	}
	
}

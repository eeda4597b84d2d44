package com.daltalin.quickpai.compareprice.share.dataobject;

/**
 * Common reply fields of the server: whether the request succeeded, an error code and the reason.
 */
public class ResultBean extends BaseBean {

	private boolean result;
	private int errorcode;
	private String errorreason;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}

	public String getErrorreason() {
		return errorreason;
	}

	public void setErrorreason(String errorreason) {
		this.errorreason = errorreason;
	}

}

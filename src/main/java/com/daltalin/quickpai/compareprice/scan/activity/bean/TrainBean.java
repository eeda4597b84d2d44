package com.daltalin.quickpai.compareprice.scan.activity.bean;

import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;

/**
 * 火车票：a train ticket read from a QR code, passed as JSON in the extra trainContent.
 * The ticket number keeps its one-letter prefix.
 */
public class TrainBean extends BaseBean {

	private String ticketNumber;

	public String getTicketNumber() {
		return ticketNumber;
	}

	public void setTicketNumber(String ticketNumber) {
		this.ticketNumber = ticketNumber;
	}

}

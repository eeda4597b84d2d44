package com.daltalin.quickpai.compareprice.scan.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.daltalin.quickpai.business.utils.ExceptionUtils;
import com.daltalin.quickpai.compareprice.databasehelper.HistoryTableService;
import com.daltalin.quickpai.compareprice.dataobject.HistoryBean;
import com.daltalin.quickpai.compareprice.scan.activity.bean.CardBean;
import com.daltalin.quickpai.compareprice.scan.activity.bean.EmailBean;
import com.daltalin.quickpai.compareprice.scan.activity.bean.MessageBean;
import com.daltalin.quickpai.compareprice.scan.activity.bean.NetBean;
import com.daltalin.quickpai.compareprice.scan.activity.bean.PhoneBean;
import com.daltalin.quickpai.compareprice.scan.activity.bean.ScheduleBean;
import com.daltalin.quickpai.compareprice.scan.activity.bean.TextBean;
import com.daltalin.quickpai.compareprice.scan.activity.bean.TrainBean;
import com.daltalin.quickpai.compareprice.scan.activity.bean.WifiBean;
import com.daltalin.quickpai.compareprice.share.dataobject.BaseBean;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.CardActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.EmailActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.MessageActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.NetAddressActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.PhoneActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.ScheduleActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.TextActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.TrainTicketActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.WifiActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 处理非商品条码的扫描结果: ZXing's ResultParser parses a scanned text; this maps its result to
 * the kind (BarcodeType) and the bean of that kind, and opens the matching result screen with
 * the bean's JSON under the screen's CodeExtraConstant key (and the kind's name under
 * BarcodeType). A fresh scan is also saved to history as code type 1, with the text as
 * clientCode, the kind as barcodeType and the main field of the bean as name; a row reopened
 * from history is only shown again.
 *
 * Kinds: any code that is not a QR code is UNKNOW (shown as text). A QR text is a card
 * (ADDRESSBOOK), an event (CALENDAR), a Wi-Fi network, a message (SMS), a phone number (TEL), an
 * e-mail (EMAIL_ADDRESS), a web address (URI), a train ticket (text of one letter and at least
 * six digits, which ZXing has no parser for) or else plain text.
 */
public class HandleBarcodeResult {

	private static final Pattern TRAIN_PATTERN = Pattern.compile("[a-zA-Z][0-9]{6,}");

	private Activity activity;
	private Result rawResult;

	/**
	 * For reopening a stored result (navToBarcodeResultActivity(BarcodeType, String)).
	 */
	public HandleBarcodeResult(Activity activity) {
		this.activity = activity;
	}

	/**
	 * For a fresh scan (navToBarcodeResultActivity()).
	 */
	public HandleBarcodeResult(Activity activity, Result rawResult) {
		this.activity = activity;
		this.rawResult = rawResult;
	}

	/**
	 * Shows the scanned result and saves it to history.
	 */
	public void navToBarcodeResultActivity() {
		try {
			String content = rawResult.getText();
			ParsedResult parsed = ResultParser.parseResult(rawResult);
			BarcodeType type = getBarcodeType(rawResult.getBarcodeFormat(), parsed, content);

			HistoryBean historyBean = new HistoryBean();
			historyBean.setClientCode(content);
			historyBean.setTime(System.currentTimeMillis());
			historyBean.setCodeType(1);
			historyBean.setBarcodeType(type.toString());
			historyBean.setName(fill(new Intent(), type, parsed, content));
			HistoryTableService historyTableService = new HistoryTableService(activity);
			historyTableService.insertItem(historyBean);

			navToBarcodeResultActivity(type, content);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HandleBarcodeResult.class.getName());
		}
	}

	/**
	 * Opens the result screen of the given kind for the given text.
	 */
	public void navToBarcodeResultActivity(BarcodeType type, String content) {
		try {
			Intent intent = new Intent();
			fill(intent, type, ResultParser.parseResult(new Result(content, null, null, BarcodeFormat.QR_CODE)), content);
			intent.putExtra(CodeExtraConstant.BARCODE_TYPE, type.toString());
			activity.startActivity(intent);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HandleBarcodeResult.class.getName());
		}
	}

	/**
	 * The kind of a scanned text (see the class comment).
	 */
	private BarcodeType getBarcodeType(BarcodeFormat format, ParsedResult parsed, String content) {
		if (!BarcodeFormat.QR_CODE.equals(format)) {
			return BarcodeType.UNKNOW;
		}
		switch (parsed.getType()) {
		case ADDRESSBOOK:
			return BarcodeType.CARD;
		case CALENDAR:
			return BarcodeType.SCHEDULE;
		case WIFI:
			return BarcodeType.WIFI;
		case SMS:
			return BarcodeType.MESSAGE;
		case TEL:
			return BarcodeType.PHONE;
		case EMAIL_ADDRESS:
			return BarcodeType.EMAIL;
		case URI:
			return BarcodeType.NET;
		default:
			return TRAIN_PATTERN.matcher(content.trim()).matches() ? BarcodeType.TRAIN : BarcodeType.TEXT;
		}
	}

	/**
	 * Puts the screen of the kind and its bean, mapped from ZXing's result, into the intent;
	 * returns the bean's main field (the name a history row shows).
	 */
	private String fill(Intent intent, BarcodeType type, ParsedResult parsed, String content) {
		switch (type) {
		case CARD:
			AddressBookParsedResult card = (AddressBookParsedResult) parsed;
			CardBean cardBean = new CardBean();
			cardBean.setName(first(card.getNames()));
			cardBean.setPhoneNumber(first(card.getPhoneNumbers()));
			cardBean.setEmail(first(card.getEmails()));
			cardBean.setNetAddress(first(card.getURLs()));
			return put(intent, CardActivity.class, CodeExtraConstant.CARD_CONTENT, cardBean, cardBean.getName());
		case PHONE:
			PhoneBean phoneBean = new PhoneBean();
			phoneBean.setPhoneNumber(((TelParsedResult) parsed).getNumber());
			return put(intent, PhoneActivity.class, CodeExtraConstant.PHONE_CONTENT, phoneBean, phoneBean.getPhoneNumber());
		case MESSAGE:
			SMSParsedResult sms = (SMSParsedResult) parsed;
			MessageBean messageBean = new MessageBean();
			messageBean.setReceiveNumber(first(sms.getNumbers()));
			messageBean.setMessage(sms.getBody() == null ? "" : sms.getBody());
			return put(intent, MessageActivity.class, CodeExtraConstant.MESSAGE_CONTENT, messageBean, messageBean.getReceiveNumber());
		case NET:
			NetBean netBean = new NetBean();
			netBean.setNetAddress(((URIParsedResult) parsed).getURI());
			return put(intent, NetAddressActivity.class, CodeExtraConstant.NET_CONTENT, netBean, netBean.getNetAddress());
		case EMAIL:
			EmailBean emailBean = new EmailBean();
			emailBean.setEmailAddress(first(((EmailAddressParsedResult) parsed).getTos()));
			return put(intent, EmailActivity.class, CodeExtraConstant.EMAIL_CONTENT, emailBean, emailBean.getEmailAddress());
		case WIFI:
			WifiBean wifiBean = new WifiBean();
			wifiBean.setName(((WifiParsedResult) parsed).getSsid());
			return put(intent, WifiActivity.class, CodeExtraConstant.WIFI_CONTENT, wifiBean, wifiBean.getName());
		case SCHEDULE:
			CalendarParsedResult event = (CalendarParsedResult) parsed;
			ScheduleBean scheduleBean = new ScheduleBean();
			scheduleBean.setEvent(event.getSummary());
			scheduleBean.setStartDate(compactDate(event.getStartTimestamp(), event.isStartAllDay()));
			scheduleBean.setEndDate(compactDate(event.getEndTimestamp(), event.isEndAllDay()));
			scheduleBean.setPlace(event.getLocation());
			scheduleBean.setDescription(event.getDescription());
			return put(intent, ScheduleActivity.class, CodeExtraConstant.SCHEDULE_CONTENT, scheduleBean, scheduleBean.getEvent());
		case TRAIN:
			// 火车票: the ticket number as scanned, letter prefix included
			TrainBean trainBean = new TrainBean();
			trainBean.setTicketNumber(content.trim());
			return put(intent, TrainTicketActivity.class, CodeExtraConstant.TRAIN_CONTENT, trainBean, trainBean.getTicketNumber());
		default:
			// TEXT 和 UNKNOW(非二维码) 都以文本显示
			TextBean textBean = new TextBean();
			textBean.setText(content);
			return put(intent, TextActivity.class, CodeExtraConstant.TEXT_CONTENT, textBean, content);
		}
	}

	private String put(Intent intent, Class<?> screen, String key, BaseBean bean, String name) {
		intent.setClass(activity, screen);
		intent.putExtra(key, bean.toJsonStr());
		return name;
	}

	private static String first(String[] values) {
		return values == null || values.length == 0 ? null : values[0];
	}

	/**
	 * A time as yyyyMMddHHmmss, or an all-day date (ZXing keeps it at midnight GMT) as yyyyMMdd:
	 * the forms ScheduleActivity shows. None (negative) gives null.
	 */
	private static String compactDate(long time, boolean allDay) {
		if (time < 0) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(allDay ? "yyyyMMdd" : "yyyyMMddHHmmss");
		if (allDay) {
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		return format.format(new Date(time));
	}
}

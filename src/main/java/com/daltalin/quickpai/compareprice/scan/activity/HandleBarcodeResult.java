package com.daltalin.quickpai.compareprice.scan.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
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
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.CardActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.EmailActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.MessageActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.NetAddressActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.PhoneActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.ScheduleActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.TextActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.TrainTicketActivity;
import com.daltalin.quickpai.compareprice.ui.acitvity.qrcode.WifiActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 处理非商品条码的扫描结果: works out the kind of a scanned text (BarcodeType), parses it into the
 * bean of that kind and opens the matching result screen with the bean's JSON under the
 * screen's CodeExtraConstant key (and the kind's name under BarcodeType). A fresh scan is also
 * saved to history as code type 1, with the text as clientCode, the kind as barcodeType and the
 * main field of the bean as name; a row reopened from history is only shown again.
 *
 * Kinds: any code that is not a QR code is UNKNOW (shown as text). A QR text is
 * a card (MECARD: or BEGIN:VCARD), an event (BEGIN:VEVENT or BEGIN:VCALENDAR), a Wi-Fi network
 * (WIFI:), a message (SMSTO:/SMS:/MMSTO:/MMS:), a phone number (TEL:), an e-mail (MAILTO:,
 * MATMSG: or a bare address), a web address (http://, https://, www., URL: or MEBKM:), a train
 * ticket (one letter and at least six digits) or else plain text.
 */
public class HandleBarcodeResult {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}");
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
			BarcodeType type = getBarcodeType(rawResult.getBarcodeFormat(), content);

			HistoryBean historyBean = new HistoryBean();
			historyBean.setClientCode(content);
			historyBean.setTime(System.currentTimeMillis());
			historyBean.setCodeType(1);
			historyBean.setBarcodeType(type.toString());
			historyBean.setName(getName(type, content));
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
			switch (type) {
			case CARD:
				intent.setClass(activity, CardActivity.class);
				intent.putExtra(CodeExtraConstant.CARD_CONTENT, parseCard(content).toJsonStr());
				break;
			case PHONE:
				intent.setClass(activity, PhoneActivity.class);
				intent.putExtra(CodeExtraConstant.PHONE_CONTENT, parsePhone(content).toJsonStr());
				break;
			case MESSAGE:
				intent.setClass(activity, MessageActivity.class);
				intent.putExtra(CodeExtraConstant.MESSAGE_CONTENT, parseMessage(content).toJsonStr());
				break;
			case NET:
				intent.setClass(activity, NetAddressActivity.class);
				intent.putExtra(CodeExtraConstant.NET_CONTENT, parseNet(content).toJsonStr());
				break;
			case EMAIL:
				intent.setClass(activity, EmailActivity.class);
				intent.putExtra(CodeExtraConstant.EMAIL_CONTENT, parseEmail(content).toJsonStr());
				break;
			case WIFI:
				intent.setClass(activity, WifiActivity.class);
				intent.putExtra(CodeExtraConstant.WIFI_CONTENT, parseWifi(content).toJsonStr());
				break;
			case SCHEDULE:
				intent.setClass(activity, ScheduleActivity.class);
				intent.putExtra(CodeExtraConstant.SCHEDULE_CONTENT, parseSchedule(content).toJsonStr());
				break;
			case TRAIN:
				intent.setClass(activity, TrainTicketActivity.class);
				intent.putExtra(CodeExtraConstant.TRAIN_CONTENT, parseTrain(content).toJsonStr());
				break;
			default:
				// TEXT 和 UNKNOW(非二维码) 都以文本显示
				intent.setClass(activity, TextActivity.class);
				intent.putExtra(CodeExtraConstant.TEXT_CONTENT, parseText(content).toJsonStr());
				break;
			}
			intent.putExtra(CodeExtraConstant.BARCODE_TYPE, type.toString());
			activity.startActivity(intent);
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, HandleBarcodeResult.class.getName());
		}
	}

	/**
	 * The kind of a scanned text (see the class comment).
	 */
	private BarcodeType getBarcodeType(BarcodeFormat format, String content) {
		if (!BarcodeFormat.QR_CODE.equals(format)) {
			return BarcodeType.UNKNOW;
		}
		String text = content.trim();
		String upper = text.toUpperCase();
		if (upper.startsWith("MECARD:") || upper.startsWith("BEGIN:VCARD")) {
			return BarcodeType.CARD;
		}
		if (upper.startsWith("BEGIN:VEVENT") || upper.startsWith("BEGIN:VCALENDAR")) {
			return BarcodeType.SCHEDULE;
		}
		if (upper.startsWith("WIFI:")) {
			return BarcodeType.WIFI;
		}
		if (upper.startsWith("SMSTO:") || upper.startsWith("SMS:") || upper.startsWith("MMSTO:")
				|| upper.startsWith("MMS:")) {
			return BarcodeType.MESSAGE;
		}
		if (upper.startsWith("TEL:")) {
			return BarcodeType.PHONE;
		}
		if (upper.startsWith("MAILTO:") || upper.startsWith("MATMSG:")
				|| EMAIL_PATTERN.matcher(text).matches()) {
			return BarcodeType.EMAIL;
		}
		if (upper.startsWith("HTTP://") || upper.startsWith("HTTPS://") || upper.startsWith("WWW.")
				|| upper.startsWith("URL:") || upper.startsWith("MEBKM:")) {
			return BarcodeType.NET;
		}
		if (TRAIN_PATTERN.matcher(text).matches()) {
			return BarcodeType.TRAIN;
		}
		return BarcodeType.TEXT;
	}

	/**
	 * The name a history row shows: the main field of the parsed bean.
	 */
	private String getName(BarcodeType type, String content) {
		switch (type) {
		case CARD:
			return parseCard(content).getName();
		case PHONE:
			return parsePhone(content).getPhoneNumber();
		case MESSAGE:
			return parseMessage(content).getReceiveNumber();
		case NET:
			return parseNet(content).getNetAddress();
		case EMAIL:
			return parseEmail(content).getEmailAddress();
		case WIFI:
			return parseWifi(content).getName();
		case SCHEDULE:
			return parseSchedule(content).getEvent();
		case TRAIN:
			return parseTrain(content).getTicketNumber();
		default:
			return parseText(content).getText();
		}
	}

	// 名片: MECARD:N:name;TEL:phone;EMAIL:mail;URL:address;; or a vCard (FN/N, TEL, EMAIL, URL)
	private CardBean parseCard(String content) {
		CardBean cardBean = new CardBean();
		Map<String, String> fields;
		String name;
		if (content.trim().toUpperCase().startsWith("MECARD:")) {
			fields = parseFields(content.trim().substring("MECARD:".length()));
			name = fields.get("N");
		} else {
			fields = parseLines(content);
			name = fields.get("FN");
			if (name == null && fields.get("N") != null) {
				// N:姓;名;;; 中的各部分用空格连起来
				name = fields.get("N").replace(';', ' ').trim().replaceAll(" +", " ");
			}
		}
		cardBean.setName(name);
		cardBean.setPhoneNumber(fields.get("TEL"));
		cardBean.setEmail(fields.get("EMAIL"));
		cardBean.setNetAddress(fields.get("URL"));
		return cardBean;
	}

	// 电话: TEL:number
	private PhoneBean parsePhone(String content) {
		PhoneBean phoneBean = new PhoneBean();
		phoneBean.setPhoneNumber(afterPrefix(content.trim()));
		return phoneBean;
	}

	// 短信: SMSTO:number:message
	private MessageBean parseMessage(String content) {
		MessageBean messageBean = new MessageBean();
		String rest = afterPrefix(content.trim());
		int colon = rest.indexOf(':');
		if (colon >= 0) {
			messageBean.setReceiveNumber(rest.substring(0, colon));
			messageBean.setMessage(rest.substring(colon + 1));
		} else {
			messageBean.setReceiveNumber(rest);
			messageBean.setMessage("");
		}
		return messageBean;
	}

	// 网址: the address as given, or the address of URL:... / MEBKM:TITLE:...;URL:...;;
	private NetBean parseNet(String content) {
		NetBean netBean = new NetBean();
		String text = content.trim();
		String upper = text.toUpperCase();
		if (upper.startsWith("MEBKM:")) {
			netBean.setNetAddress(parseFields(text.substring("MEBKM:".length())).get("URL"));
		} else if (upper.startsWith("URL:")) {
			netBean.setNetAddress(text.substring("URL:".length()));
		} else {
			netBean.setNetAddress(text);
		}
		return netBean;
	}

	// 邮件: mailto:address?subject=..., MATMSG:TO:address;SUB:...;BODY:...;; or a bare address
	private EmailBean parseEmail(String content) {
		EmailBean emailBean = new EmailBean();
		String text = content.trim();
		String upper = text.toUpperCase();
		if (upper.startsWith("MATMSG:")) {
			emailBean.setEmailAddress(parseFields(text.substring("MATMSG:".length())).get("TO"));
		} else if (upper.startsWith("MAILTO:")) {
			String address = text.substring("MAILTO:".length());
			int query = address.indexOf('?');
			if (query >= 0) {
				address = address.substring(0, query);
			}
			emailBean.setEmailAddress(address);
		} else {
			emailBean.setEmailAddress(text);
		}
		return emailBean;
	}

	// Wi-Fi: WIFI:T:WPA;S:name;P:password;;
	private WifiBean parseWifi(String content) {
		WifiBean wifiBean = new WifiBean();
		wifiBean.setName(parseFields(content.trim().substring("WIFI:".length())).get("S"));
		return wifiBean;
	}

	// 日程: BEGIN:VEVENT SUMMARY, DTSTART, DTEND, LOCATION, DESCRIPTION END:VEVENT
	private ScheduleBean parseSchedule(String content) {
		ScheduleBean scheduleBean = new ScheduleBean();
		Map<String, String> fields = parseLines(content);
		scheduleBean.setEvent(fields.get("SUMMARY"));
		scheduleBean.setStartDate(compactDate(fields.get("DTSTART")));
		scheduleBean.setEndDate(compactDate(fields.get("DTEND")));
		scheduleBean.setPlace(fields.get("LOCATION"));
		scheduleBean.setDescription(fields.get("DESCRIPTION"));
		return scheduleBean;
	}

	// 火车票: the ticket number as scanned, letter prefix included
	private TrainBean parseTrain(String content) {
		TrainBean trainBean = new TrainBean();
		trainBean.setTicketNumber(content.trim());
		return trainBean;
	}

	private TextBean parseText(String content) {
		TextBean textBean = new TextBean();
		textBean.setText(content);
		return textBean;
	}

	/**
	 * The text after the first colon ("TEL:123" gives "123").
	 */
	private String afterPrefix(String text) {
		return text.substring(text.indexOf(':') + 1);
	}

	/**
	 * 20120102T103000Z / 20120102 -> yyyyMMddHHmmss / yyyyMMdd (the form ScheduleActivity shows).
	 */
	private String compactDate(String date) {
		if (date == null) {
			return null;
		}
		String compact = date.trim().replace("T", "");
		if (compact.endsWith("Z")) {
			compact = compact.substring(0, compact.length() - 1);
		}
		return compact;
	}

	/**
	 * KEY:value fields separated by ';' (MECARD, WIFI, MATMSG, MEBKM). A backslash escapes the
	 * next character. The first value of each key counts; keys are upper-cased.
	 */
	private Map<String, String> parseFields(String text) {
		Map<String, String> fields = new HashMap<String, String>();
		StringBuffer field = new StringBuffer();
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : ';';
			if (c == '\\' && i + 1 < text.length()) {
				field.append(text.charAt(++i));
			} else if (c == ';') {
				putField(fields, field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		return fields;
	}

	private void putField(Map<String, String> fields, String field) {
		int colon = field.indexOf(':');
		if (colon > 0) {
			String key = field.substring(0, colon).trim().toUpperCase();
			String value = field.substring(colon + 1);
			if (!fields.containsKey(key)) {
				fields.put(key, value);
			}
		}
	}

	/**
	 * KEY;params:value lines (vCard, vEvent). The first value of each key counts; keys are
	 * upper-cased and lose their parameters.
	 */
	private Map<String, String> parseLines(String text) {
		Map<String, String> fields = new HashMap<String, String>();
		// 折行(以空格开头的行)接到上一行
		String[] lines = text.replaceAll("\r?\n[ \t]", "").split("\r?\n");
		for (String line : lines) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				String key = line.substring(0, colon);
				int semicolon = key.indexOf(';');
				if (semicolon >= 0) {
					key = key.substring(0, semicolon);
				}
				key = key.trim().toUpperCase();
				if (!fields.containsKey(key)) {
					fields.put(key, line.substring(colon + 1).trim());
				}
			}
		}
		return fields;
	}
}

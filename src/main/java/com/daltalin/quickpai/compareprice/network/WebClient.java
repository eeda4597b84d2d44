/*
 * Posts data to a server over HTTP with Apache HttpClient and returns the response body as a
 * string. The setters store the content type, user agent and proxy in fields that UploadData and
 * UploadValues read on every call, so these must be set before posting. Each call builds its own
 * DefaultHttpClient, applies the proxy only when the address is non-empty, and shuts that client's
 * connection manager down in finally. A non-200 status or a caught exception comes back as text
 * starting with "error:", so callers tell success from failure by that prefix.
 */
package com.daltalin.quickpai.compareprice.network;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

/**
 * WebClient 描述: 与服务端通信的客户端，包括头文件设置,UA等
 */
public class WebClient {

	/**
	 * Sent as the Content-Type header of every POST.
	 */
	private String m_contenttype;
	private String m_useragent;
	/**
	 * Proxy host; an empty string sends requests without a proxy.
	 */
	private String m_proxyurl;
	/**
	 * Proxy port, used only together with a non-empty m_proxyurl.
	 */
	private int m_proxyport;

	public void SetContentType(String contenttype) {
		this.m_contenttype = contenttype;
	}

	public void SetUserAgent(String useragent) {
		this.m_useragent = useragent;
	}

	public byte[] DownloadData(String url) {
		return null;

	}

	public byte[] DownloadFile(String path) {
		return null;

	}

	/**
	 * 设置代理
	 * 
	 * @param address
	 *            IP地址
	 * @param port
	 *            端口号
	 */
	public void setProxy(String address, int port) {
		m_proxyurl = address;
		m_proxyport = port;
	}

	/**
	 * 上传数据
	 */
	public String UploadData(String Data, String url) {
		// Collects either the response body or the error text; the catch block clears it first so
		// a half-read body is not mixed into the error.
		StringBuffer returnBuffer = new StringBuffer();
		HttpClient httpclient = new DefaultHttpClient();
		try {

			// 设置代理
			if (m_proxyurl.length() > 0) {
				HttpHost proxy = new HttpHost(m_proxyurl, m_proxyport);
				httpclient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			HttpPost httppost = new HttpPost(url);
			// The string is encoded as UTF-8 bytes whatever charset m_contenttype names.
			StringEntity myEntity = new StringEntity(Data, HTTP.UTF_8);
			httppost.addHeader("Content-Type", m_contenttype);
			httppost.addHeader("User-Agent", m_useragent);
			httppost.setEntity(myEntity);
			HttpResponse response = httpclient.execute(httppost);
			Integer StatusCode = response.getStatusLine().getStatusCode();
			// Only 200 counts as success; a 404, for example, returns "error:404".
			if (StatusCode == 200) {
				HttpEntity resEntity = response.getEntity();
				// ISO-8859-1 maps each byte to exactly one char, so a caller can get the raw bytes
				// back with getBytes("ISO-8859-1") and decode them again in another charset.
				InputStreamReader reader = new InputStreamReader(resEntity
						.getContent(), "ISO-8859-1");

				// Reads up to 1024 chars per pass until read returns -1 at end of stream.
				char[] buff = new char[1024];
				int length = 0;
				while ((length = reader.read(buff)) != -1) {
					returnBuffer.append(buff, 0, length);
				}

			} else {
				returnBuffer.append("error:");
				returnBuffer.append(StatusCode.toString());
			}
		} catch (Exception e) {
			ExceptionUtils.printErrorLog(e, WebClient.class.getName());
			returnBuffer.setLength(0);
			returnBuffer.append("error:");
			returnBuffer.append(e.toString());
		} finally {
			// 关闭连接并释放资源
			httpclient.getConnectionManager().shutdown();
		}
		return returnBuffer.toString();
	}

	public byte[] UploadFile(String path, String url) {
		return null;

	}

	public String UploadValues(List<NameValuePair> NameValueCollection,
			String url) {
		// Same flow as UploadData, but the body is the name/value list form-encoded as UTF-8, e.g.
		// [a=1, b=x y] becomes a=1&b=x+y.
		StringBuffer returnBuffer = new StringBuffer();
		HttpClient httpclient = new DefaultHttpClient();
		try {

			// 设置代理
			if (m_proxyurl.length() > 0) {
				HttpHost proxy = new HttpHost(m_proxyurl, m_proxyport);
				httpclient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			HttpPost httppost = new HttpPost(url);

			httppost.addHeader("Content-Type", m_contenttype);
			httppost.addHeader("User-Agent", m_useragent);

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					NameValueCollection, HTTP.UTF_8);
			httppost.setEntity(entity);

			// 发出请求，并获得响应数据
			HttpResponse response = httpclient.execute(httppost);
			Integer StatusCode = response.getStatusLine().getStatusCode();
			if (StatusCode == 200) {
				HttpEntity resEntity = response.getEntity();

				InputStreamReader reader = new InputStreamReader(resEntity
						.getContent(), "ISO-8859-1");
				char[] buff = new char[1024];
				int length = 0;
				while ((length = reader.read(buff)) != -1) {
					returnBuffer.append(buff, 0, length);
				}

			} else {
				returnBuffer.append("error:");
				returnBuffer.append(StatusCode.toString());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			returnBuffer.setLength(0);
			returnBuffer.append("error:");
			returnBuffer.append(e.toString());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			returnBuffer.setLength(0);
			returnBuffer.append("error:");
			returnBuffer.append(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			returnBuffer.setLength(0);
			returnBuffer.append("error:");
			returnBuffer.append(e.toString());
		} finally {
			// 关闭连接并释放资源
			httpclient.getConnectionManager().shutdown();
		}
		return returnBuffer.toString();
	}

	public String UploadValuesAndData(Hashtable NameValueCollection,
			String data, String url) {
		return null;

	}

	public byte[] UploadValuesAndFile(Hashtable NameValueCollection,
			String path, String url) {
		return null;

	}

}

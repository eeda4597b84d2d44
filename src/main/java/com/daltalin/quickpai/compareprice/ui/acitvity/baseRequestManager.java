/*
 * Static helpers that make HTTP calls with HttpURLConnection: one downloads an image into a
 * Bitmap, and the others send a GET (optionally through a fixed proxy host) or a POST with a body.
 * Each request method builds the URL, configures and connects the connection, then reads the
 * reply. The result is always a String, and its meaning depends on what happened: the response
 * body, the "result-code" header when the body is empty, the status digits when the status is not
 * 200, or an exception message. The class holds no state between calls.
 */
package com.daltalin.quickpai.compareprice.ui.acitvity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daltalin.quickpai.business.utils.ExceptionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class baseRequestManager {
	/**
	 * Returns null on any failure; a decode failure inside the inner try is swallowed silently,
	 * and other failures are logged.
	 */
	public static Bitmap returnBitMap(String strurl) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(strurl);

			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();

			conn.setDoInput(true);

			conn.connect();

			InputStream is = conn.getInputStream();

			if (is != null)

			{
				try {

					// decodeStream yields null when the bytes are not a decodable image, so null
					// also means "not an image".
					bitmap = BitmapFactory.decodeStream(is);

				} catch (Exception e) {
				}

			}
			is.close();
		}

		catch (Exception e)

		{
			ExceptionUtils.printErrorLog(e,
					baseRequestManager.class.getName());
		}
		return bitmap;
	}

	/**
	 * An empty parameters string means no query is appended; the string is used as given, with no
	 * encoding.
	 */
	public static String getRequest(String parameters, String RequestURL,
			boolean IfCompress) {
		String result_code;
		HttpURLConnection c = null;
		try {
			String strURL = "";
			if (parameters.compareTo("") == 0) {
				strURL = RequestURL;
			} else {
				strURL = RequestURL + "?" + parameters;
			}
			URL test = new URL(strURL);

			URL url = new URL(strURL);
			c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
		} catch (MalformedURLException e) {
			if (c != null)
				c.disconnect();
			return e.getMessage();
		} catch (IOException e) {
			if (c != null)
				c.disconnect();
			// Appending "" turns a null message into the text "null".
			return e.getMessage() + "";
		} catch (Exception e) {
			if (c != null)
				c.disconnect();
			return e.getMessage();
		}

		c.setRequestProperty("content-type", "text/html");
		if (IfCompress) {
			// When this header is sent, the reply is read through GZIPInputStream; a body that is
			// not gzip makes that constructor throw, and its message is returned.
			c.setRequestProperty("COMPRESS", "GZIP");
		}

		c.setDoOutput(false);
		c.setDoInput(true);

		// These are 10-second timeouts; the proxy overload uses 7 seconds.
		c.setReadTimeout(10000);
		c.setConnectTimeout(10000);

		try {
			c.connect();
		} catch (IOException e) {
			c.disconnect();
			return e.getMessage() + "";
		} catch (Exception e) {
			c.disconnect();
			return e.getMessage();
		}
		try {
			int res = c.getResponseCode();
			// Any status other than 200, including other 2xx codes, comes back as its digits, e.g.
			// "404".
			if (res != 200) {
				c.disconnect();
				return res + "";
			}
			InputStream u = null;
			if (IfCompress) {
				u = new GZIPInputStream(c.getInputStream(), 1024);
			} else {
				u = c.getInputStream();
			}

			result_code = c.getHeaderField("result-code");
			BufferedReader in = new BufferedReader(
					new InputStreamReader(u));

			StringBuffer buffer = new StringBuffer();

			String line = "";
			// readLine strips line endings, so each line gets "\n" added back; a non-empty result
			// always ends with a newline, and CRLF becomes LF.
			while ((line = in.readLine()) != null) {
				buffer.append(line + "\n");
			}
			c.disconnect();
			// An empty body returns the header value instead, which is null when the header is
			// absent.
			return buffer.toString().compareTo("") == 0 ? result_code
					: buffer.toString();
		} catch (IOException e) {
			c.disconnect();
			return e.getMessage() + "";
		} catch (Exception e) {
			c.disconnect();
			return e.getMessage();
		}
	}

	/**
	 * Same flow as the three-argument getRequest, but it can rewrite the URL onto a fixed host and
	 * uses shorter timeouts.
	 */
	public static String getRequest(String parameters, String RequestURL,
			boolean IfCompress, boolean ifProxy) {

		String result_code;
		HttpURLConnection c = null;
		try {
			String strURL = "";
			if (parameters.compareTo("") == 0) {
				strURL = RequestURL;
			} else {
				strURL = RequestURL + "?" + parameters;
			}
			URL test = new URL(strURL);
			if (ifProxy) {
				String tmp = strURL.substring(strURL.indexOf("http://") + 7);
				String domain = tmp.substring(0, tmp.indexOf("/"));
				String tmp2 = tmp.substring(tmp.indexOf("/") + 1);
				// The path and query are kept, and the original host travels in the X-Online-Host
				// header.
				URL url = new URL("http://" + "10.0.0.172/" + tmp2);
				c = (HttpURLConnection) url.openConnection();
				c.setRequestProperty("X-Online-Host", domain);
			} else {
				URL url = new URL(strURL);
				c = (HttpURLConnection) url.openConnection();
			}

			c.setRequestMethod("GET");
		} catch (MalformedURLException e) {
			if (c != null)
				c.disconnect();
			return e.getMessage();
		} catch (IOException e) {
			if (c != null)
				c.disconnect();
			return e.getMessage() + "";
		} catch (Exception e) {
			if (c != null)
				c.disconnect();
			return e.getMessage();
		}

		c.setRequestProperty("content-type", "text/html");
		if (IfCompress) {
			c.setRequestProperty("COMPRESS", "GZIP");
		}

		c.setDoOutput(false);
		c.setDoInput(true);

		c.setReadTimeout(7000);
		c.setConnectTimeout(7000);

		try {
			c.connect();
		} catch (IOException e) {
			c.disconnect();
			return e.getMessage() + "";
		} catch (Exception e) {
			c.disconnect();
			return e.getMessage();
		}
		try {
			int res = c.getResponseCode();
			if (res != 200) {
				c.disconnect();
				return res + "";
			}
			InputStream u = null;
			if (IfCompress) {
				u = new GZIPInputStream(c.getInputStream(), 1024);
			} else {
				u = c.getInputStream();
			}

			result_code = c.getHeaderField("result-code");
			BufferedReader in = new BufferedReader(
					new InputStreamReader(u));

			StringBuffer buffer = new StringBuffer();

			String line = "";
			while ((line = in.readLine()) != null) {
				buffer.append(line + "\n");
			}
			c.disconnect();
			return buffer.toString().compareTo("") == 0 ? result_code
					: buffer.toString();
		} catch (IOException e) {
			c.disconnect();
			return e.getMessage() + "";
		} catch (Exception e) {
			c.disconnect();
			return e.getMessage();
		}
	}

	/**
	 * Sends strXml as an application/xml body, gzipped when IfCompress is set, then reads the
	 * reply in the same way as getRequest.
	 */
	public static String postRequest(String strXml, String parameters,
			String RequestURL, boolean IfCompress) {

		String result_code;

		HttpURLConnection c = null;
		try {
			String strURL = "";
			if (parameters.compareTo("") == 0) {
				strURL = RequestURL;
			} else {
				strURL = RequestURL + "?" + parameters;
			}
			URL test = new URL(strURL);
			URL url = new URL(strURL);
			c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");

			c.setRequestMethod("POST");
		} catch (MalformedURLException e) {
			if (c != null)
				c.disconnect();
			return e.getMessage();
		} catch (IOException e) {
			if (c != null)
				c.disconnect();
			return e.getMessage() + "";
		} catch (Exception e) {
			if (c != null)
				c.disconnect();
			return e.getMessage();
		}

		c.setRequestProperty("content-type", "application/xml");
		if (IfCompress) {
			c.setRequestProperty("COMPRESS", "GZIP");
		}

		c.setDoOutput(true);
		c.setDoInput(true);

		try {
			c.connect();
			PrintWriter out;
			if (IfCompress) {
				out = new PrintWriter(new GZIPOutputStream(c.getOutputStream()));
			} else {
				out = new PrintWriter(c.getOutputStream());
			}
			out.print(strXml);
			out.flush();
			// Closing the writer also closes the GZIPOutputStream, which writes the gzip trailer;
			// without it a compressed body would be incomplete.
			out.close();
		} catch (IOException e) {
			c.disconnect();
			return e.getMessage() + "";
		} catch (Exception e) {
			c.disconnect();
			return e.getMessage();
		}
		try {
			int res = c.getResponseCode();
			if (res != 200) {
				c.disconnect();
				return res + "";
			}
			InputStream u = null;
			if (IfCompress) {
				u = new GZIPInputStream(c.getInputStream(), 1024);
			} else {
				u = c.getInputStream();
			}

			// The body is decoded with gzip only when IfCompress is set, matching how the request
			// body was encoded.
			result_code = c.getHeaderField("result-code");
			BufferedReader in = new BufferedReader(
					new InputStreamReader(u));

			StringBuffer buffer = new StringBuffer();

			String line = "";
			while ((line = in.readLine()) != null) {
				buffer.append(line + "\n");
			}
			c.disconnect();
			return buffer.toString().compareTo("") == 0 ? result_code
					: buffer.toString();
		} catch (IOException e) {
			c.disconnect();
			return e.getMessage() + "";
		} catch (Exception e) {
			c.disconnect();
			return e.getMessage();
		}

	}

}

/*
 * Fetches XML over HTTP and reads item elements out of it. getXmlFromUrl returns the whole body as
 * a string, or throws on any status other than 200. getItems passes that string to getDomElement
 * and then, for each item element, calls getValue once per requested tag, giving one map per item.
 * Nothing is kept between calls, so one parser may be reused or created fresh for each request.
 */
package com.example.androidhive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Fetches XML from the content server and reads its elements.
 */
public class XMLParser {

	/**
	 * With no parameters, the request stays a plain GET.
	 */
	public String getXmlFromUrl(String url) throws IOException {
		return getXmlFromUrl(url, null);
	}

	/**
	 * With parameters the request is a form POST, else a GET. A status other than 200 throws.
	 */
	public String getXmlFromUrl(String url, List<NameValuePair> params) throws IOException {
		// openConnection follows the JVM's http.proxyHost and http.proxyPort properties when they
		// are set, which is how Host routes these requests to its local content server.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (params != null) {
				StringBuilder form = new StringBuilder();
				for (NameValuePair pair : params) {
					// Puts an ampersand only between pairs; for example, the pairs ids[0]=9 and
					// ids[1]=7 encode to ids%5B0%5D=9&ids%5B1%5D=7.
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
				// Turning on output must happen before getOutputStream, and it also makes
				// HttpURLConnection send the request as a POST.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// getResponseCode is what sends the request and reads the status, so any answer other
			// than 200, including other 2xx codes, throws here with the URL in the message.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop; each chunk is copied
			// into the growing buffer.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is always decoded as UTF-8, whatever charset the response declares.
			return body.toString("UTF-8");
		} finally {
			// Disconnects in finally, so the connection is released on the error path as well.
			connection.disconnect();
		}
	}

	public Document getDomElement(String xml) throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/** The text of the first element with this tag below item, or "" when it has none. */
	public String getValue(Element item, String tag) {
		// Searches all descendants of item, not only its direct children, in document order, and
		// only the first match is used.
		NodeList n = item.getElementsByTagName(tag);
		if (n.getLength() == 0) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		// Joins the text and CDATA children of that element and skips the text of nested elements;
		// for example, a<![CDATA[<b>]]>c gives a<b>c.
		for (Node child = n.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		return text.toString();
	}

	/** Each item element as a map of the values of those given tags that it has, in document order. */
	public ArrayList<HashMap<String, String>> getItems(String xml, String... tags)
			throws ParserConfigurationException, SAXException, IOException {
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		// Finds item elements at any depth, including items nested inside other items.
		NodeList nl = getDomElement(xml).getElementsByTagName("item");
		for (int i = 0; i < nl.getLength(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			Element e = (Element) nl.item(i);
			for (String tag : tags) {
				// A tag the item lacks gets no key at all, so map.get returns null for it, while a
				// tag that is present but empty maps to an empty string.
				if (e.getElementsByTagName(tag).getLength() > 0) {
					map.put(tag, getValue(e, tag));
				}
			}
			items.add(map);
		}
		return items;
	}
}

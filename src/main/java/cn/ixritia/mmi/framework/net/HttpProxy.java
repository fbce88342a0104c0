/*
 * Sends GET and POST requests through one Apache HttpClient per instance and returns the body only
 * for status 200. httpPost and httpGet both go through execute, which drains and rejects any other
 * status or a missing entity; httpPostContent builds on httpPost and returns the body as UTF-8
 * text, or null on any failure. saveInputStream writes a stream to a file and closes both.
 */
package cn.ixritia.mmi.framework.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 访问服务器（httpclient 4.5）
 */
public class HttpProxy {

	/**
	 * Reused by every request of this instance.
	 */
	private HttpClient client = new DefaultHttpClient();

	/** POST 请求, 返回 UTF-8 的响应内容; 失败时返回 null */
	public String httpPostContent(String url) {
		try {
			// Reads the whole body into memory; a non-200 status also ends up as null, since
			// execute throws.
			return new String(EntityUtils.toByteArray(httpPost(url)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** POST 请求, 返回响应实体; 状态码不是 200 时抛出 IOException */
	public HttpEntity httpPost(String url) throws IOException {
		return execute(new HttpPost(url));
	}

	/** GET 请求, 返回响应实体; 状态码不是 200 时抛出 IOException */
	public HttpEntity httpGet(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	private HttpEntity execute(HttpUriRequest request) throws IOException {
		HttpResponse response = client.execute(request);
		int code = response.getStatusLine().getStatusCode();
		// Draining the entity frees the connection for reuse. A 404 throws an IOException with a
		// message like "HTTP 404 " followed by the request URI.
		if (code != HttpStatus.SC_OK || response.getEntity() == null) {
			EntityUtils.consumeQuietly(response.getEntity());
			throw new IOException("HTTP " + code + " " + request.getURI());
		}
		// The caller reads and consumes this entity.
		return response.getEntity();
	}

	/** 把输入流写入文件, 然后关闭输入流 */
	public void saveInputStream(InputStream is, File file) throws IOException {
		OutputStream os = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
		} finally {
			// Both streams are closed even when a read or write fails, including the input stream
			// the caller opened.
			os.close();
			is.close();
		}
	}
}

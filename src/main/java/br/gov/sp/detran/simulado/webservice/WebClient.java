package br.gov.sp.detran.simulado.webservice;

import android.util.Log;

import br.gov.sp.detran.simulado.io.StreamUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WebClient {

	private final String url;

	public WebClient(String url) {
		this.url = url;
	}

	/**
	 * Posts the SOAP envelope and returns the response body, or null when the call fails
	 * (connection error or a status outside 2xx).
	 */
	public String post(String soap) {

		HttpURLConnection connection = null;

		try {

			connection = (HttpURLConnection) new URL(enderecoServidor(url)).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");

			OutputStream out = connection.getOutputStream();
			try {
				out.write(soap.getBytes("UTF-8"));
			} finally {
				out.close();
			}

			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				return null;
			}

			return StreamUtils.readAsString(connection.getInputStream(), true);

		} catch (Exception e) {
			Log.e("WebClient", "post", e);
			return null;
		} finally {
			if (connection != null) connection.disconnect();
		}
	}

	/**
	 * When the system property simulado.servidor is set (e.g. "http://127.0.0.1:8089"), its scheme,
	 * host and port replace those of the url; path and query stay. Unset or empty, the url is
	 * returned as it is. Used by every request of this package.
	 */
	static String enderecoServidor(String url) throws MalformedURLException {
		String servidor = System.getProperty("simulado.servidor");
		if (servidor == null || servidor.isEmpty()) {
			return url;
		}
		return new URL(new URL(servidor), new URL(url).getFile()).toString();
	}
}

package br.gov.sp.detran.simulado.webservice;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import br.gov.sp.detran.simulado.io.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConsultasDetranHelper {

	/**
	 * True when there is an active network and it is connected.
	 */
	public boolean verificarConexao(Activity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Sends the JSON body with the given method and HTTP basic auth. The response is the body for a
	 * 2xx status and the error body otherwise. A failed connection throws IOException.
	 */
	public Retorno request(String url, String method, String user, String password, String json) throws IOException {

		HttpURLConnection connection = (HttpURLConnection) new URL(WebClient.enderecoServidor(url)).openConnection();

		try {

			connection.setRequestMethod(method);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			String credenciais = user + ":" + password;
			connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credenciais.getBytes("UTF-8"), Base64.NO_WRAP));

			OutputStream out = connection.getOutputStream();
			try {
				out.write(json.getBytes("UTF-8"));
			} finally {
				out.close();
			}

			int status = connection.getResponseCode();
			String response;
			if (status >= 200 && status < 300) {
				response = StreamUtils.readAsString(connection.getInputStream(), true);
			} else {
				response = StreamUtils.readAsString(connection.getErrorStream(), true);
			}

			return new Retorno(status, response);

		} finally {
			connection.disconnect();
		}
	}
}

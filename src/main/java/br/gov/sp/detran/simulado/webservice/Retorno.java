package br.gov.sp.detran.simulado.webservice;

/**
 * HTTP status code and response body of a request made by ConsultasDetranHelper.
 */
public class Retorno {

	private final int statusCode;
	private final String response;

	public Retorno(int statusCode, String response) {
		this.statusCode = statusCode;
		this.response = response;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponse() {
		return response;
	}
}

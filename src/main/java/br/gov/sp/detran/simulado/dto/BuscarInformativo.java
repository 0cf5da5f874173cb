/*
 * Holds three string values, hash, app and appFinal, that Gson reads and writes under JSON keys of
 * the same names; @Expose keeps them included when Gson is built to skip fields without that
 * annotation.
 */
package br.gov.sp.detran.simulado.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuscarInformativo implements Serializable {

	@Expose
	@SerializedName("hash")
	private String hash;

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	@Expose
	@SerializedName("app")
	private String app;

	@Expose
	@SerializedName("appFinal")
	private String appFinal;

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getAppFinal() {
		return appFinal;
	}

	public void setAppFinal(String appFinal) {
		this.appFinal = appFinal;
	}
}

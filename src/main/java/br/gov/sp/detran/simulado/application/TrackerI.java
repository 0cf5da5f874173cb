/*
 * Declares a tracker that sends a map of string parameters.
 */
package br.gov.sp.detran.simulado.application;

import java.util.Map;

public interface TrackerI {
	
	void send(Map<String, String> params);

}

/*
 * Callback through which ProvaTask delivers a loaded ProvaBean to its caller.
 */
package br.gov.sp.detran.simulado.task;

import br.gov.sp.detran.simulado.model.ProvaBean;

public interface ProvaDelegate {

	void lidaComRetornoProva(ProvaBean prova);
	
}

/*
 * Callback that receives the list of test types once loaded.
 */
package br.gov.sp.detran.simulado.task;

import br.gov.sp.detran.simulado.model.TipoProvaBean;

import java.util.List;

public interface TipoProvaDelegate {

	public void lidaComRetornoTipoProva(List<TipoProvaBean> tipos);
}

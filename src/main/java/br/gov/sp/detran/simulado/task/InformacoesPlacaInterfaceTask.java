/*
 * Callback receiving the loaded InformacaoPlaca list, which may be null.
 */
package br.gov.sp.detran.simulado.task;

import br.gov.sp.detran.simulado.model.InformacaoPlaca;

import java.util.List;

public interface InformacoesPlacaInterfaceTask {
    public void onTaskComplete(List<InformacaoPlaca> informacoes);
}

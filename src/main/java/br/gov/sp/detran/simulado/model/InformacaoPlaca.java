package br.gov.sp.detran.simulado.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One sign from assets/json/informacoes_placas.txt, filled by Gson. nome is the image file name
 * without ".gif".
 */
public class InformacaoPlaca {

    @Expose
    @SerializedName("nome")
    private String nome;

    @Expose
    @SerializedName("definicao")
    private String definicao;

    public String getNome() {
        return nome;
    }

    public String getDefinicao() {
        return definicao;
    }
}

package br.gov.sp.detran.simulado.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The image as a Base64 string, decoded by InformativoActivity.
 */
public class ImagemInformativo {

    @Expose
    @SerializedName("imagem")
    private String imagem;

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }
}

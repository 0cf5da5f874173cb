/*
 * Holds a notice together with the request outcome and local bookkeeping in one mutable object
 * with getters and setters. The three @Expose fields map by name to JSON keys, and imagem is a
 * nested object rather than a string.
 */
package br.gov.sp.detran.simulado.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only hash, texto and imagem come from the informativo service. codigo and mensagem carry the
 * outcome of the request, and naoExibirNovamente and idLocal belong to the stored copy.
 */
public class Informativo {

    @Expose
    @SerializedName("hash")
    private String hash;

    @Expose
    @SerializedName("texto")
    private String texto;

    @Expose
    @SerializedName("imagem")
    private ImagemInformativo imagem;

    /**
     * A Gson instance built with excludeFieldsWithoutExposeAnnotation skips these fields. codigo
     * then stays 0, and the others stay null until they are set in code.
     */
    private int codigo;
    private String mensagem;
    /**
     * These are Integer rather than int, so they can be null, and callers that unbox them must
     * check first.
     */
    private Integer naoExibirNovamente;
    private Integer idLocal;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public ImagemInformativo getImagem() {
        return imagem;
    }

    public void setImagem(ImagemInformativo imagem) {
        this.imagem = imagem;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public Integer getNaoExibirNovamente() {
        return naoExibirNovamente;
    }

    public void setNaoExibirNovamente(Integer naoExibirNovamente) {
        this.naoExibirNovamente = naoExibirNovamente;
    }

    public Integer getIdLocal() {
        return idLocal;
    }

    public void setIdLocal(Integer idLocal) {
        this.idLocal = idLocal;
    }
}

/*
 * Holds one titled group of traffic-code entries and can be passed between screens as a
 * Parcelable. Its nested ArtigoBean list is written and read through ArtigoBean.CREATOR.
 */
package br.gov.sp.detran.simulado.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One group of the traffic code, filled by Gson from assets/json/ctb.json: nome, descricao and
 * its artigos.
 */
public class CtbBean implements Parcelable {

    private String nome;
    private String descricao;
    private List<ArtigoBean> artigos;

    /**
     * Reads nome, descricao and the article list in the order writeToParcel writes them, and a
     * list written as null comes back null.
     */
    protected CtbBean(Parcel in) {
        nome = in.readString();
        descricao = in.readString();
        artigos = in.createTypedArrayList(ArtigoBean.CREATOR);
    }

    public String getNome() {
        return nome;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<ArtigoBean> getArtigos() {
        return artigos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nome);
        dest.writeString(descricao);
        dest.writeTypedList(artigos);
    }

    public static final Parcelable.Creator<CtbBean> CREATOR = new Parcelable.Creator<CtbBean>() {
        @Override
        public CtbBean createFromParcel(Parcel in) {
            return new CtbBean(in);
        }

        @Override
        public CtbBean[] newArray(int size) {
            return new CtbBean[size];
        }
    };
}

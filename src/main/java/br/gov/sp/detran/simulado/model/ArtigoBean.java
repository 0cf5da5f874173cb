/*
 * Carries one traffic-code entry (a type flag, a number and its text) as read-only data passed
 * between screens through a Parcel. There are no setters, and within this class only the Parcel
 * constructor assigns the fields.
 */
package br.gov.sp.detran.simulado.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An article (tipo 0) or an annex (any other tipo) of the traffic code. Annexes are numbered
 * from Constantes.DELTA_ANEXO. The Parcel form follows the presence-byte layout used by
 * ProvaBean.
 */
public class ArtigoBean implements Parcelable {

    private Integer tipo;
    private Integer numero;
    private String texto;

    /**
     * Mirrors writeToParcel field by field. A zero presence byte gives null, so tipo and numero
     * can come back null, and callers that unbox them must allow for that.
     */
    protected ArtigoBean(Parcel in) {
        if (in.readByte() == 0) {
            tipo = null;
        } else {
            tipo = in.readInt();
        }
        if (in.readByte() == 0) {
            numero = null;
        } else {
            numero = in.readInt();
        }
        texto = in.readString();
    }

    public Integer getTipo() {
        return tipo;
    }

    public Integer getNumero() {
        return numero;
    }

    public String getTexto() {
        return texto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte comes before each Integer so that null survives the round trip, while
        // texto uses writeString, which carries null by itself.
        if (tipo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tipo);
        }
        if (numero == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(numero);
        }
        dest.writeString(texto);
    }

    public static final Parcelable.Creator<ArtigoBean> CREATOR = new Parcelable.Creator<ArtigoBean>() {
        @Override
        public ArtigoBean createFromParcel(Parcel in) {
            return new ArtigoBean(in);
        }

        @Override
        public ArtigoBean[] newArray(int size) {
            return new ArtigoBean[size];
        }
    };
}

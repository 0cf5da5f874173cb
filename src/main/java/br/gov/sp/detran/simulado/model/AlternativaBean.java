/*
 * Holds one answer option of a question: its own code, the code of the question it belongs to and
 * its text. It can be duplicated with clone and passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order for the object to
 * survive the trip.
 */
package br.gov.sp.detran.simulado.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

/**
 * Both Serializable and Parcelable; the Parcel form follows the presence-byte layout used by
 * ProvaBean: two Integers, then the text.
 */
public class AlternativaBean implements Serializable, Cloneable, Parcelable {

    private Integer codAlternativa;
    private Integer codQuestao;
    private String alternativa;

    public AlternativaBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: a presence byte then an int for each
     * Integer, then the string. A zero byte restores null rather than a default of 0.
     */
    protected AlternativaBean(Parcel in) {
        if (in.readByte() == 0) {
            codAlternativa = null;
        } else {
            codAlternativa = in.readInt();
        }
        if (in.readByte() == 0) {
            codQuestao = null;
        } else {
            codQuestao = in.readInt();
        }
        alternativa = in.readString();
    }

    public Integer getCodAlternativa() {
        return codAlternativa;
    }

    public void setCodAlternativa(Integer codAlternativa) {
        this.codAlternativa = codAlternativa;
    }

    public Integer getCodQuestao() {
        return codQuestao;
    }

    public void setCodQuestao(Integer codQuestao) {
        this.codQuestao = codQuestao;
    }

    public String getAlternativa() {
        return alternativa;
    }

    public void setAlternativa(String alternativa) {
        this.alternativa = alternativa;
    }

    @Override
    public AlternativaBean clone() {
        try {
            // Object.clone makes a shallow copy, so the Integer and String fields are shared with
            // the original; both types are immutable.
            return (AlternativaBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached while the class implements Cloneable.
            Log.e("AlternativaBean#clone()", e.getMessage(), e);
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: codAlternativa 7 with a null codQuestao writes byte 1, int 7, byte 0, then the
        // text, so the reader skips the int for the missing code.
        if (codAlternativa == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(codAlternativa);
        }
        if (codQuestao == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(codQuestao);
        }
        dest.writeString(alternativa);
    }

    public static final Parcelable.Creator<AlternativaBean> CREATOR = new Parcelable.Creator<AlternativaBean>() {
        @Override
        public AlternativaBean createFromParcel(Parcel in) {
            return new AlternativaBean(in);
        }

        @Override
        public AlternativaBean[] newArray(int size) {
            return new AlternativaBean[size];
        }
    };
}

/*
 * Holds one question: Integer codes, text, the ordemAlternativas string, the correct and answered
 * alternative codes, and a list of AlternativaBean. It is Serializable and Parcelable, and the
 * Parcel constructor and writeToParcel must keep the same field order. equals and hashCode use
 * only codQuestao, so copies made by clone compare equal to the original. clone is shallow: the
 * alternatives list stays shared until a caller replaces it, as ProvaBean.clone does.
 */
package br.gov.sp.detran.simulado.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QuestaoBean implements Serializable, Cloneable, Parcelable {

    /**
     * The only field used by equals and hashCode.
     */
    private Integer codQuestao;
    private Integer codAssunto;
    private String pergunta;
    /**
     * ProvaBean.clone fills this with the alternative codes in list order, each followed by a
     * comma.
     */
    private String ordemAlternativas;
    private Integer alternativaCorreta;
    private Integer alternativaRespondida;
    private String nomeAssunto;
    private List<AlternativaBean> alternativaBeans;

    /**
     * Reads in the order writeToParcel writes. Each nullable Integer is preceded by a presence
     * byte, where 0 means null.
     */
    protected QuestaoBean(Parcel in) {
        if (in.readByte() == 0) {
            codQuestao = null;
        } else {
            codQuestao = in.readInt();
        }
        if (in.readByte() == 0) {
            codAssunto = null;
        } else {
            codAssunto = in.readInt();
        }
        pergunta = in.readString();
        ordemAlternativas = in.readString();

        if (in.readByte() == 0) {
            alternativaCorreta = null;
        } else {
            alternativaCorreta = in.readInt();
        }

        if (in.readByte() == 0) {
            alternativaRespondida = null;
        } else {
            alternativaRespondida = in.readInt();
        }

        nomeAssunto = in.readString();
        alternativaBeans = in.createTypedArrayList(AlternativaBean.CREATOR);
    }

    public QuestaoBean() {

    }

    public Integer getCodQuestao() {
        return codQuestao;
    }

    public void setCodQuestao(Integer codQuestao) {
        this.codQuestao = codQuestao;
    }

    public Integer getCodAssunto() {
        return codAssunto;
    }

    public void setCodAssunto(Integer codAssunto) {
        this.codAssunto = codAssunto;
    }

    public String getPergunta() {
        return pergunta;
    }

    public void setPergunta(String pergunta) {
        this.pergunta = pergunta;
    }

    public List<AlternativaBean> getAlternativaBeans() {
        return alternativaBeans;
    }

    public void setAlternativaBeans(List<AlternativaBean> alternativaBeans) {
        this.alternativaBeans = alternativaBeans;
    }

    public String getOrdemAlternativas() {
        return ordemAlternativas;
    }

    public void setOrdemAlternativas(String ordemAlternativas) {
        this.ordemAlternativas = ordemAlternativas;
    }

    public Integer getAlternativaCorreta() {
        return alternativaCorreta;
    }

    public void setAlternativaCorreta(Integer alternativaCorreta) {
        this.alternativaCorreta = alternativaCorreta;
    }

    public Integer getAlternativaRespondida() {
        return alternativaRespondida;
    }

    public void setAlternativaRespondida(Integer alternativaRespondida) {
        this.alternativaRespondida = alternativaRespondida;
    }

    public void addAlternativaBean(AlternativaBean alternativa) {
        // The list is created on first add, so a bean built with the no-argument constructor can
        // collect alternatives without setup.
        if(alternativaBeans == null) alternativaBeans = new ArrayList<AlternativaBean>();
        alternativaBeans.add(alternativa);
    }

    public String getNomeAssunto() {
        return nomeAssunto;
    }

    public void setNomeAssunto(String nomeAssunto) {
        this.nomeAssunto = nomeAssunto;
    }

    /**
     * super.clone copies references, so the copy shares alternativaBeans and its elements with
     * this object.
     */
    @Override
    public QuestaoBean clone() {
        try {
            return (QuestaoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // The failure is logged and null is returned instead of throwing.
            Log.e("QuestaoBean#clone()", e.getMessage(), e);
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must mirror the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (codQuestao == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(codQuestao);
        }
        if (codAssunto == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(codAssunto);
        }
        dest.writeString(pergunta);
        dest.writeString(ordemAlternativas);

        if (alternativaCorreta == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(alternativaCorreta);
        }

        if (alternativaRespondida == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(alternativaRespondida);
        }

        dest.writeString(nomeAssunto);
        // Each AlternativaBean writes itself, and a null list is written as a null marker.
        dest.writeTypedList(alternativaBeans);
    }

    public static final Parcelable.Creator<QuestaoBean> CREATOR = new Parcelable.Creator<QuestaoBean>() {
        @Override
        public QuestaoBean createFromParcel(Parcel in) {
            return new QuestaoBean(in);
        }

        @Override
        public QuestaoBean[] newArray(int size) {
            return new QuestaoBean[size];
        }
    };

    /**
     * Two questions with the same codQuestao are equal whatever their other fields hold. Two with
     * a null codQuestao are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        QuestaoBean that = (QuestaoBean) obj;
        return Objects.equals(codQuestao, that.codQuestao);
    }

    @Override
    public int hashCode() {
        // Built from the same single field as equals, so equal objects always give the same hash.
        return Objects.hash(codQuestao);
    }

}

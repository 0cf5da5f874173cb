/*
 * Groups the questions of one exam subject with its name, its description and two per-subject
 * counters, for questions and correct answers. Questions are appended through addQuestaoBean or
 * replaced with setQuestaoBeans. The whole object, its question list included, travels as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order, and the
 * nested list relies on QuestaoBean.CREATOR.
 */
package br.gov.sp.detran.simulado.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcel layout follows ProvaBean: the nullable code as a presence byte and int, the two
 * strings, the questions as a typed list, then the two totals.
 */
public class AssuntoBean implements Parcelable {

    private Integer codAssunto;
    private String nomeAssunto;
    private String descricaoAssunto;
    private List<QuestaoBean> questaoBeans;
    /**
     * Both counters are plain ints that start at 0. This class never updates them itself; only
     * callers through the setters, or the Parcel constructor, change them.
     */
    private int totalQuestoesPorAssunto;
    private int totalAcertosPorAssunto;

    public AssuntoBean() {
    }

    protected AssuntoBean(Parcel in) {
        if (in.readByte() == 0) {
            codAssunto = null;
        } else {
            codAssunto = in.readInt();
        }
        nomeAssunto = in.readString();
        descricaoAssunto = in.readString();
        // A list written as null is read back as null, which callers take as "no questions".
        questaoBeans = in.createTypedArrayList(QuestaoBean.CREATOR);
        totalQuestoesPorAssunto = in.readInt();
        totalAcertosPorAssunto = in.readInt();
    }

    public Integer getCodAssunto() {
        return codAssunto;
    }

    public void setCodAssunto(Integer codAssunto) {
        this.codAssunto = codAssunto;
    }

    public String getNomeAssunto() {
        return nomeAssunto;
    }

    public void setNomeAssunto(String nomeAssunto) {
        this.nomeAssunto = nomeAssunto;
    }

    /**
     * There is no getter for descricaoAssunto, but the value is still carried through the Parcel
     * round trip.
     */
    public void setDescricaoAssunto(String descricaoAssunto) {
        this.descricaoAssunto = descricaoAssunto;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect this object.
     * It is null until the first add or set.
     */
    public List<QuestaoBean> getQuestaoBeans() {
        return questaoBeans;
    }

    public void setQuestaoBeans(List<QuestaoBean> questaoBeans) {
        this.questaoBeans = questaoBeans;
    }

    public void addQuestaoBean(QuestaoBean questao) {
        // The list is created on the first add, so a subject with no questions keeps null.
        if(questaoBeans == null) questaoBeans = new ArrayList<QuestaoBean>();
        questaoBeans.add(questao);
    }

    public int getTotalQuestoesPorAssunto() {
        return totalQuestoesPorAssunto;
    }

    public void setTotalQuestoesPorAssunto(int totalQuestoesPorAssunto) {
        this.totalQuestoesPorAssunto = totalQuestoesPorAssunto;
    }

    public int getTotalAcertosPorAssunto() {
        return totalAcertosPorAssunto;
    }

    public void setTotalAcertosPorAssunto(int totalAcertosPorAssunto) {
        this.totalAcertosPorAssunto = totalAcertosPorAssunto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (codAssunto == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(codAssunto);
        }
        dest.writeString(nomeAssunto);
        dest.writeString(descricaoAssunto);
        // writeTypedList writes a null marker for a null list, and otherwise the size followed by
        // each QuestaoBean, which createTypedArrayList reads back in the constructor.
        dest.writeTypedList(questaoBeans);
        dest.writeInt(totalQuestoesPorAssunto);
        dest.writeInt(totalAcertosPorAssunto);
    }

    public static final Parcelable.Creator<AssuntoBean> CREATOR = new Parcelable.Creator<AssuntoBean>() {
        @Override
        public AssuntoBean createFromParcel(Parcel in) {
            return new AssuntoBean(in);
        }

        @Override
        public AssuntoBean[] newArray(int size) {
            return new AssuntoBean[size];
        }
    };
}

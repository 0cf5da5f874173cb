/*
 * Holds a list of QuestaoBean, Integer counters, a Date, a three-state Boolean, strings and a list
 * of AssuntoBean. It travels between Android components as a Parcelable and can be deep-copied
 * with clone. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, with a presence byte before each nullable Integer. clone copies the question and
 * alternative lists, so changes to the copy's questions do not reach the original. It also
 * rebuilds each question's ordemAlternativas from the copied alternatives.
 */
package br.gov.sp.detran.simulado.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProvaBean implements Cloneable, Parcelable {

    private Integer id;
    private Integer codTipoProva;
    private Integer tempoProva;
    private List<QuestaoBean> questoesProva;
    private Integer totalAcertos;
    private Integer totalErros;
    private Integer totalNaoRespondidas;
    /**
     * Sent through a Parcel as epoch milliseconds, with 0 written in place of null.
     */
    private Date dataRealizada;
    /**
     * Three states: null, true or false. Each state gets its own byte in the Parcel.
     */
    private Boolean favorito;
    private String tempoRealizado;
    private String nomeAssunto = null;
    private List<AssuntoBean> assuntos;

    public ProvaBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. For each Integer, a 0 byte means
     * null and any other byte means an int follows.
     */
    protected ProvaBean(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            codTipoProva = null;
        } else {
            codTipoProva = in.readInt();
        }
        if (in.readByte() == 0) {
            tempoProva = null;
        } else {
            tempoProva = in.readInt();
        }
        if (in.readByte() == 0) {
            totalAcertos = null;
        } else {
            totalAcertos = in.readInt();
        }
        if (in.readByte() == 0) {
            totalErros = null;
        } else {
            totalErros = in.readInt();
        }
        if (in.readByte() == 0) {
            totalNaoRespondidas = null;
        } else {
            totalNaoRespondidas = in.readInt();
        }
        byte tmpFavorito = in.readByte();
        // Byte 1 gives true and any other non-zero byte gives false. writeToParcel writes 2 for
        // false.
        favorito = tmpFavorito == 0 ? null : tmpFavorito == 1;
        tempoRealizado = in.readString();
        nomeAssunto = in.readString();
        // createTypedArrayList returns null when the writer wrote a null list.
        questoesProva = in.createTypedArrayList(QuestaoBean.CREATOR);
        assuntos = in.createTypedArrayList(AssuntoBean.CREATOR);
        long tmpDataRealizada = in.readLong();
        // The 0 marker that writeToParcel writes for a missing date is turned back into null here.
        dataRealizada = tmpDataRealizada != 0 ? new Date(tmpDataRealizada) : null;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCodTipoProva() {
        return codTipoProva;
    }

    public void setCodTipoProva(Integer codTipoProva) {
        this.codTipoProva = codTipoProva;
    }

    public Integer getTempoProva() {
        return tempoProva;
    }

    public void setTempoProva(Integer tempoProva) {
        this.tempoProva = tempoProva;
    }

    public List<QuestaoBean> getQuestoesProva() {
        return questoesProva;
    }

    public void setQuestoesProva(List<QuestaoBean> questoesProva) {
        this.questoesProva = questoesProva;
    }

    public Integer getTotalAcertos() {
        return totalAcertos;
    }

    public void setTotalAcertos(Integer totalAcertos) {
        this.totalAcertos = totalAcertos;
    }

    public Integer getTotalErros() {
        return totalErros;
    }

    public void setTotalErros(Integer totalErros) {
        this.totalErros = totalErros;
    }

    public Integer getTotalNaoRespondidas() {
        return totalNaoRespondidas;
    }

    public void setTotalNaoRespondidas(Integer totalNaoRespondidas) {
        this.totalNaoRespondidas = totalNaoRespondidas;
    }

    public Date getDataRealizada() {
            return dataRealizada;
    }

    public void setDataRealizada(Date dataRealizada) {
            this.dataRealizada = dataRealizada;
    }

    public Boolean getFavorito() {
        return favorito;
    }

    public void setFavorito(Boolean favorito) {
        this.favorito = favorito;
    }

    public String getTempoRealizado() {
        return tempoRealizado;
    }

    public void setTempoRealizado(String tempoRealizado) {
        this.tempoRealizado = tempoRealizado;
    }

    public String getNomeAssunto() {
        return nomeAssunto;
    }

    public void setNomeAssunto(String nomeAssunto) {
        this.nomeAssunto = nomeAssunto;
    }

    public List<AssuntoBean> getAssuntos() {
        return assuntos;
    }

    public void setAssuntos(List<AssuntoBean> assuntos) {
        this.assuntos = assuntos;
    }

    /**
     * super.clone copies every field by reference. This includes the assuntos list and the Date,
     * which stay shared with the original. questoesProva and each question's alternatives list
     * must be non-null, or the size() calls throw NullPointerException.
     */
    @Override
    public ProvaBean clone() {
        try {
            ProvaBean obj = (ProvaBean) super.clone();

            List<QuestaoBean> questoesList = new ArrayList<>();
            // Cloning each question first means the edits below touch only the copies.
            for(int i = 0; i < obj.getQuestoesProva().size(); i++) {
                questoesList.add(obj.getQuestoesProva().get(i).clone());
            }
            obj.setQuestoesProva(questoesList);

            for(int i = 0; i < obj.getQuestoesProva().size(); i++) {
                // Clearing the string makes the concatenation below start fresh for each question.
                obj.getQuestoesProva().get(i).setOrdemAlternativas(null);
                List<AlternativaBean> alternativasList = new ArrayList<>();
                for(int x = 0; x < obj.getQuestoesProva().get(i).getAlternativaBeans().size(); x++) {
                    alternativasList.add(obj.getQuestoesProva().get(i).getAlternativaBeans().get(x).clone());
                    // On the first alternative the value is null, so it becomes "" before
                    // appending. For alternatives with codes 3, 1, 2 the result is "3,1,2,", with
                    // a trailing comma.
                    String ordemAlternativas = obj.getQuestoesProva().get(i).getOrdemAlternativas() != null ? obj.getQuestoesProva().get(i).getOrdemAlternativas() : "";
                    obj.getQuestoesProva().get(i).setOrdemAlternativas(
                            ordemAlternativas + obj.getQuestoesProva().get(i).getAlternativaBeans().get(x).getCodAlternativa() + ","

                    );
                }
                // Replaces the list the question still shares with the original, because
                // QuestaoBean.clone is shallow.
                obj.getQuestoesProva().get(i).setAlternativaBeans(alternativasList);
            }

            return obj;
        } catch (CloneNotSupportedException e) {
            // On this branch the method returns null rather than throwing, so callers must handle
            // a null copy.
            return null;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Write order must match the Parcel constructor field for field. Adding, removing or
     * reordering a field here without the same change there breaks reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (codTipoProva == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(codTipoProva);
        }
        if (tempoProva == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tempoProva);
        }
        if (totalAcertos == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(totalAcertos);
        }
        if (totalErros == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(totalErros);
        }
        if (totalNaoRespondidas == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(totalNaoRespondidas);
        }

        // Encodes null as 0, true as 1 and false as 2.
        dest.writeByte((byte) (favorito == null ? 0 : favorito ? 1 : 2));
        dest.writeString(tempoRealizado);
        dest.writeString(nomeAssunto);
        // Each element is written by its own writeToParcel, and a null list is written as a null
        // marker.
        dest.writeTypedList(questoesProva);
        dest.writeTypedList(assuntos);

        dest.writeLong(dataRealizada != null ? dataRealizada.getTime() : 0L);
    }

    /**
     * Used by Parcel to rebuild instances, for example when a ProvaBean sits in a Bundle or an
     * Intent.
     */
    public static final Parcelable.Creator<ProvaBean> CREATOR = new Parcelable.Creator<ProvaBean>() {
        @Override
        public ProvaBean createFromParcel(Parcel in) {
            return new ProvaBean(in);
        }

        @Override
        public ProvaBean[] newArray(int size) {
            return new ProvaBean[size];
        }
    };
}

/*
 * Serializable holder of four String fields, each with a plain getter and setter. The setters do
 * no checks, so any field stays null until it is set.
 */
package br.gov.sp.detran.simulado.model;

import java.io.Serializable;

public class FacebookBean implements Serializable {

    /**
     * Stores a String value, not a view object.
     */
    private String profilePictureView;
    private String txtNameUser;
    /**
     * Kept as text, so callers that need a number must convert it themselves.
     */
    private String txtPosicaoRanking;
    private String txtPontuacaoUser;

    public String getProfilePictureView() {
        return profilePictureView;
    }

    public void setProfilePictureView(String profilePictureView) {
        this.profilePictureView = profilePictureView;
    }

    public String getTxtPosicaoRanking() {
        return txtPosicaoRanking;
    }

    public void setTxtPosicaoRanking(String txtPosicaoRanking) {
        this.txtPosicaoRanking = txtPosicaoRanking;
    }

    public String getTxtNameUser() {
        return txtNameUser;
    }

    public void setTxtNameUser(String txtNameUser) {
        this.txtNameUser = txtNameUser;
    }

    public String getTxtPontuacaoUser() {
        return txtPontuacaoUser;
    }

    public void setTxtPontuacaoUser(String txtPontuacaoUser) {
        this.txtPontuacaoUser = txtPontuacaoUser;
    }
}

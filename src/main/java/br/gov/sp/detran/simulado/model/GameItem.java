/*
 * Plain mutable state of one card: an id, the pairing name, two bitmaps, a description and three
 * flags that the game code reads and sets. It holds no logic, so its callers decide which bitmap
 * is drawn and when a pair counts as matched.
 */
package br.gov.sp.detran.simulado.model;

import android.graphics.Bitmap;

/**
 * One card of the memory game. Two cards share a nome; bitmapPlaca shows while the card is
 * selecionada, bitmapDefault otherwise.
 */
public class GameItem {

    private int id;
    private String nome;
    /**
     * Bitmaps are held by reference, so two cards given the same Bitmap object share it.
     */
    private Bitmap bitmapPlaca;
    private Bitmap bitmapDefault;
    private String descricao;
    private boolean selecionada;
    /**
     * correta, like selecionada and animarInicio, starts false and changes only through its
     * setter.
     */
    private boolean correta;
    private boolean animarInicio;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Bitmap getBitmapPlaca() {
        return bitmapPlaca;
    }

    public void setBitmapPlaca(Bitmap bitmapPlaca) {
        this.bitmapPlaca = bitmapPlaca;
    }

    public Bitmap getBitmapDefault() {
        return bitmapDefault;
    }

    public void setBitmapDefault(Bitmap bitmapDefault) {
        this.bitmapDefault = bitmapDefault;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isSelecionada() {
        return selecionada;
    }

    public void setSelecionada(boolean selecionada) {
        this.selecionada = selecionada;
    }

    public boolean isCorreta() {
        return correta;
    }

    public void setCorreta(boolean correta) {
        this.correta = correta;
    }

    public boolean isAnimarInicio() {
        return animarInicio;
    }

    public void setAnimarInicio(boolean animarInicio) {
        this.animarInicio = animarInicio;
    }
}

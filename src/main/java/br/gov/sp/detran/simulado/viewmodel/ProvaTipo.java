/*
 * Fixed set of exam types, each bundling a title, a numeric code, a label, a start-button string
 * resource, minute, question and correct-answer counts, and an array of info-text string
 * resources. NULL is an empty constant with code 0, zero counts and no info texts; getByCod
 * returns it for a null code.
 */
package br.gov.sp.detran.simulado.viewmodel;

import br.gov.sp.detran.simulado.R;

public enum ProvaTipo {
    /**
     * For example, RENOVACAO has code 7, 40 minutes, 30 questions and 21 as its correct-answer
     * count, plus four info texts.
     */
    RENOVACAO("Renovação", 7, "Renovacao", R.string.renovacao_btn_text, 40, 30, 21, renovacaoInfoTextsResIds()),
    PRIMEIRA_HABILITACAO("1° Habilitação", 3, "Primeira Habilitacao", R.string.primeira_habilitacao_btn_text, 40, 30, 21, primeiraHabilitacaoInfoTextsResIds()),
    ACC("Acc Autorização para Conduzir Ciclomotor", 6, "ACC - Autorização para Conduzir Ciclomotor", R.string.acc_btn_text, 60, 15, 9, accInfoTextsResIds()),
    NULL("", 0, "", 0, 0, 0, 0, new int[0]);

    public final String titulo;
    public final int cod;
    public final String label;
    public final int comecarTextoResId;
    public final int minutos;
    public final int questoes;
    public final int acertos;
    public final int[] infoTextsResIds;

    /**
     * Each helper call builds a new array, so every constant gets its own array of string resource
     * ids.
     */
    private static int[] accInfoTextsResIds() {
        return new int[]{R.string.txt_acc_1, R.string.txt_acc_2};
    }

    private static int[] renovacaoInfoTextsResIds() {
        return new int[]{R.string.txt_renovacao_1, R.string.txt_renovacao_2,
                R.string.txt_renovacao_3, R.string.txt_renovacao_4};
    }

    private static int[] primeiraHabilitacaoInfoTextsResIds() {
        return new int[]{R.string.txt_primeira_habilitacao};
    }

    ProvaTipo(String titulo, int cod, String label, int comecarTextoResId, int minutos,
              int questoes, int acertos, int[] infoTextsResIds) {
        this.titulo = titulo;
        this.cod = cod;
        this.label = label;
        this.comecarTextoResId = comecarTextoResId;
        this.minutos = minutos;
        this.questoes = questoes;
        this.acertos = acertos;
        this.infoTextsResIds = infoTextsResIds;
    }

    /**
     * A null code gives NULL, while a code that matches no constant gives null, so callers must
     * handle both; getByCod(3) gives PRIMEIRA_HABILITACAO and getByCod(0) gives NULL through its
     * code 0.
     */
    public static ProvaTipo getByCod(Integer codProva) {
        if (codProva == null) return NULL;
        for (ProvaTipo tipo : values()) {
            // codProva is unboxed here and compared as a plain int.
            if (tipo.cod == codProva) return tipo;
        }
        return null;
    }
}

/*
 * Reads and writes practice-exercise answers in TB_EXERCICIO, and the saved question and
 * alternative orders in TB_ORDEM_QUESTOES and TB_ORDEM_ALTERNATIVAS. All of it goes through one
 * writable handle opened from CoreDao in the constructor. Each public method closes that handle
 * before returning, so an instance serves one public call and a second call needs a new
 * ExercicioDao. getAlternativaRespondidaPrivate leaves the handle open, so
 * getAlternativaRespondida and getAlternativasRespondidas can share the lookup and close once.
 */
package br.gov.sp.detran.simulado.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.detran.simulado.model.QuestaoBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExercicioDao {
	private final SQLiteDatabase bd;

	/**
	 * Index order matters: the methods below pick columns by position, so [2] is id_questao and
	 * [4] is alter_selecionada.
	 */
	static final private String[] COLS_EXERCICIO = new String[] { "_id", "id_assunto",
			"id_questao", "alter_correta", "alter_selecionada", "datarealizada" };

	private static final String[] COLS_ORDEM_ALTERNATIVAS = new String[] { "id_questao", "ordem" };

	private static final String[] COLS_ORDEM_QUESTOES = new String[] { "id_assunto", "ordem" };

	public ExercicioDao(Context context) {
		CoreDao coreDao = new CoreDao(context);
		bd = coreDao.getWritableDatabase();
	}

	public void inserirExercicios(QuestaoBean questao) {
		// Monta o objeto de insercao.
		ContentValues values = new ContentValues();
		values.put(COLS_EXERCICIO[1], questao.getCodAssunto());
		values.put(COLS_EXERCICIO[2], questao.getCodQuestao());
		values.put(COLS_EXERCICIO[3], questao.getAlternativaCorreta());
		values.put(COLS_EXERCICIO[4], questao.getAlternativaRespondida());
		// The timestamp is the device's local time as yyyy-MM-dd HH:mm:ss text.
		SimpleDateFormat formatDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		values.put(COLS_EXERCICIO[5], formatDB.format(new Date()));
		
		// Acts as an upsert keyed only by id_questao. A question's row is overwritten with the new
		// subject, answer and timestamp, and a row is inserted only when no update matched.
		int rowsUpdated = bd.update("TB_EXERCICIO", values, COLS_EXERCICIO[2] + " = ?", new String[]{String.valueOf(questao.getCodQuestao())});
		if (rowsUpdated == 0) {
			bd.insert("TB_EXERCICIO", null, values);
		}
		bd.close();
	}
	
	public int getAlternativaRespondida(int codAssunto, int codQuestao) {
		int alternativaResp = getAlternativaRespondidaPrivate(codAssunto, codQuestao);
		bd.close();
		return alternativaResp;
	}

	private int getAlternativaRespondidaPrivate(int codAssunto, int codQuestao) {
		String table = "TB_EXERCICIO";
		String[] columns = COLS_EXERCICIO;
		String selection = "id_assunto = ? AND id_questao = ?";
		String[] selArgs = {String.valueOf(codAssunto), String.valueOf(codQuestao)};
		Cursor cursor = bd.query(table, columns, selection, selArgs, null, null, null);

		// Returns 0 when the subject and question have no row, the same value
		// countQuestoesCorretasIncorretas treats as unanswered.
		int alternativaResp = 0;
		if (cursor.moveToFirst()) {
			alternativaResp = cursor.getInt(cursor.getColumnIndex("alter_selecionada"));
		}
		
		cursor.close();
		return alternativaResp;
	}

	/**
	 * Faz um select na tabela de exercicios e retorna um array de Inteiros.
	 * @return O primeiro item [0] do array é o numero de respostas corretas, e o segundo [1] a quantidade de questoes incorretas.
	 */
	public int[] countQuestoesCorretasIncorretas() {
		String table = "TB_EXERCICIO";
		String[] columns = {"alter_correta", "alter_selecionada"};
		// Excludes unanswered rows: 0 fails the test, and so does NULL, since a comparison with
		// NULL is not true in SQL.
		String selection = "alter_selecionada <> 0";
		Cursor cursor = bd.query(table, columns, selection, null, null, null, null, null);

		int alterCorreta;
		int alterSelecionada;
		int position;
		int[] countCorretoIncorreto = new int[2];
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				alterCorreta = cursor.getInt(0);
				alterSelecionada = cursor.getInt(1);

				// Example: rows (correct 2, chosen 2), (3, 1) and (4, 0) give [1, 1], because the
				// query has already filtered out the last row.
				if (alterSelecionada == alterCorreta) {
					position = 0;
				} else {
					position = 1;
				}

				countCorretoIncorreto[position] = countCorretoIncorreto[position] + 1;
			}
		}
		cursor.close();
		bd.close();
		return countCorretoIncorreto;
	}
	
	/**
	 * Method for retrieving the answers of the given subject from the TB_EXERCICIO table.
	 * @return a List of QuestoesBean with the alternativaRespondida set.
	 */
	public List<QuestaoBean> getAproveitamento(int idAssunto) {
		List<QuestaoBean> questoes = new ArrayList<>();
		
		String table = "TB_EXERCICIO";
		String[] columns = {"id_questao", "alter_correta", "alter_selecionada"};
		String selection = "id_assunto = ?";
		String[] selectionArgs = {String.valueOf(idAssunto)};
		Cursor cursor = bd.query(table, columns, selection, selectionArgs, null, null, null);
		
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// The returned beans carry only the question, the correct alternative and the
				// chosen alternative; the subject code is not set. An unknown subject gives an
				// empty list.
				QuestaoBean questao = new QuestaoBean();
				questao.setCodQuestao(cursor.getInt(cursor.getColumnIndex("id_questao")));
				questao.setAlternativaCorreta(cursor.getInt(cursor.getColumnIndex("alter_correta")));
				questao.setAlternativaRespondida(cursor.getInt(cursor.getColumnIndex("alter_selecionada")));
				questoes.add(questao);
			}
		}
		
		cursor.close();
		bd.close();
	
		return questoes;
	}

	public void updateAlternativasRespondidas(List<QuestaoBean> questoes) {
		// All updates commit together at endTransaction, because setTransactionSuccessful comes
		// before it. Questions without a TB_EXERCICIO row are not inserted; their update matches
		// nothing.
		bd.beginTransaction();
		for (QuestaoBean q: questoes) {
			ContentValues values = new ContentValues();
			values.put(COLS_EXERCICIO[4], q.getAlternativaRespondida());

			String whereClause = "id_questao = ?";
			String[] whereArgs = {String.valueOf(q.getCodQuestao())};
			bd.update("TB_EXERCICIO", values, whereClause, whereArgs);
		}

		bd.setTransactionSuccessful();
		bd.endTransaction();
		bd.close();
	}

	public Map<Integer, byte[]> getOrdensAlternativas() {
		String table = "TB_ORDEM_ALTERNATIVAS";
		Cursor cursor = bd.query(table, COLS_ORDEM_ALTERNATIVAS, null, null, null, null, null, null);
		Map<Integer, byte[]> map = new HashMap<Integer, byte[]>();
		while (cursor.moveToNext()) {
			// Keyed by id_questao. Since saveAlternativaOrdem only inserts, a question can have
			// several rows, and whichever row the cursor returns last wins.
			map.put(cursor.getInt(0), cursor.getBlob(1));
		}

		cursor.close();
		bd.close();
		return map;
	}

	public String getOrdemSalvaAssunto(Integer idAssuntoDB) {
		String table = "TB_ORDEM_QUESTOES";
		String[] cols = {COLS_ORDEM_QUESTOES[1]};
		String selection = COLS_ORDEM_QUESTOES[0] + " = ?";
		String[] selArgs = {String.valueOf(idAssuntoDB)};
		Cursor cursor = bd.query(table, cols, selection, selArgs, null, null, null, null);
		// The finally block closes the cursor and the handle even if reading the row throws.
		try {
			String ordemSalva = null;
			// Returns null when the subject has no saved order. saveOrdemQuestoesAssunto keeps one
			// row per subject.
			if (cursor.moveToFirst()) {
				ordemSalva = cursor.getString(0);
			}
			return ordemSalva;
		} finally {
			cursor.close();
			bd.close();
		}
	}

	public void saveAlternativaOrdem(Integer idQuestao, byte[] ordem) {
		ContentValues values = new ContentValues();
		values.put(COLS_ORDEM_ALTERNATIVAS[0], idQuestao);
		values.put(COLS_ORDEM_ALTERNATIVAS[1], ordem);
		// A plain insert with no delete first, so saving again for the same question adds another
		// row.
		bd.insert("TB_ORDEM_ALTERNATIVAS", null, values);
		bd.close();
	}

	public void saveOrdemQuestoesAssunto(Integer idAssuntoDB, String ordemJson) {
		ContentValues values = new ContentValues();
		values.put(COLS_ORDEM_QUESTOES[0], idAssuntoDB);
		values.put(COLS_ORDEM_QUESTOES[1], ordemJson);
		// The new order replaces the saved one, which getOrdemSalvaAssunto would otherwise keep reading.
		bd.delete("TB_ORDEM_QUESTOES", COLS_ORDEM_QUESTOES[0] + " = ?", new String[]{String.valueOf(idAssuntoDB)});
		bd.insert("TB_ORDEM_QUESTOES", null, values);
		bd.close();
	}

	public void getAlternativasRespondidas(List<QuestaoBean> questoes) {
		for (QuestaoBean q: questoes) {
			// Uses the private lookup so the handle stays open across the loop. The beans are
			// updated in place, and a bean with no row gets 0.
			q.setAlternativaRespondida(getAlternativaRespondidaPrivate(q.getCodAssunto(), q.getCodQuestao()));
		}
		bd.close();
	}
}

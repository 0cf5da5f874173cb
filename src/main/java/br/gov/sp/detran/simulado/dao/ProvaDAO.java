/*
 * Stores finished tests in TB_PROVA through a writable handle opened from CoreDao in the
 * constructor. Every public method closes that handle before returning, so an instance serves one
 * call and the next call needs a new ProvaDAO. Rows follow the column order of COLS: dates are
 * yyyy-MM-dd HH:mm:ss text, favorito is 1 or 0, and the question list is kept as Helper.toJson
 * text. findById, and listarFavoritos on request, pass that text to Helper.fromJson.
 */
package br.gov.sp.detran.simulado.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.util.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ProvaDAO {

	private final SQLiteDatabase bd;

	static final private String[] COLS = new String[] { "id", "tipo", "tempo", "questoes",
			"acertos", "erros", "naorespondidas", "datarealizada", "favorito", "temporealizado" };

	public ProvaDAO(Context context) {
		CoreDao coreDao = new CoreDao(context);
		bd = coreDao.getWritableDatabase();
	}

	public List<ProvaBean> listar() {
		
		List<ProvaBean> result = new ArrayList<>();
		
		Cursor cursor = bd.query("TB_PROVA", COLS, null, null, null, null, null);
		
		SimpleDateFormat formatDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		
		// listar skips the questoes column, so the returned tests carry scores, dates and flags
		// but no question list.
		ProvaBean prova = null;
		while (cursor.moveToNext()) {
			prova = new ProvaBean();
			prova.setId(cursor.getInt(0));
			prova.setCodTipoProva(cursor.getInt(1));
			prova.setTempoProva(cursor.getInt(2));
			prova.setTotalAcertos(cursor.getInt(4));
			prova.setTotalErros(cursor.getInt(5));
			prova.setTotalNaoRespondidas(cursor.getInt(6));
			
			// A date that fails to parse is only printed; that test's date is never set, but the
			// row is still returned.
			try {
				prova.setDataRealizada(formatDB.parse(cursor.getString(7)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			prova.setFavorito(cursor.getInt(8) == 1);
			prova.setTempoRealizado(cursor.getString(9));
			
			result.add(prova);
		}
		
		cursor.close();
		bd.close();

		return result;
	}
	
	public List<ProvaBean> listarFavoritos(boolean montarQuestoes) {
		
		List<ProvaBean> result = new ArrayList<>();
		
		// Every row is read and favorites are filtered in Java by favorito == 1. montarQuestoes
		// decides whether the JSON question list is parsed for each row.
		Cursor cursor = bd.query("TB_PROVA", COLS, null, null, null, null, null);
		
		SimpleDateFormat formatDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		
		ProvaBean prova = null;
		while (cursor.moveToNext()) {
			prova = new ProvaBean();
			prova.setId(cursor.getInt(0));
			prova.setCodTipoProva(cursor.getInt(1));
			prova.setTempoProva(cursor.getInt(2));
			if (montarQuestoes)
				prova.setQuestoesProva(Helper.fromJson(cursor.getString(3)));
			prova.setTotalAcertos(cursor.getInt(4));
			prova.setTotalErros(cursor.getInt(5));
			prova.setTotalNaoRespondidas(cursor.getInt(6));
			
			try {
				prova.setDataRealizada(formatDB.parse(cursor.getString(7)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			prova.setTempoRealizado(cursor.getString(9));
			
			prova.setFavorito(cursor.getInt(8) == 1);
				
			if (prova.getFavorito())
				result.add(prova);
		}
		
		cursor.close();
		bd.close();

		return result;
	}
	
	public void inserir(ProvaBean prova) {
		// Clearing the id puts NULL into the INTEGER PRIMARY KEY, so SQLite assigns a new rowid,
		// even for a bean that already had an id.
		prova.setId(null);
		
		ContentValues values = new ContentValues();
		values.put(COLS[0], prova.getId());
		values.put(COLS[1], prova.getCodTipoProva());
		values.put(COLS[2], prova.getTempoProva());
		values.put(COLS[3], Helper.toJson(prova.getQuestoesProva()));
		values.put(COLS[4], prova.getTotalAcertos());
		values.put(COLS[5], prova.getTotalErros());
		values.put(COLS[6], prova.getTotalNaoRespondidas());
		SimpleDateFormat formatDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// getDataRealizada must be non-null, since format is called on it.
		values.put(COLS[7], formatDB.format(prova.getDataRealizada()));
		values.put(COLS[8], (prova.getFavorito() ? 1 : 0));
		values.put(COLS[9], prova.getTempoRealizado());
		
		// The new rowid is cast to int and stored back; insert reports -1 on failure, which would
		// then become the id.
		prova.setId((int) bd.insert("TB_PROVA", null, values));
		
		bd.close();
	}
	
	public void persistir(ProvaBean prova) {
		ContentValues values = new ContentValues();
		values.put(COLS[0], prova.getId());
		values.put(COLS[1], prova.getCodTipoProva());
		values.put(COLS[2], prova.getTempoProva());
		values.put(COLS[3], Helper.toJson(prova.getQuestoesProva()));
		values.put(COLS[4], prova.getTotalAcertos());
		values.put(COLS[5], prova.getTotalErros());
		values.put(COLS[6], prova.getTotalNaoRespondidas());
		SimpleDateFormat formatDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		values.put(COLS[7], formatDB.format(prova.getDataRealizada()));
		values.put(COLS[8], (prova.getFavorito() ? 1 : 0));
		values.put(COLS[9], prova.getTempoRealizado());
		
		// A null id inserts the row and writes back the generated id. Otherwise the row with that
		// id is updated, and an id with no row changes nothing.
		if (prova.getId() == null) {
			prova.setId((int) bd.insert("TB_PROVA", null, values));
		} else {
			bd.update("TB_PROVA", values, "id = ?", new String[] { prova.getId().toString() });
		}
		
		bd.close();
	}

	public void deletar(ProvaBean prova) {
		// The bean must have a non-null id, because toString is called on it.
		bd.delete("TB_PROVA", "id=?",
				new String[] { prova.getId().toString() });
		bd.close();
	}

	public void deletarTodos() {
		bd.delete("TB_PROVA", null, null);
		bd.close();
	}
	
	public ProvaBean findById(Integer id) {

		SimpleDateFormat formatDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The SELECT lists columns in COLS order, so the indices below match those used by the
		// other methods.
		Cursor cursor = bd.rawQuery("SELECT id, tipo, tempo, questoes, acertos, erros, naorespondidas, datarealizada, favorito, temporealizado from TB_PROVA WHERE id = ?", new String[] {id.toString()});
		
		cursor.moveToFirst();
		ProvaBean prova = new ProvaBean();
		// When no row matches, an empty ProvaBean is returned rather than null, and this method
		// sets none of its fields.
		if (cursor.getCount() > 0) {
			prova.setId(cursor.getInt(0));
			prova.setCodTipoProva(cursor.getInt(1));
			prova.setTempoProva(cursor.getInt(2));
			prova.setQuestoesProva(Helper.fromJson(cursor.getString(3)));
			prova.setTotalAcertos(cursor.getInt(4));
			prova.setTotalErros(cursor.getInt(5));
			prova.setTotalNaoRespondidas(cursor.getInt(6));
			
			try {
				prova.setDataRealizada(formatDB.parse(cursor.getString(7)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			prova.setFavorito(cursor.getInt(8) == 1);
			prova.setTempoRealizado(cursor.getString(9));
		}
		
		cursor.close();
		bd.close();
		
		return prova;
	}

}

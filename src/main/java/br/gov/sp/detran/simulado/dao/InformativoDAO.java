/*
 * Keeps informational notices in their own SQLite database, informativo_db at version 1, in a
 * single INFORMATIVO table. salvar inserts or updates a notice, getAll maps every row back through
 * getInformativo, and deleteAll empties the table. Unlike ExercicioDao and ProvaDAO, it never
 * closes the database; each method asks the helper for a handle.
 */
package br.gov.sp.detran.simulado.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.gov.sp.detran.simulado.model.ImagemInformativo;
import br.gov.sp.detran.simulado.model.Informativo;

import java.util.ArrayList;

public class InformativoDAO extends SQLiteOpenHelper {
	
	private static final String TABLE_NAME = "INFORMATIVO";
	/**
	 * The order matches the positions 0 to 4 that getInformativo reads.
	 */
	private static final String[] COLS = new String[] { "id", "hash", "imagem", "texto", "nao_exibir_novamente" };

	public InformativoDAO(Context context) {
		super(context, "informativo_db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableInformativo());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public void salvar(Informativo informativo) {
		ContentValues cv = new ContentValues();
		cv.put("hash", informativo.getHash());
		// With no image the column is left out: an insert stores NULL, and an update keeps the
		// stored image.
		if (informativo.getImagem() != null)
			cv.put("imagem", informativo.getImagem().getImagem());
		cv.put("texto", informativo.getTexto());
		cv.put("nao_exibir_novamente", informativo.getNaoExibirNovamente());
		
		SQLiteDatabase db = getWritableDatabase();
		// A null idLocal means a new row whose id SQLite assigns; the generated id is not written
		// back to the bean.
		if (informativo.getIdLocal() == null) {
			db.insert(TABLE_NAME, null, cv);
		} else {
			db.update(TABLE_NAME, cv, "id = ?", new String[] { informativo.getIdLocal().toString() });
		}
	}
	
	public void deleteAll() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}
	
	public ArrayList<Informativo> getAll() {
		ArrayList<Informativo> informativos = new ArrayList<>();
	
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, COLS, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				informativos.add(getInformativo(cursor));
			}
		}
		
		cursor.close();
		return informativos;
	}
	
	private Informativo getInformativo(Cursor cursor) {
		Informativo informativo = new Informativo();
		informativo.setIdLocal(cursor.getInt(0));
		informativo.setHash(cursor.getString(1));
		// An ImagemInformativo is attached even when the stored image is NULL, so every loaded
		// notice has an image object.
		ImagemInformativo imagem = new ImagemInformativo();
		imagem.setImagem(cursor.getString(2));
		informativo.setImagem(imagem);
		informativo.setTexto(cursor.getString(3));
		informativo.setNaoExibirNovamente(cursor.getInt(4));
		return informativo;
	}

	private String createTableInformativo() {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" ");
		sql.append("(id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append("hash TEXT, ");
		sql.append("imagem TEXT, ");
		sql.append("texto TEXT, ");
		// nao_exibir_novamente becomes 0 when an insert omits the column.
		sql.append("nao_exibir_novamente INTEGER DEFAULT 0");
		sql.append(");");
		return sql.toString();
	}

}

/*
 * Opens the DB_SIMULADO SQLite database at version 3. It creates its four tables when the database
 * is first made, and adds the exercise and order tables when an older database is upgraded.
 * ExercicioDao and ProvaDAO each build one of these to get a writable handle.
 */
package br.gov.sp.detran.simulado.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CoreDao extends SQLiteOpenHelper {

	private static final String DATABASE = "DB_SIMULADO";

	//Mudar sempre que houver mudanca no database.
	private static final int VERSAO = 3;

	public CoreDao(Context context) {
		// Passing VERSAO makes the framework call onCreate for a missing database and onUpgrade
		// when the stored version is lower. The cursor factory is null, so default cursors are
		// used.
		super(context, DATABASE, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(this.createTableProva());
			db.execSQL(this.createTableExercicio());
			db.execSQL(this.createTablesOrdemAlternativasSql());
			db.execSQL(this.createTablesOrdemQuestoesSql());
		} catch (SQLiteException e) {
			// A failing statement is only logged: tables created before it remain, and the
			// statements after it are skipped.
			Log.i("CREATE TABLE", e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The branches test newVersion, not oldVersion, so an upgrade to 3 runs both. Every
		// statement here uses IF NOT EXISTS, so tables that already exist are skipped. For
		// example, upgrading 1 to 3 creates the two order tables and then TB_EXERCICIO, and leaves
		// TB_PROVA as it is.
		if(newVersion >= 3) {
			db.execSQL(createTablesOrdemAlternativasSql());
			db.execSQL(createTablesOrdemQuestoesSql());
		}
		if (newVersion >= 2) {
			db.execSQL(this.createTableExercicio());
		}
	}

	/**
	 * It has no IF NOT EXISTS, so it is only run from onCreate.
	 */
	private String createTableProva() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE " + "TB_PROVA");
		sql.append(" (id INTEGER PRIMARY KEY, ");
		sql.append("  tipo INTEGER NULL,");
		sql.append("  tempo INTEGER NULL,");
		sql.append("  questoes TEXT NULL,");
		sql.append("  acertos INTEGER NULL,");
		sql.append("  erros INTEGER NULL,");
		sql.append("  naorespondidas INTEGER NULL,");
		sql.append("  datarealizada DATETIME NULL,");
		sql.append("  favorito INTEGER NULL,");
		sql.append("  temporealizado TEXT NULL");
		sql.append(");");
		return sql.toString();
	}

	private String createTableExercicio() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS " + "TB_EXERCICIO");
		sql.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append("  id_assunto INTEGER NOT NULL,");
		sql.append("  id_questao INTEGER NOT NULL,");
		sql.append("  alter_correta INTEGER NOT NULL,");
		sql.append("  alter_selecionada INTEGER NULL,");
		sql.append("  datarealizada DATETIME NULL");
		sql.append(");");
		return sql.toString();
	}

	private String createTablesOrdemAlternativasSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS " + "TB_ORDEM_ALTERNATIVAS");
		sql.append(" (id_questao INTEGER,");
		sql.append(" ordem TEXT");
		sql.append(");");
		return sql.toString();
	}

	private String createTablesOrdemQuestoesSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS " + "TB_ORDEM_QUESTOES");
		sql.append(" (id_assunto INTEGER,");
		sql.append(" ordem TEXT");
		sql.append(");");
		return sql.toString();
	}

}

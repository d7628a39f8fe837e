/*
 * Creates and opens the SQLite file holding the capa and pagina tables, and hands out one shared
 * helper that both DAOs use. onCreate runs only when the file does not yet exist, and it builds
 * both tables from the contract constants.
 */
package br.com.renravex.appleiturainterativafree.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "leiturainterativafreedb";
	public static final int DB_VERSION = 1;

	private static final String LEITURA_CREATE_CAPA = String.format(
			"CREATE TABLE %s (" + "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ " %s STRING NOT NULL," + " %s BLOB NOT NULL,"
					+ " %s STRING NOT NULL) ", CapaContract.TABLE_NAME,
			CapaContract.Columns._ID, CapaContract.Columns.TITULO,
			CapaContract.Columns.FOTO, CapaContract.Columns.AUTOR);

	/**
	 * Each %s is filled in order, so "%s INTEGER NOT NULL" becomes "idCapa INTEGER NOT NULL".
	 * idCapa holds a capa _id but no foreign key is declared. titulo, textoDois and both photos
	 * may be null.
	 */
	private static final String LEITURA_CREATE_PAGINA = String.format(
			"CREATE TABLE %s (" + "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ " %s INTEGER NOT NULL," + " %s STRING,"
					+ " %s STRING NOT NULL, " + " %s STRING," + " %s BLOB,"
					+ " %s BLOB, " + " %s STRING NOT NULL) ",
			PaginaContract.TABLE_NAME, PaginaContract.Columns._ID,
			PaginaContract.Columns.ID_CAPA, PaginaContract.Columns.TITULO,
			PaginaContract.Columns.TEXTO_UM, PaginaContract.Columns.TEXTO_DOIS,
			PaginaContract.Columns.FOTO_UM, PaginaContract.Columns.FOTO_DOIS,
			PaginaContract.Columns.LAYOUT);

	private static DBHelper instance;

	public static DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(LEITURA_CREATE_CAPA);
		db.execSQL(LEITURA_CREATE_PAGINA);
	}

	/**
	 * Runs only when DB_VERSION is raised above the version stored in the file; it reruns the
	 * CREATE statements as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

}

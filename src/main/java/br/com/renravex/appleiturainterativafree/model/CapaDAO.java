/*
 * Reads and writes rows of the capa table as Capa objects through one process-wide instance.
 * getInstance builds that instance once from the application context. The constructor opens the
 * writable database through the shared DBHelper and keeps it for every later call. Rows become
 * objects through fromCursor, and create writes new ids back into Capa.
 */
package br.com.renravex.appleiturainterativafree.model;

import static br.com.renravex.appleiturainterativafree.model.CapaContract.TABLE_NAME;
import static br.com.renravex.appleiturainterativafree.model.CapaContract.Columns.AUTOR;
import static br.com.renravex.appleiturainterativafree.model.CapaContract.Columns.FOTO;
import static br.com.renravex.appleiturainterativafree.model.CapaContract.Columns.TITULO;
import static br.com.renravex.appleiturainterativafree.model.CapaContract.Columns._ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CapaDAO {

	private static CapaDAO instance;

	public static CapaDAO getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton does not hold on to the Activity
			// that first asked for it.
			instance = new CapaDAO(context.getApplicationContext());
		}
		return instance;
	}

	private DBHelper dbHelper;
	private SQLiteDatabase db;

	private CapaDAO(Context context) {
		dbHelper = DBHelper.getInstance(context);
		db = dbHelper.getWritableDatabase();
	}

	public List<Capa> list() {
		String[] columns = { _ID, TITULO, FOTO, AUTOR };

		// Rows come back ordered by _ID ascending; if the table is empty, moveToFirst fails and an
		// empty list is returned.
		Cursor c = db.query(TABLE_NAME, columns, null, null, null, null, _ID);

		List<Capa> capas = new ArrayList<Capa>();
		try {
			if (c.moveToFirst()) {
				do {
					Capa capa = fromCursor(c);
					capas.add(capa);
				} while (c.moveToNext());
			}
		} finally {
			c.close();
		}
		return capas;
	}

	public int create(Capa capa) {
		ContentValues values = new ContentValues();
		values.put(TITULO, capa.getTitulo());
		values.put(FOTO, capa.getFoto());
		values.put(AUTOR, capa.getAutor());

		// insert returns the new row id, or -1 if the row is rejected, for example when titulo,
		// foto or autor is null under the NOT NULL schema; that value is cast to int and stored on
		// capa.
		long id = db.insert(TABLE_NAME, null, values);
		capa.setId((int) id);

		return capa.getId();
	}

	public void update(Capa capa) {
		ContentValues values = new ContentValues();
		values.put(_ID, capa.getId());
		values.put(TITULO, capa.getTitulo());
		values.put(FOTO, capa.getFoto());
		values.put(AUTOR, capa.getAutor());

		// _ID is written with the same value used in the where clause, so the row's key stays
		// unchanged.
		db.update(TABLE_NAME, values, _ID + " = ?",
				new String[] { String.valueOf(capa.getId()) });
	}

	public void delete(Capa capa) {
		db.delete(TABLE_NAME, _ID + " = ?",
				new String[] { String.valueOf(capa.getId()) });
	}

	public void deleteAll() {
		db.delete(TABLE_NAME, null, null);
	}

	/**
	 * Columns are looked up by name, so the cursor must include all four of them; their order does
	 * not matter.
	 */
	public static Capa fromCursor(Cursor c) {
		int id = c.getInt(c.getColumnIndex(_ID));
		String titulo = c.getString(c.getColumnIndex(TITULO));
		byte[] foto = c.getBlob(c.getColumnIndex(FOTO));
		String autor = c.getString(c.getColumnIndex(AUTOR));

		return new Capa(id, titulo, foto, autor);
	}
}

/*
 * Reads and writes rows of the pagina table as Pagina objects through one process-wide instance.
 * It shares the DBHelper singleton with CapaDAO and keeps one writable database open from
 * construction on. list loads every page, create inserts a row and stores the new id on the
 * object, and update and delete match rows by id. fromCursor turns the current cursor row into a
 * Pagina.
 */
package br.com.renravex.appleiturainterativafree.model;

import static br.com.renravex.appleiturainterativafree.model.PaginaContract.TABLE_NAME;
import static br.com.renravex.appleiturainterativafree.model.PaginaContract.Columns.FOTO_DOIS;
import static br.com.renravex.appleiturainterativafree.model.PaginaContract.Columns.FOTO_UM;
import static br.com.renravex.appleiturainterativafree.model.PaginaContract.Columns.ID_CAPA;
import static br.com.renravex.appleiturainterativafree.model.PaginaContract.Columns.LAYOUT;
import static br.com.renravex.appleiturainterativafree.model.PaginaContract.Columns.TEXTO_DOIS;
import static br.com.renravex.appleiturainterativafree.model.PaginaContract.Columns.TEXTO_UM;
import static br.com.renravex.appleiturainterativafree.model.PaginaContract.Columns.TITULO;
import static br.com.renravex.appleiturainterativafree.model.PaginaContract.Columns._ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PaginaDAO {

	private static PaginaDAO instance;

	public static PaginaDAO getInstance(Context context) {
		if (instance == null) {
			// The application context is stored so the singleton does not keep the first caller's
			// Activity alive.
			instance = new PaginaDAO(context.getApplicationContext());
		}
		return instance;
	}

	private DBHelper dbHelper;
	private SQLiteDatabase db;

	private PaginaDAO(Context context) {
		dbHelper = DBHelper.getInstance(context);
		db = dbHelper.getWritableDatabase();
	}

	public List<Pagina> list() {
		String[] columns = { _ID, ID_CAPA, TITULO, TEXTO_UM, TEXTO_DOIS,
				FOTO_UM, FOTO_DOIS, LAYOUT };

		// No idCapa filter is applied, so the pages of every book come back, ordered by _ID
		// ascending; an empty table gives an empty list.
		Cursor c = db
				.query(TABLE_NAME, columns, null, null, null, null, _ID);

		List<Pagina> paginas = new ArrayList<Pagina>();
		try {
			if (c.moveToFirst()) {
				do {
					Pagina pagina = fromCursor(c);
					paginas.add(pagina);
				} while (c.moveToNext());
			}
		} finally {
			// The cursor is closed even if fromCursor throws partway through the rows.
			c.close();
		}
		return paginas;
	}

	public int create(Pagina pagina) {
		ContentValues values = new ContentValues();
		values.put(ID_CAPA, pagina.getIdCapa());
		values.put(TITULO, pagina.getTitulo());
		values.put(TEXTO_UM, pagina.getTextoUm());
		values.put(TEXTO_DOIS, pagina.getTextoDois());
		values.put(FOTO_UM, pagina.getFotoUm());
		values.put(FOTO_DOIS, pagina.getFotoDois());
		values.put(LAYOUT, pagina.getLayout());

		// insert returns the new row id, or -1 when the row is rejected, such as a null textoUm or
		// layout under the NOT NULL schema; that value is cast to int and becomes the page's id.
		long id = db.insert(TABLE_NAME, null, values);
		pagina.setId((int) id);

		return pagina.getId();
	}

	public void update(Pagina pagina) {
		ContentValues values = new ContentValues();
		values.put(ID_CAPA, pagina.getIdCapa());
		values.put(TITULO, pagina.getTitulo());
		values.put(TEXTO_UM, pagina.getTextoUm());
		values.put(TEXTO_DOIS, pagina.getTextoDois());
		values.put(FOTO_UM, pagina.getFotoUm());
		values.put(FOTO_DOIS, pagina.getFotoDois());
		values.put(LAYOUT, pagina.getLayout());

		// _ID is not in values, so only the other seven columns change for the row whose id
		// matches.
		db.update(TABLE_NAME, values, _ID + " = ?",
				new String[] { String.valueOf(pagina.getId()) });
	}

	/**
	 * Only the page's id is used; the rest of the object is ignored.
	 */
	public void delete(Pagina pagina) {
		db.delete(TABLE_NAME, _ID + " = ?",
				new String[] { String.valueOf(pagina.getId()) });
	}

	public void deleteAll() {
		db.delete(TABLE_NAME, null, null);
	}

	/**
	 * Columns are looked up by name, so the cursor must include all eight of them; their order
	 * does not matter.
	 */
	public static Pagina fromCursor(Cursor c) {
		int id = c.getInt(c.getColumnIndex(_ID));
		int idCapa = c.getInt(c.getColumnIndex(ID_CAPA));
		String titulo = c.getString(c.getColumnIndex(TITULO));
		String textoUm = c.getString(c.getColumnIndex(TEXTO_UM));
		String textoDois = c.getString(c.getColumnIndex(TEXTO_DOIS));
		byte[] fotoUm = c.getBlob(c.getColumnIndex(FOTO_UM));
		byte[] fotoDois = c.getBlob(c.getColumnIndex(FOTO_DOIS));
		String layout = c.getString(c.getColumnIndex(LAYOUT));

		return new Pagina(id, idCapa, titulo, textoUm, textoDois, fotoUm,
				fotoDois, layout);
	}
}

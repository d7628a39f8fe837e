/*
 * Names the capa table and its four columns, which DBHelper's CREATE statement and CapaDAO's
 * queries share.
 */
package br.com.renravex.appleiturainterativafree.model;

public class CapaContract {

	public static final String TABLE_NAME = "capa";

	public static final class Columns {
		public static final String _ID = "_id";
		public static final String TITULO = "titulo";
		public static final String FOTO = "foto";
		public static final String AUTOR = "autor";
	}

}

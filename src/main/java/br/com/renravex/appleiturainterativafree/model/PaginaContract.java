/*
 * Names the pagina table and its eight columns for DBHelper's CREATE statement and PaginaDAO's
 * queries; ID_CAPA holds the _id of the capa row that a page belongs to.
 */
package br.com.renravex.appleiturainterativafree.model;

public class PaginaContract {

	public static final String TABLE_NAME = "pagina";

	public static final class Columns {
		public static final String _ID = "_id";
		public static final String ID_CAPA = "idCapa";
		public static final String TITULO = "titulo";
		public static final String TEXTO_UM = "textoUm";
		public static final String TEXTO_DOIS = "textoDois";
		public static final String FOTO_UM = "fotoUm";
		public static final String FOTO_DOIS = "fotoDois";
		public static final String LAYOUT = "layout";
	}

}

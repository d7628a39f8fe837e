package br.com.renravex.appleiturainterativafree.model;

import java.io.Serializable;

//CAPA
public class Capa implements Serializable {

	/**
	 * Keeping this value fixed lets Capa objects serialized before a compatible field change still
	 * be read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Set to the database row id by CapaDAO.create; it is -1 if the insert failed.
	 */
	private int id;
	private String titulo;
	/**
	 * Encoded image bytes as stored in the BLOB column.
	 */
	private byte[] foto;
	private String autor;

	/**
	 * New covers are built with id 0 before CapaDAO.create assigns the real one.
	 */
	public Capa(int id, String titulo, byte[] foto, String autor) {
		this.id = id;
		this.titulo = titulo;
		this.foto = foto;
		this.autor = autor;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	/**
	 * Returns the stored array itself, so changing its bytes changes this Capa.
	 */
	public byte[] getFoto() {
		return foto;
	}

	public void setFoto(byte[] foto) {
		this.foto = foto;
	}

	public String getAutor() {
		return autor;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}

}

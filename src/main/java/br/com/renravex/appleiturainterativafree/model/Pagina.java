/*
 * Holds one page of a book and mirrors the pagina table column for column: its own id, the idCapa
 * of its book, a title, two text fields, two photos as raw bytes and a layout string. PaginaDAO
 * builds it from a cursor and writes it back field by field. Because it is Serializable, it can
 * also be placed in a Bundle or an Intent extra.
 */
package br.com.renravex.appleiturainterativafree.model;

import java.io.Serializable;

//PAGINA
public class Pagina implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int idCapa;
	private String titulo;
	private String textoUm;
	private String textoDois;
	/**
	 * The getters and setters hand out and store these arrays by reference, so changing a returned
	 * array changes the page.
	 */
	private byte[] fotoUm;
	private byte[] fotoDois;
	private String layout;

	public Pagina(int id, int idCapa, String titulo, String textoUm,
			String textoDois, byte[] fotoUm, byte[] fotoDois, String layout) {
		this.id = id;
		this.idCapa = idCapa;
		this.titulo = titulo;
		this.textoUm = textoUm;
		this.textoDois = textoDois;
		this.fotoUm = fotoUm;
		this.fotoDois = fotoDois;
		this.layout = layout;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdCapa() {
		return idCapa;
	}

	public void setIdCapa(int idCapa) {
		this.idCapa = idCapa;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTextoUm() {
		return textoUm;
	}

	public void setTextoUm(String textoUm) {
		this.textoUm = textoUm;
	}

	public String getTextoDois() {
		return textoDois;
	}

	public void setTextoDois(String textoDois) {
		this.textoDois = textoDois;
	}

	public byte[] getFotoUm() {
		return fotoUm;
	}

	public void setFotoUm(byte[] fotoUm) {
		this.fotoUm = fotoUm;
	}

	public byte[] getFotoDois() {
		return fotoDois;
	}

	public void setFotoDois(byte[] fotoDois) {
		this.fotoDois = fotoDois;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}

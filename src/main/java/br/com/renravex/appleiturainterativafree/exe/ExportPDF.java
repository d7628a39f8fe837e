/*
 * Builds a PDF book from one stored cover and its pages, writes it to a folder on external
 * storage, and reports the outcome in a toast. exportar loads the cover and filters all pages by
 * idCapa. It then sets up the document, fonts and output file, and calls exportarCapa followed by
 * exportarPaginas, with shared fields carrying that state between them. exportarPaginas puts each
 * page in the field pagina and hands it to one writer per layout string. Each writer starts a new
 * PDF page and adds titles, text paragraphs and JPEG-recompressed images in a fixed order.
 */
package br.com.renravex.appleiturainterativafree.exe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import br.com.renravex.appleiturainterativafree.model.Capa;
import br.com.renravex.appleiturainterativafree.model.CapaDAO;
import br.com.renravex.appleiturainterativafree.model.Pagina;
import br.com.renravex.appleiturainterativafree.model.PaginaDAO;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExportPDF {

	/**
	 * Pages whose idCapa matches, filled by exportar in the order PaginaDAO.list() returns them.
	 */
	private List<Pagina> paginas;
	/**
	 * Page being written now; exportarPaginas sets it before calling a layout writer, which reads
	 * it instead of taking a parameter.
	 */
	private Pagina pagina;
	private Capa capa;
	/**
	 * idCapa selects both the cover and its pages; i serves only as the page loop counter in
	 * exportarPaginas.
	 */
	private int idCapa, i;

	/**
	 * iText document that every writer adds to; it is created in exportar and is open only between
	 * livro.open() and the close() in the finally block.
	 */
	private Document livro;

	private Context context;

	private Font fontTitulo;
	private Font fontAutor;
	private Font fontNumPagina;
	private Font fontCapitulo;
	private Font fontTexto;

	/**
	 * Stores the cover id and context only; no data is read until exportar runs.
	 */
	public ExportPDF(int idCapa, Context context) {
		this.idCapa = idCapa;
		this.context = context;
	}

	/**
	 * Toast.makeText in the finally block needs a thread with a Looper, such as the main thread,
	 * so this must be called from one; the file is written synchronously in the same call.
	 */
	public void exportar() {

		CapaDAO capaDAO = CapaDAO.getInstance(context);
		List<Capa> capas = capaDAO.list();
		capa = null;

		// Linear scan over every cover; the first one with a matching id wins, and capa stays null
		// when none match.
		for (int i = 0; i < capas.size(); i++) {
			if (capas.get(i).getId() == idCapa) {
				capa = capas.get(i);
				break;
			}
		}

		PaginaDAO paginaDAO = PaginaDAO.getInstance(context);
		List<Pagina> aux = paginaDAO.list();
		paginas = new ArrayList<Pagina>();
		// Keeps only this cover's pages in their relative order; with no matching pages the PDF
		// holds just the cover.
		for (int i = 0; i < aux.size(); i++) {
			if (aux.get(i).getIdCapa() == idCapa) {
				paginas.add(aux.get(i));
			}
		}

		// Default iText Document, A4 with 36-point margins, created fresh on each call so a second
		// export does not add to an already closed document.
		livro = new Document();

		// Sizes in points: 40 bold title, 30 author, 30 bold chapter titles, 25 body text, all
		// Times Roman.
		fontTitulo = new Font(Font.FontFamily.TIMES_ROMAN, 40.0f, Font.BOLD);
		fontAutor = new Font(Font.FontFamily.TIMES_ROMAN, 30.0f);
		fontCapitulo = new Font(Font.FontFamily.TIMES_ROMAN, 30.0f, Font.BOLD);
		fontTexto = new Font(Font.FontFamily.TIMES_ROMAN, 25.0f);

		boolean exportado = false;
		try {

			// Folder named 'Leitura Interativa' at the root of external storage, the same folder
			// the success toast names.
			String caminho = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Leitura Interativa";

			File arqDir = new File(caminho);
			// Creates the folder and any missing parents on the first export; later exports reuse
			// it.
			if (!arqDir.exists()) {
				arqDir.mkdirs();
			}
			// The cover title becomes the file name, with any "/" made "-" so that the file stays in
			// the folder, and two books with the same title overwrite each other's PDF; if no cover
			// matched idCapa, capa is null here and this throws a NullPointerException that none of
			// the catch blocks handle.
			File pdfFile = new File(arqDir, capa.getTitulo().replace('/', '-') + ".pdf");

			FileOutputStream fOut;
			fOut = new FileOutputStream(pdfFile);

			// Binds the writer to livro and the stream; this must come before open() so that
			// content added afterwards reaches the file.
			PdfWriter.getInstance(livro, fOut);

			livro.open();

			// The cover goes first so it fills page one; each story page then begins with newPage.
			exportarCapa();
			exportarPaginas();
			// Set only when both calls return; exceptions inside them are logged where they occur
			// and never reach the catch blocks here.
			exportado = true;

		} catch (DocumentException de) {
			Log.e("PDFCreator", "DocumentException:" + de);
		} catch (IOException e) {
			Log.e("PDFCreator", "ioException:" + e);
		} finally {
			// Runs even when a DocumentException or IOException was caught above, so the toast
			// says whether the whole book was written; close() flushes the written pages into the file
			// opened by PdfWriter.
			livro.close();
			Toast toastRenraVex = Toast.makeText(context, exportado ? "Livro exportado com sucesso para a pasta 'Leitura Interativa' em seu dispositivo."
					: "Não foi possível exportar o livro.", Toast.LENGTH_LONG);
			toastRenraVex.show();
		}
	}

	/**
	 * Writes the centred title, the cover photo and the author line onto the current page; it
	 * needs the capa, fonts and open livro that exportar sets up.
	 */
	public void exportarCapa() {
		try {
			Paragraph titulo = new Paragraph(capa.getTitulo(), fontTitulo);
			titulo.setAlignment(Element.ALIGN_CENTER);
			livro.add(titulo);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Decodes the stored bytes and forces them to 470 by 470 pixels without filtering, so
			// an 800 by 600 photo also becomes 470 by 470 whatever its aspect ratio; it is then
			// re-encoded at JPEG quality 100 because Image.getInstance takes encoded bytes, not a
			// Bitmap.
			Bitmap foto = BitmapFactory.decodeByteArray(capa.getFoto(), 0, capa.getFoto().length);
			foto = Bitmap.createScaledBitmap(foto, 470, 470, false);
			foto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			Image imagemCapa = Image.getInstance(stream.toByteArray());
			imagemCapa.setAlignment(Element.ALIGN_CENTER);
			// Fifteen points of space separate the picture from the author line below it.
			imagemCapa.setSpacingAfter(15f);
			livro.add(imagemCapa);

			Paragraph autor = new Paragraph("Autor: " + capa.getAutor(), fontAutor);
			autor.setAlignment(Element.ALIGN_CENTER);
			livro.add(autor);

		} catch (DocumentException de) {
			Log.e("PDFCreator", "DocumentException:" + de);
		} catch (IOException e) {
			Log.e("PDFCreator", "ioException:" + e);
		}
	}

	public void exportarPaginas() {
		// Pages follow the order of paginas; a layout equal to none of the eight strings is
		// skipped and adds no page at all.
		for (i = 0; i < paginas.size(); i++) {
			pagina = paginas.get(i);
			if (pagina.getLayout().equals("topo")) {
				exportarPaginaTopo();
			} else if (pagina.getLayout().equals("topoTitulo")) {
				exportarPaginaTopoTitulo();
			} else if (pagina.getLayout().equals("meio")) {
				exportarPaginaMeio();
			} else if (pagina.getLayout().equals("meioTitulo")) {
				exportarPaginaMeioTitulo();
			} else if (pagina.getLayout().equals("lateral")) {
				exportarPaginaLateral();
			} else if (pagina.getLayout().equals("lateralTitulo")) {
				exportarPaginaLateralTitulo();
			} else if (pagina.getLayout().equals("texto")) {
				exportarPaginaTexto();
			} else if (pagina.getLayout().equals("textoTitulo")) {
				exportarPaginaTextoTitulo();
			}
		}
	}

	// FUNÇÕES PARA ESCREVER AS PAGINAS DO PDF DE ACORDO COM O SEU LAYOUT
	private void exportarPaginaTopo() {
		// 'topo' layout: a centred picture 450 pixels square on top, with its text centred below.
		try {
			// Every layout writer calls newPage first, so each stored page begins a fresh PDF page
			// and the cover stays alone on page one.
			livro.newPage();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			Bitmap foto = BitmapFactory.decodeByteArray(pagina.getFotoUm(), 0, pagina.getFotoUm().length);
			foto = Bitmap.createScaledBitmap(foto, 450, 450, false);
			foto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			Image imagemPagina = Image.getInstance(stream.toByteArray());
			imagemPagina.setAlignment(Element.ALIGN_CENTER);
			imagemPagina.setSpacingAfter(10f);
			livro.add(imagemPagina);

			Paragraph texto = new Paragraph(pagina.getTextoUm(), fontTexto);
			texto.setAlignment(Element.ALIGN_CENTER);
			livro.add(texto);
		} catch (DocumentException de) {
			Log.e("PDFCreator", "DocumentException:" + de);
		} catch (IOException e) {
			Log.e("PDFCreator", "ioException:" + e);
		}
	}

	private void exportarPaginaTopoTitulo() {
		try {
			livro.newPage();

			// Chapter title in the bold 30-point font, above the same picture-then-text block as
			// 'topo'.
			Paragraph capitulo = new Paragraph(pagina.getTitulo(), fontCapitulo);
			capitulo.setAlignment(Element.ALIGN_CENTER);
			livro.add(capitulo);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			Bitmap foto = BitmapFactory.decodeByteArray(pagina.getFotoUm(), 0, pagina.getFotoUm().length);
			foto = Bitmap.createScaledBitmap(foto, 450, 450, false);
			foto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			Image imagemPagina = Image.getInstance(stream.toByteArray());
			imagemPagina.setAlignment(Element.ALIGN_CENTER);
			imagemPagina.setSpacingAfter(10f);
			livro.add(imagemPagina);

			Paragraph texto = new Paragraph(pagina.getTextoUm(), fontTexto);
			texto.setAlignment(Element.ALIGN_CENTER);
			livro.add(texto);
		} catch (DocumentException de) {
			Log.e("PDFCreator", "DocumentException:" + de);
		} catch (IOException e) {
			Log.e("PDFCreator", "ioException:" + e);
		}
	}

	private void exportarPaginaMeio() {
		try {
			livro.newPage();
			// 'meio' layout puts the first text above a 400-pixel square picture and the second
			// text below it.
			Paragraph texto1 = new Paragraph(pagina.getTextoUm(), fontTexto);
			texto1.setAlignment(Element.ALIGN_CENTER);
			livro.add(texto1);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			Bitmap foto = BitmapFactory.decodeByteArray(pagina.getFotoUm(), 0, pagina.getFotoUm().length);
			foto = Bitmap.createScaledBitmap(foto, 400, 400, false);
			foto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			Image imagemPagina = Image.getInstance(stream.toByteArray());
			imagemPagina.setAlignment(Element.ALIGN_CENTER);
			imagemPagina.setSpacingAfter(10f);
			livro.add(imagemPagina);

			Paragraph texto2 = new Paragraph(pagina.getTextoDois(), fontTexto);
			texto2.setAlignment(Element.ALIGN_CENTER);
			livro.add(texto2);
		} catch (DocumentException de) {
			Log.e("PDFCreator", "DocumentException:" + de);
		} catch (IOException e) {
			Log.e("PDFCreator", "ioException:" + e);
		}
	}

	private void exportarPaginaMeioTitulo() {
		try {
			livro.newPage();
			// Same blocks as 'meio', preceded by the chapter title.
			Paragraph capitulo = new Paragraph(pagina.getTitulo(), fontCapitulo);
			capitulo.setAlignment(Element.ALIGN_CENTER);
			livro.add(capitulo);
			Paragraph texto1 = new Paragraph(pagina.getTextoUm(), fontTexto);
			texto1.setAlignment(Element.ALIGN_CENTER);
			livro.add(texto1);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			Bitmap foto = BitmapFactory.decodeByteArray(pagina.getFotoUm(), 0, pagina.getFotoUm().length);
			foto = Bitmap.createScaledBitmap(foto, 400, 400, false);
			foto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			Image imagemPagina = Image.getInstance(stream.toByteArray());
			imagemPagina.setAlignment(Element.ALIGN_CENTER);
			imagemPagina.setSpacingAfter(10f);
			livro.add(imagemPagina);

			Paragraph texto2 = new Paragraph(pagina.getTextoDois(), fontTexto);
			texto2.setAlignment(Element.ALIGN_CENTER);
			livro.add(texto2);
		} catch (DocumentException de) {
			Log.e("PDFCreator", "DocumentException:" + de);
		} catch (IOException e) {
			Log.e("PDFCreator", "ioException:" + e);
		}
	}

	private void exportarPaginaLateral() {
		try {
			livro.newPage();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			Bitmap foto = BitmapFactory.decodeByteArray(pagina.getFotoUm(), 0, pagina.getFotoUm().length);
			// Side layouts use two 150-pixel square pictures aligned left, with the first text
			// aligned right between them; getFotoDois must hold image bytes here as well as
			// getFotoUm.
			foto = Bitmap.createScaledBitmap(foto, 150, 150, false);
			foto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			Image imagemPagina = Image.getInstance(stream.toByteArray());
			imagemPagina.setAlignment(Element.ALIGN_LEFT);
			imagemPagina.setSpacingAfter(10f);
			livro.add(imagemPagina);
			Paragraph texto1 = new Paragraph(pagina.getTextoUm(), fontTexto);
			texto1.setAlignment(Element.ALIGN_RIGHT);
			livro.add(texto1);

			ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
			Bitmap foto2 = BitmapFactory.decodeByteArray(pagina.getFotoDois(), 0, pagina.getFotoDois().length);
			foto2 = Bitmap.createScaledBitmap(foto2, 150, 150, false);
			foto2.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
			Image imagemPagina2 = Image.getInstance(stream2.toByteArray());
			imagemPagina2.setAlignment(Element.ALIGN_LEFT);
			imagemPagina2.setSpacingAfter(10f);
			livro.add(imagemPagina2);
		} catch (DocumentException de) {
			Log.e("PDFCreator", "DocumentException:" + de);
		} catch (IOException e) {
			Log.e("PDFCreator", "ioException:" + e);
		}
	}

	private void exportarPaginaLateralTitulo() {
		try {
			livro.newPage();

			// Same three blocks as 'lateral', preceded by the chapter title.
			Paragraph capitulo = new Paragraph(pagina.getTitulo(), fontCapitulo);
			capitulo.setAlignment(Element.ALIGN_CENTER);
			livro.add(capitulo);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			Bitmap foto = BitmapFactory.decodeByteArray(pagina.getFotoUm(), 0, pagina.getFotoUm().length);
			foto = Bitmap.createScaledBitmap(foto, 150, 150, false);
			foto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			Image imagemPagina = Image.getInstance(stream.toByteArray());
			imagemPagina.setAlignment(Element.ALIGN_LEFT);
			imagemPagina.setSpacingAfter(10f);
			livro.add(imagemPagina);
			Paragraph texto1 = new Paragraph(pagina.getTextoUm(), fontTexto);
			texto1.setAlignment(Element.ALIGN_RIGHT);
			livro.add(texto1);

			ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
			Bitmap foto2 = BitmapFactory.decodeByteArray(pagina.getFotoDois(), 0, pagina.getFotoDois().length);
			foto2 = Bitmap.createScaledBitmap(foto2, 150, 150, false);
			foto2.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
			Image imagemPagina2 = Image.getInstance(stream2.toByteArray());
			imagemPagina2.setAlignment(Element.ALIGN_LEFT);
			imagemPagina2.setSpacingAfter(10f);
			livro.add(imagemPagina2);
		} catch (DocumentException de) {
			Log.e("PDFCreator", "DocumentException:" + de);
		} catch (IOException e) {
			Log.e("PDFCreator", "ioException:" + e);
		}
	}

	private void exportarPaginaTexto() {
		// Only DocumentException is caught because no image is decoded here, so nothing in this
		// block throws IOException.
		try {
			livro.newPage();
			Paragraph texto = new Paragraph(pagina.getTextoUm(), fontTexto);
			texto.setAlignment(Element.ALIGN_CENTER);
			livro.add(texto);
		} catch (DocumentException de) {
			Log.e("PDFCreator", "DocumentException:" + de);
		}
	}

	private void exportarPaginaTextoTitulo() {
		try {
			livro.newPage();

			// Chapter title followed by centred text, with no picture.
			Paragraph capitulo = new Paragraph(pagina.getTitulo(), fontCapitulo);
			capitulo.setAlignment(Element.ALIGN_CENTER);
			livro.add(capitulo);
			Paragraph texto = new Paragraph(pagina.getTextoUm(), fontTexto);
			texto.setAlignment(Element.ALIGN_CENTER);
			livro.add(texto);
		} catch (DocumentException de) {
			Log.e("PDFCreator", "DocumentException:" + de);
		}
	}

}

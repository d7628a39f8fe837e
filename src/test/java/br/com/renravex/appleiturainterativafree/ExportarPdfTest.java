/*
 * Tests of option 2 of a book's menu, export to PDF. The file is written to a "Leitura Interativa"
 * folder on external storage and named after the title. It is read back with iText to count its
 * pages and pull out their text.
 */
package br.com.renravex.appleiturainterativafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.com.renravex.appleiturainterativafree.activity.MainActivity;

import java.io.File;

/** Exporting a book to PDF from its options. */
public class ExportarPdfTest extends Telas {

	@Test
	public void exportarEmPdf() throws Exception {
		MainActivity main = estanteCom("topo", "topoTitulo", "meio", "meioTitulo", "lateral", "lateralTitulo",
				"texto", "textoTitulo");
		opcao(main, R.id.imgLivroDois, 2);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Livro exportado com sucesso"));

		File pdf = new File(Environment.getExternalStorageDirectory(), "Leitura Interativa/Meu livro.pdf");
		PdfReader leitor = new PdfReader(pdf.getPath());
		// The cover plus one page for each of the eight layout names gives nine PDF pages, and the
		// last one holds "Texto 8".
		assertEquals(9, leitor.getNumberOfPages());
		String capa = PdfTextExtractor.getTextFromPage(leitor, 1);
		assertTrue(capa, capa.contains("Meu livro") && capa.contains("Autor: Ana"));
		assertTrue(PdfTextExtractor.getTextFromPage(leitor, 9).contains("Texto 8"));
	}

	@Test
	public void exportarSemPoderGravarNaoAnunciaSucesso() throws Exception {
		MainActivity main = estanteCom("texto");
		// A file stands where the books' folder would be made.
		new File(Environment.getExternalStorageDirectory(), "Leitura Interativa").createNewFile();
		opcao(main, R.id.imgLivroDois, 2);
		// When the folder cannot be made, the failure toast shows instead of the success one.
		assertEquals("Não foi possível exportar o livro.", ShadowToast.getTextOfLatestToast());
	}
}

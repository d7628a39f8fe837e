/*
 * Tests of editing a book that the shared fixture creates, reached from the shelf through option 1
 * on the second slot. The fixture gives the book one page per layout name passed in, and the
 * second page's text is "Texto 2". Each test checks both the stored data afterwards and which
 * screen, with which idCapa, the last tap started. CRIADO is the id of that created book
 * throughout.
 */
package br.com.renravex.appleiturainterativafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.com.renravex.appleiturainterativafree.activity.EditarCapaActivity;
import br.com.renravex.appleiturainterativafree.activity.EditarOpcoesActivity;
import br.com.renravex.appleiturainterativafree.activity.EditarPaginaActivity;
import br.com.renravex.appleiturainterativafree.activity.MainActivity;
import br.com.renravex.appleiturainterativafree.model.Pagina;

import java.util.List;

/** Editing a created book: its cover, its pages, deleting and adding pages. */
public class EditarLivroTest extends Telas {

	/** The options screen of a created book, reached from the shelf. */
	private Activity opcoes(String... layouts) throws Exception {
		MainActivity main = estanteCom(layouts);
		// Option 1 of a book's menu is edit, and it must open EditarOpcoesActivity.
		opcao(main, R.id.imgLivroDois, 1);
		Activity opcoes = seguir(main);
		assertTrue(opcoes instanceof EditarOpcoesActivity);
		return opcoes;
	}

	@Test
	public void editarACapa() throws Exception {
		Activity capa = depoisDe(opcoes("texto"), "editarCapa");
		assertEquals("Meu livro", ((EditText) capa.findViewById(R.id.edt_titulo)).getText().toString());

		escrever(capa, R.id.edt_titulo, "Outro título");
		tocar(capa, "finalizar");

		assertEquals("Outro título", capa(CRIADO).getTitulo());
		// Saving the cover moves on to a screen that keeps the same idCapa.
		assertEquals(CRIADO, shadowOf(capa).getNextStartedActivity().getIntExtra("idCapa", 0));
	}

	@Test
	public void editarAsPaginas() throws Exception {
		Activity pagina = depoisDe(opcoes("texto", "topo"), "editarPaginas");
		escrever(pagina, R.id.edtTextoUm, "Primeira");
		tocar(pagina, "proxima");

		Activity segunda = seguir(pagina);
		assertTrue(segunda instanceof EditarPaginaActivity);
		assertEquals("Texto 2", ((EditText) segunda.findViewById(R.id.edtTextoUm)).getText().toString());
		escrever(segunda, R.id.edtTextoUm, "Segunda");
		tocar(segunda, "finalizar");

		List<Pagina> paginas = paginas(CRIADO);
		assertEquals("Primeira", paginas.get(0).getTextoUm());
		assertEquals("Segunda", paginas.get(1).getTextoUm());
		// After the last page is saved, the flow goes back to the book's options.
		assertEquals(EditarOpcoesActivity.class.getName(),
				shadowOf(segunda).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void apagarUmaPaginaMasNuncaAUltima() throws Exception {
		Activity pagina = depoisDe(opcoes("texto", "topo"), "editarPaginas");
		int segunda = paginas(CRIADO).get(1).getId();

		tocar(pagina, "apagar");
		assertEquals(1, paginas(CRIADO).size());
		// Deleting the first of two pages leaves the second by id, and the screen that follows
		// shows it.
		assertEquals(segunda, paginas(CRIADO).get(0).getId());

		Activity ultima = seguir(pagina);
		assertEquals("Texto 2", ((EditText) ultima.findViewById(R.id.edtTextoUm)).getText().toString());
		tocar(ultima, "apagar");
		// The last remaining page is never deleted: a toast appears, the row stays and no screen
		// starts.
		assertEquals("Impossível apagar! Seu livro precisa ter pelo menos uma página!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, paginas(CRIADO).size());
		assertNull(shadowOf(ultima).getNextStartedActivity());
	}

	@Test
	public void incluirUmaPaginaNoMesmoLivro() throws Exception {
		Activity layout = depoisDe(opcoes("texto"), "incluirPagina");
		// Adding a page goes through the layout screen in "editar" mode, unlike the "criar" mode
		// that comes after a new cover.
		assertEquals("editar", layout.getIntent().getStringExtra("modo"));
		Activity nova = depoisDe(layout, "layTexto");
		escrever(nova, R.id.edtTextoUm, "Nova página");
		tocar(nova, "finalizar");

		assertEquals(2, paginas(CRIADO).size());
		assertEquals("Nova página", paginas(CRIADO).get(1).getTextoUm());

		// The options that follow still work on this book.
		EditarCapaActivity capa = (EditarCapaActivity) depoisDe(seguir(nova), "editarCapa");
		assertEquals("Meu livro", ((EditText) capa.findViewById(R.id.edt_titulo)).getText().toString());
	}

	@Test
	public void cancelarAPaginaNovaVoltaAoMesmoLivro() throws Exception {
		Activity nova = depoisDe(depoisDe(opcoes("texto"), "incluirPagina"), "layTextoTitulo");

		tocar(nova, "cancelar");

		assertEquals(1, paginas(CRIADO).size());
		// Cancel stores nothing and returns with the same idCapa.
		assertEquals(CRIADO, shadowOf(nova).getNextStartedActivity().getIntExtra("idCapa", 0));
	}

	/** A book left without pages, as when the app is closed right after its cover is saved. */
	@Test
	public void editarAsPaginasDeUmLivroSemPaginas() throws Exception {
		// With no layouts, the book has a cover and zero pages.
		Activity opcoes = opcoes();
		tocar(opcoes, "editarPaginas");
		assertEquals("Este livro ainda não tem páginas!!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(opcoes).getNextStartedActivity());
	}
}

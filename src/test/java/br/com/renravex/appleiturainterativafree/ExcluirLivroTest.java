/*
 * Tests of deleting the created book, which sits in the second slot beside the bundled book.
 * Option 3 opens a confirm dialog, and each test presses one of its buttons. Yes removes that
 * book's cover and pages and restarts the shelf. No leaves everything as it was and starts
 * nothing.
 */
package br.com.renravex.appleiturainterativafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.renravex.appleiturainterativafree.activity.MainActivity;

/** Deleting a book from its options, after the second confirmation. */
public class ExcluirLivroTest extends Telas {

	private MainActivity main;

	/** The shelf with the bundled book and one created book; delete chosen on the second. */
	private void excluirOSegundo(int botao) {
		main = estanteCom("topo", "texto");
		// Option 3 is delete, and its confirm dialog is the latest AlertDialog shown.
		opcao(main, R.id.imgLivroDois, 3);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(botao).performClick();
		idle();
	}

	@Test
	public void simExcluiOLivroESuasPaginas() throws Exception {
		excluirOSegundo(DialogInterface.BUTTON_POSITIVE);

		assertNull(capa(CRIADO));
		assertEquals(0, paginas(CRIADO).size());
		// Only the deleted book's pages go; the bundled book keeps all 16.
		assertEquals(16, paginas(1).size());
		assertTrue(main.isFinishing());
		MainActivity estante = (MainActivity) seguir(main);
		assertEquals(View.VISIBLE, estante.findViewById(R.id.imgLivroUm).getVisibility());
		assertEquals(View.GONE, estante.findViewById(R.id.imgLivroDois).getVisibility());
	}

	@Test
	public void naoMantemOLivro() {
		excluirOSegundo(DialogInterface.BUTTON_NEGATIVE);

		assertEquals("Meu livro", capa(CRIADO).getTitulo());
		assertEquals(2, paginas(CRIADO).size());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}

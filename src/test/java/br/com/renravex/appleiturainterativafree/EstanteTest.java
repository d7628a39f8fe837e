/*
 * Tests of the shelf, MainActivity, which shows up to six covers at a time. estante writes the six
 * slots as one string so that a whole shelf is compared in one assertion. The tests cover the
 * seeded book, paging forward and back, the options dialog a cover opens, the refusals for the
 * seeded book and the delayed exit.
 */
package br.com.renravex.appleiturainterativafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.com.renravex.appleiturainterativafree.activity.MainActivity;
import br.com.renravex.appleiturainterativafree.model.CapaDAO;

/** The shelf: the bundled book, paging through shelves, a book's options, exit. */
public class EstanteTest extends Telas {

	private static final int[] LIVROS = { R.id.imgLivroUm, R.id.imgLivroDois, R.id.imgLivroTres,
			R.id.imgLivroQuatro, R.id.imgLivroCinco, R.id.imgLivroSeis };

	/** The ids that the six slots show, "-" for an empty slot. */
	private static String estante(MainActivity main) {
		StringBuilder ids = new StringBuilder();
		for (int id : LIVROS) {
			View livro = main.findViewById(id);
			// A slot that is not visible prints "-", and a visible one prints its tag, the cover
			// id.
			ids.append(livro.getVisibility() == View.VISIBLE ? livro.getTag() : "-").append(' ');
		}
		return ids.toString().trim();
	}

	@Test
	public void primeiraVezMostraOLivroQueVemComOApp() {
		MainActivity main = abrir(MainActivity.class);

		// A first start seeds one book, id 1, with 16 pages; with a single book the next button
		// stays gone.
		assertEquals("1 - - - - -", estante(main));
		assertEquals("Santa Rita do Sapucaí - O Vale da Eletrônica", capa(1).getTitulo());
		assertEquals(16, paginas(1).size());
		assertEquals(View.GONE, main.findViewById(R.id.btnProximo).getVisibility());

		// A second start does not add it again.
		abrir(MainActivity.class);
		assertEquals(1, CapaDAO.getInstance(app()).list().size());
	}

	@Test
	public void proximoEAnteriorPassamDeSeisEmSeis() {
		for (int i = 1; i <= 8; i++) {
			// Eight books, ids 1 to 8: a first shelf of six, then a second shelf holding 7 and 8
			// with four empty slots.
			livro("Livro " + i, "texto");
		}
		MainActivity main = abrir(MainActivity.class);
		assertEquals("1 2 3 4 5 6", estante(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnProximo).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btnAnterior).getVisibility());

		tocar(main, "proximo");
		assertEquals("7 8 - - - -", estante(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnAnterior).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btnProximo).getVisibility());

		tocar(main, "anterior");
		assertEquals("1 2 3 4 5 6", estante(main));
		assertEquals(View.GONE, main.findViewById(R.id.btnAnterior).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnProximo).getVisibility());
	}

	@Test
	public void tocarUmaCapaAbreAsOpcoesDoLivro() {
		MainActivity main = estanteCom("texto");

		main.findViewById(R.id.imgLivroDois).performClick();
		idle();

		DialogFragment opcoes = (DialogFragment) main.getFragmentManager().findFragmentByTag("opcoesLivro_dialog");
		// Tapping a cover opens the "opcoesLivro_dialog" fragment with that cover's id as
		// "idCapa".
		assertEquals(CRIADO, opcoes.getArguments().getInt("idCapa"));
	}

	@Test
	public void oLivroQueVemComOAppNaoSeEditaNemSeExclui() {
		MainActivity main = abrir(MainActivity.class);

		opcao(main, R.id.imgLivroUm, 1);
		// Edit (option 1) and delete (option 3) are both refused for the seeded book with a toast.
		// Nothing starts, no confirm dialog appears, and the book stays stored.
		assertEquals("Não é possível editar este livro!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		opcao(main, R.id.imgLivroUm, 3);
		assertEquals("Não é possível excluir este livro!", ShadowToast.getTextOfLatestToast());
		assertNull(main.getFragmentManager().findFragmentByTag("dialog"));
		assertEquals(1, CapaDAO.getInstance(app()).list().size());
	}

	@Test
	public void sairFechaAEstante() throws Exception {
		MainActivity main = abrir(MainActivity.class);

		tocar(main, "sair");

		// Exit finishes the screen after a delay, so this polls for up to about 2 s.
		for (int i = 0; i < 100 && !main.isFinishing(); i++) {
			Thread.sleep(20);
		}
		assertTrue(main.isFinishing());
	}
}

/*
 * Each test fills a create or edit screen with one required field missing and taps finalizar.
 * recusa checks the toast text, checks that a snapshot of the stored rows is unchanged, and checks
 * that no screen was opened. Several cases set one field at a time, so the order of the messages
 * shows which field each screen checks first.
 */
package br.com.renravex.appleiturainterativafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.com.renravex.appleiturainterativafree.activity.CriarCapaActivity;
import br.com.renravex.appleiturainterativafree.activity.CriarPaginaActivity;
import br.com.renravex.appleiturainterativafree.activity.CriarPaginaTituloActivity;
import br.com.renravex.appleiturainterativafree.activity.EditarCapaActivity;
import br.com.renravex.appleiturainterativafree.activity.EditarPaginaActivity;
import br.com.renravex.appleiturainterativafree.activity.EditarPaginaTituloActivity;
import br.com.renravex.appleiturainterativafree.model.Capa;
import br.com.renravex.appleiturainterativafree.model.CapaDAO;
import br.com.renravex.appleiturainterativafree.model.Pagina;
import br.com.renravex.appleiturainterativafree.model.PaginaDAO;

/** The create and edit screens refuse a missing field, each with its own message. */
public class ValidacaoTest extends Telas {

	/** Every stored row's id and texts, to see that nothing changed. */
	private static String banco() {
		// Only ids, titles, author and first text go into the snapshot, so a changed image would
		// not show up here.
		StringBuilder banco = new StringBuilder();
		for (Capa capa : CapaDAO.getInstance(app()).list()) {
			banco.append(capa.getId()).append(capa.getTitulo()).append(capa.getAutor()).append('|');
		}
		for (Pagina pagina : PaginaDAO.getInstance(app()).list()) {
			banco.append(pagina.getId()).append(pagina.getTitulo()).append(pagina.getTextoUm()).append('|');
		}
		return banco.toString();
	}

	/** finalizar shows the message, and nothing is stored or opened. */
	private static void recusa(Activity tela, String mensagem) {
		// The snapshot is taken before the tap, so a row written by finalizar would make the two
		// strings differ.
		String antes = banco();
		tocar(tela, "finalizar");
		assertEquals(mensagem, ShadowToast.getTextOfLatestToast());
		assertEquals(antes, banco());
		assertNull(shadowOf(tela).getNextStartedActivity());
	}

	private static <T extends Activity> T pagina(Class<T> tela, String layout) {
		// Both page helpers target cover id 1; the tests that call them store a book with livro
		// first.
		return abrir(tela, new Intent(app(), tela).putExtra("idCapa", 1).putExtra("modo", "criar")
				.putExtra("layout", layout));
	}

	private static <T extends Activity> T edicao(Class<T> tela, int pagina) {
		// A one-element page list with cont 0 makes the screen edit just that page, picked by its
		// place in the stored order.
		return abrir(tela, new Intent(app(), tela).putExtra("idCapa", 1).putExtra("cont", 0)
				.putExtra("paginas", new int[] { paginas(1).get(pagina).getId() }));
	}

	@Test
	public void capaNovaSemImagemOuSemAutor() {
		CriarCapaActivity capa = abrir(CriarCapaActivity.class);
		escrever(capa, R.id.edt_titulo, "O gato");
		escrever(capa, R.id.edt_autor, "Bia");
		// With the title and author filled but no picture, the missing image is what gets
		// reported.
		recusa(capa, "É necessário inserir uma imagem!!");

		CriarLivroTest.temaDiverso(capa, "selecionarImgCapa", R.drawable.img_animais3);
		// Once a picture is chosen, clearing the author brings up the author message.
		escrever(capa, R.id.edt_autor, "");
		recusa(capa, "É necessário inserir um autor!!");
	}

	@Test
	public void paginaNovaSemTextoOuSemImagem() {
		livro("Meu livro");
		CriarPaginaActivity topo = pagina(CriarPaginaActivity.class, "topo");
		// For "topo" an empty text is reported before the missing image.
		recusa(topo, "É necessário inserir um texto!!");
		escrever(topo, R.id.edtTextoUm, "Era uma vez");
		recusa(topo, "É necessário inserir uma imagem!!");

		CriarPaginaActivity meio = pagina(CriarPaginaActivity.class, "meio");
		escrever(meio, R.id.edtTextoUm, "Era uma vez");
		CriarLivroTest.temaDiverso(meio, "selecionarImgPagina", R.drawable.img_animais3);
		// With the first text and the first image set, "meio" still reports a missing text.
		recusa(meio, "É necessário inserir um texto!!");

		CriarPaginaActivity lateral = pagina(CriarPaginaActivity.class, "lateral");
		escrever(lateral, R.id.edtTextoUm, "Era uma vez");
		CriarLivroTest.temaDiverso(lateral, "selecionarImgPagina", R.drawable.img_animais3);
		// "lateral" still reports a missing image with the first slot filled, so its second slot
		// is required too.
		recusa(lateral, "É necessário inserir uma imagem!!");

		CriarPaginaTituloActivity titulo = pagina(CriarPaginaTituloActivity.class, "textoTitulo");
		escrever(titulo, R.id.edtTextoUm, "Era uma vez");
		recusa(titulo, "É necessário inserir um título!!");
	}

	@Test
	public void edicaoSemOQueEraPreciso() {
		// The pages are stored in order, so index 0 is the "topoTitulo" page and index 1 is the
		// "texto" page for edicao.
		livro("Meu livro", "topoTitulo", "texto");
		EditarCapaActivity capa = abrir(EditarCapaActivity.class, new Intent(app(), EditarCapaActivity.class).putExtra("idCapa", 1));
		escrever(capa, R.id.edt_autor, "");
		// Editing the cover refuses an empty author even though the cover already has a picture.
		recusa(capa, "É necessário inserir um autor!!");

		EditarPaginaTituloActivity titulo = edicao(EditarPaginaTituloActivity.class, 0);
		escrever(titulo, R.id.edtTitulo, "");
		recusa(titulo, "É necessário inserir um título!!");

		EditarPaginaActivity texto = edicao(EditarPaginaActivity.class, 1);
		escrever(texto, R.id.edtTextoUm, "");
		recusa(texto, "É necessário inserir um texto!!");
	}
}

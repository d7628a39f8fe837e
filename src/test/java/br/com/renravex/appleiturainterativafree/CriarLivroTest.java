/*
 * Robolectric tests of making a book from the shelf onward, checked through CapaDAO and the stored
 * pages. criarUmLivro walks from the shelf through the cover form, the layout choice and the page
 * form back to the shelf, each time following the activity the previous step started. The bundled
 * book is already there, so the new book is the second cover and fills the second slot.
 * semTituloNadaEGuardado shows that a missing title stops the save.
 */
package br.com.renravex.appleiturainterativafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.com.renravex.appleiturainterativafree.activity.CriarCapaActivity;
import br.com.renravex.appleiturainterativafree.activity.GaleriaActivity;
import br.com.renravex.appleiturainterativafree.activity.MainActivity;
import br.com.renravex.appleiturainterativafree.model.Capa;
import br.com.renravex.appleiturainterativafree.model.CapaDAO;
import br.com.renravex.appleiturainterativafree.model.Pagina;

import java.util.List;

/** Creating a book: cover, a layout, a page, back on the shelf. */
public class CriarLivroTest extends Telas {

	/** Picks a picture from "Temas Diversos", as the gallery answers for the given request. */
	static void temaDiverso(Activity tela, String handler, int drawable) {
		tocar(tela, handler);
		// Option 2 of the picture menu is "Temas Diversos"; the following 0 picks the first item
		// of the list shown next.
		escolher(2);
		escolher(0);
		Intent imagem = new Intent().putExtra("imagem", drawable);
		// The themes choice must have asked for GaleriaActivity, and the reply carries the
		// drawable id as "imagem" for the screen's result handler.
		assertEquals(GaleriaActivity.class.getName(),
				responder(tela, Activity.RESULT_OK, imagem).intent.getComponent().getClassName());
	}

	/** Taps the shelf's create button and opens what it starts once its timer has run. */
	static Activity novo(MainActivity main) throws Exception {
		tocar(main, "novo");
		// The create button starts its screen only after a timer, so this polls up to 100 times at
		// 20 ms, about 2 s, before following it.
		for (int i = 0; i < 100 && shadowOf(main).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
		}
		return seguir(main);
	}

	@Test
	public void criarUmLivro() throws Exception {
		Activity criarCapa = novo(abrir(MainActivity.class));
		assertTrue(criarCapa instanceof CriarCapaActivity);

		((EditText) criarCapa.findViewById(R.id.edt_titulo)).setText("O gato");
		((EditText) criarCapa.findViewById(R.id.edt_autor)).setText("Bia");
		temaDiverso(criarCapa, "selecionarImgCapa", R.drawable.img_animais3);
		assertNotNull(imagem(criarCapa.findViewById(R.id.imgCapa)));
		tocar(criarCapa, "finalizar");

		Activity layout = seguir(criarCapa);
		assertEquals("criar", layout.getIntent().getStringExtra("modo"));
		tocar(layout, "layTopo");

		Activity pagina = seguir(layout);
		((EditText) pagina.findViewById(R.id.edtTextoUm)).setText("Era uma vez um gato.");
		temaDiverso(pagina, "selecionarImgPagina", R.drawable.img_animais4);
		tocar(pagina, "finalizar");

		List<Capa> capas = CapaDAO.getInstance(app()).list();
		// Two covers: the bundled book seeded on first start, plus the one just made, which is
		// second in list order.
		assertEquals(2, capas.size());
		Capa capa = capas.get(1);
		assertEquals("O gato", capa.getTitulo());
		assertEquals("Bia", capa.getAutor());
		List<Pagina> paginas = paginas(capa.getId());
		assertEquals(1, paginas.size());
		assertEquals("Era uma vez um gato.", paginas.get(0).getTextoUm());
		assertEquals("topo", paginas.get(0).getLayout());
		assertNotNull(paginas.get(0).getFotoUm());

		MainActivity estante = (MainActivity) seguir(pagina);
		assertEquals(View.VISIBLE, estante.findViewById(R.id.imgLivroDois).getVisibility());
		// A slot's tag holds its cover id as text, which ties the shelf image to the stored book.
		assertEquals(String.valueOf(capa.getId()), estante.findViewById(R.id.imgLivroDois).getTag());
	}

	@Test
	public void semTituloNadaEGuardado() {
		abrir(MainActivity.class);
		CriarCapaActivity criarCapa = abrir(CriarCapaActivity.class);
		((EditText) criarCapa.findViewById(R.id.edt_autor)).setText("Bia");
		temaDiverso(criarCapa, "selecionarImgCapa", R.drawable.img_animais3);

		tocar(criarCapa, "finalizar");

		assertEquals("É necessário inserir um título!!", ShadowToast.getTextOfLatestToast());
		// Only the bundled book is stored, because validation stopped before CapaDAO.create.
		assertEquals(1, CapaDAO.getInstance(app()).list().size());
		assertNull(shadowOf(criarCapa).getNextStartedActivity());
	}
}

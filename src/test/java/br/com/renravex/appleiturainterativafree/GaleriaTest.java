/*
 * Drives the page editor for a "lateral" page into the theme gallery, then checks the gallery's
 * pager and what the editor does with the gallery's answer. abrirGaleria stores a book, opens the
 * editor for it, walks the two list dialogs, and opens the gallery with the very intent the editor
 * started for a result. The editor field links the two halves: each test reads the gallery's
 * result code and intent and hands them back to that editor through responder.
 */
package br.com.renravex.appleiturainterativafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

import br.com.renravex.appleiturainterativafree.activity.CriarPaginaActivity;
import br.com.renravex.appleiturainterativafree.activity.GaleriaActivity;

/** Picking a picture from the theme gallery into a page's second slot. */
public class GaleriaTest extends Telas {

	/**
	 * Set only by abrirGaleria, so each test must call it before reading this field.
	 */
	private CriarPaginaActivity editor;

	/** From the second slot of a "lateral" page: "Temas Diversos", then the category. */
	private GaleriaActivity abrirGaleria(int categoria) {
		// The editor is opened for this cover's id, so the book must be stored first.
		int idCapa = livro("Meu livro");
		editor = abrir(CriarPaginaActivity.class, new Intent(app(), CriarPaginaActivity.class)
				.putExtra("idCapa", idCapa).putExtra("modo", "criar").putExtra("layout", "lateral"));
		tocar(editor, "selecionarImgPagina2");
		escolher(2);
		escolher(categoria);
		// Peeking leaves the request pending, which responder later needs to find and answer.
		Intent intent = shadowOf(editor).peekNextStartedActivityForResult().intent;
		return abrir(GaleriaActivity.class, intent);
	}

	@Test
	public void aImagemDaPaginaEscolhidaVaiParaOSegundoEspaco() {
		GaleriaActivity galeria = abrirGaleria(1);
		assertEquals("alimentacao", galeria.getIntent().getStringExtra("galeria"));
		ViewPager pager = (ViewPager) galeria.findViewById(R.id.galeria);
		assertEquals(32, pager.getAdapter().getCount());

		// Without smooth scrolling the pager jumps at once, and idle lets it lay out the pages
		// around the new position.
		pager.setCurrentItem(2, false);
		idle();
		// The pages on either side stay in the pager; the first one has left it.
		assertEquals(3, pager.getChildCount());
		// A separately decoded bitmap is a different object, so the pictures are compared by their
		// top-left pixel; exactly one of the three children may match.
		int esperada = BitmapFactory.decodeResource(app().getResources(), R.drawable.img_fruta3).getPixel(0, 0);
		int mostradas = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			mostradas += imagem(pager.getChildAt(i)).getPixel(0, 0) == esperada ? 1 : 0;
		}
		assertEquals(1, mostradas);
		tocar(galeria, "selecionar");
		// The gallery answers with the drawable's resource id, not with the bitmap.
		assertEquals(R.drawable.img_fruta3, shadowOf(galeria).getResultIntent().getIntExtra("imagem", 0));

		// The returned request must carry code 6, the code the editor used when it opened the
		// gallery.
		assertEquals(6, responder(editor, shadowOf(galeria).getResultCode(), shadowOf(galeria).getResultIntent()).requestCode);
		assertEquals(esperada, imagem(editor.findViewById(R.id.imgPagina2)).getPixel(0, 0));
		assertEquals(View.GONE, editor.findViewById(R.id.txtCliqueAqui2).getVisibility());
		// The first slot stays empty, since the pick goes only to the second slot.
		assertNull(imagem(editor.findViewById(R.id.imgPagina)));
	}

	@Test
	public void cancelarDeixaOEspacoComoEstava() {
		GaleriaActivity galeria = abrirGaleria(0);

		tocar(galeria, "cancelar");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(galeria).getResultCode());

		// The canceled result is still delivered, so the editor's result handler runs and must
		// leave the slot and its hint untouched.
		responder(editor, shadowOf(galeria).getResultCode(), shadowOf(galeria).getResultIntent());
		assertNull(imagem(editor.findViewById(R.id.imgPagina2)));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.txtCliqueAqui2).getVisibility());
	}
}

/*
 * Reads a stored three-page book aloud, from its cover through each page, then back again. Each
 * screen is reached by tapping a handler and opening the activity that handler started. falado
 * first answers the voice-data check the screen asked for, then reports the engine as ready, and
 * returns the last text spoken.
 */
package br.com.renravex.appleiturainterativafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

import br.com.renravex.appleiturainterativafree.activity.LerCapaActivity;
import br.com.renravex.appleiturainterativafree.activity.LerPaginaActivity;
import br.com.renravex.appleiturainterativafree.activity.MainActivity;

/** Reading a book aloud: the cover, then page by page. */
public class LerLivroTest extends Telas {

	/** Answers the voice-data check, lets the engine start, and returns what it spoke. */
	private static String falado(Activity tela) {
		// The screen must already have asked for the check; responder fails if nothing was
		// requested.
		responder(tela, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The init listener is called here, so whatever the screen speaks once the engine is ready
		// gets recorded.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Only the last utterance is kept, so a screen that speaks twice shows only its final text
		// here.
		return shadowOf(tts).getLastSpokenText();
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	@Test
	public void lerEmVozAlta() throws Exception {
		// livro gives page n the title "Título n", the texts "Texto n" and "Fim n", and the
		// layouts listed here in order.
		MainActivity main = estanteCom("meio", "lateralTitulo", "texto");
		// The created book is the second cover on the shelf, and option 0 of its dialog opens it
		// for reading.
		opcao(main, R.id.imgLivroDois, 0);

		Activity capa = seguir(main);
		assertTrue(capa instanceof LerCapaActivity);
		assertEquals("Meu livro", texto(capa, R.id.txtTitulo));
		assertEquals("Ana", texto(capa, R.id.txtAutor));
		assertNotNull(imagem(capa.findViewById(R.id.imgCapa)));
		assertEquals("Livro Meu livro. Autor Ana", falado(capa));
		assertEquals(View.VISIBLE, capa.findViewById(R.id.btnProxima).getVisibility());

		Activity um = depoisDe(capa, "proxima");
		assertTrue(um instanceof LerPaginaActivity);
		assertEquals("1", texto(um, R.id.txtNumPagina));
		assertEquals("Fim 1", texto(um, R.id.txtTextoDois));
		assertNotNull(imagem(um.findViewById(R.id.imgPagina)));
		// The spoken text joins the page's texts with ". ", as the cover's does with its title and
		// author.
		assertEquals("Texto 1. Fim 1", falado(um));

		Activity dois = depoisDe(um, "proxima");
		assertEquals("Título 2", texto(dois, R.id.txtTitulo));
		assertNotNull(imagem(dois.findViewById(R.id.imgPagina2)));
		assertEquals(View.VISIBLE, dois.findViewById(R.id.btnProxima).getVisibility());

		Activity tres = depoisDe(dois, "proxima");
		assertEquals("Texto 3", texto(tres, R.id.txtTextoUm));
		// The third page is the last one, so its next button is hidden.
		assertEquals(View.GONE, tres.findViewById(R.id.btnProxima).getVisibility());

		Activity voltaAoDois = depoisDe(tres, "anterior");
		assertEquals("2", texto(voltaAoDois, R.id.txtNumPagina));
		Activity voltaAoUm = depoisDe(voltaAoDois, "anterior");
		// Going back from page 1 leads to the cover, not to an earlier page.
		assertTrue(depoisDe(voltaAoUm, "anterior") instanceof LerCapaActivity);
	}

	/** A book left without pages, as when the app is closed right after its cover is saved. */
	@Test
	public void livroSemPaginasNaoLevaAUmaPagina() throws Exception {
		// With no layouts given, the book is stored with a cover only.
		MainActivity main = estanteCom();
		opcao(main, R.id.imgLivroDois, 0);
		assertEquals(View.GONE, seguir(main).findViewById(R.id.btnProxima).getVisibility());
	}
}

/*
 * Shows one page of a book and reads it aloud with the platform text-to-speech engine. The caller
 * passes an array of page ids and a position `cont`; the matching `Pagina` is looked up by id, and
 * its layout key picks one of eight screens and decides which title, image and text views get
 * filled. Speech starts in three steps: `onCreate` asks for a voice-data check, `onActivityResult`
 * creates the engine, and `onInit` sets the language and calls `ler`. Moving to another page
 * starts a new instance at `cont` ± 1 with the same extras and finishes this one. At the first
 * page, going back returns to the cover screen instead.
 */
package br.com.renravex.appleiturainterativafree.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.renravex.appleiturainterativafree.R;
import br.com.renravex.appleiturainterativafree.model.Pagina;
import br.com.renravex.appleiturainterativafree.model.PaginaDAO;

import java.util.List;
import java.util.Locale;

public class LerPaginaActivity extends Activity implements TextToSpeech.OnInitListener {

	/**
	 * Cover id, kept only so it can be forwarded to the next instance or handed back to
	 * `LerCapaActivity` from `anterior`.
	 */
	private int idCapa;
	/**
	 * Page ids in reading order; `cont` is the zero-based index of the page this instance shows.
	 */
	private int[] paginasLivro;
	private TextView txtNumPagina, txtTitulo, txtTextoUm, txtTextoDois;
	private ImageView imgPagina, imgPagina2, btnProxima;
	private Pagina pagina;
	private TextToSpeech tts;
	/**
	 * Request code that lets `onActivityResult` recognise the reply to the voice-data check
	 * started in `onCreate`.
	 */
	private int MY_DATA_CHECK_CODE = 101;
	
	private int cont;
	/**
	 * Read from the intent and forwarded unchanged on every page change; this class does not use
	 * it otherwise.
	 */
	private int quantidade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		paginasLivro = this.getIntent().getIntArrayExtra("paginas");
		// A missing `cont` extra defaults to 0, the first page of the array.
		cont = this.getIntent().getIntExtra("cont", 0);
		quantidade = this.getIntent().getIntExtra("quantidade", 0);
		idCapa = this.getIntent().getIntExtra("idCapa", 0);

		PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
		List<Pagina> paginas = paginaDAO.list();
		pagina = null;

		// Scans every stored page for the id at position `cont`; the loop does not break, so if
		// several pages share an id the last one wins.
		for (int i = 0; i < paginas.size(); i++) {
			if (paginas.get(i).getId() == paginasLivro[cont]) {
				pagina = paginas.get(i);
			}
		}

		// if de abrir a tela correta do layout
		if (pagina.getLayout().equals("topo")) {
			setContentView(R.layout.activity_ler_pagina_topo);
		} else if (pagina.getLayout().equals("meio")) {
			setContentView(R.layout.activity_ler_pagina_meio);
		} else if (pagina.getLayout().equals("lateral")) {
			setContentView(R.layout.activity_ler_pagina_lateral);
		} else if (pagina.getLayout().equals("texto")) {
			setContentView(R.layout.activity_ler_pagina_texto);
		} else if (pagina.getLayout().equals("topoTitulo")) {
			setContentView(R.layout.activity_ler_pagina_topo_titulo);
		} else if (pagina.getLayout().equals("meioTitulo")) {
			setContentView(R.layout.activity_ler_pagina_meio_titulo);
		} else if (pagina.getLayout().equals("lateralTitulo")) {
			setContentView(R.layout.activity_ler_pagina_lateral_titulo);
		} else if (pagina.getLayout().equals("textoTitulo")) {
			setContentView(R.layout.activity_ler_pagina_texto_titulo);
		}
		
		// Hides the next button on the last page: with 5 ids, `cont` 4 gives length 5 == `cont` +
		// 1.
		btnProxima = (ImageView) findViewById(R.id.btnProxima);
		if (paginasLivro.length == (cont+1))
			btnProxima.setVisibility(View.GONE);

		// set do Titulo
        if (this.pagina.getLayout().equals("topoTitulo") ||
        		this.pagina.getLayout().equals("meioTitulo") ||
            	this.pagina.getLayout().equals("lateralTitulo") ||
            	this.pagina.getLayout().equals("textoTitulo")) {
            // Only the four layouts ending in "Titulo" have a title looked up and filled here.
            txtTitulo = (TextView) findViewById(R.id.txtTitulo);
            txtTitulo.setText(this.pagina.getTitulo());
        }

		// image 01
        if (!this.pagina.getLayout().equals("texto") &&
        		!this.pagina.getLayout().equals("textoTitulo")) {
            // Text-only layouts skip this step; all other layouts decode `fotoUm`, which is stored
            // as encoded image bytes, into a bitmap.
            imgPagina = (ImageView) findViewById(R.id.imgPagina);
            Bitmap foto = BitmapFactory.decodeByteArray(this.pagina.getFotoUm(), 0, this.pagina.getFotoUm().length);
            imgPagina.setImageBitmap(foto);
        }
		// image 2
        if (this.pagina.getLayout().equals("lateral") || this.pagina.getLayout().equals("lateralTitulo")) {
            // A second picture is shown only in the lateral layouts.
            imgPagina2 = (ImageView) findViewById(R.id.imgPagina2);
            Bitmap foto = BitmapFactory.decodeByteArray(this.pagina.getFotoDois(), 0, this.pagina.getFotoDois().length);
            imgPagina2.setImageBitmap(foto);
        }

		// texto 01
		txtTextoUm = (TextView) findViewById(R.id.txtTextoUm);
		// Every layout fills the first text, so `txtTextoUm` is looked up without a layout check.
		txtTextoUm.setText(this.pagina.getTextoUm());
		// texto 02
		if (this.pagina.getLayout().equals("meio") || this.pagina.getLayout().equals("meioTitulo")) {
            // Only the meio layouts have a second text block.
            txtTextoDois = (TextView) findViewById(R.id.txtTextoDois);
            txtTextoDois.setText(this.pagina.getTextoDois());
        }

		// txtNumPagina
		txtNumPagina = (TextView) findViewById(R.id.txtNumPagina);
		// The shown number is one-based: `cont` 0 displays "1".
		txtNumPagina.setText(String.valueOf(cont + 1));

		// leitura text-to-speech
		Intent checkTTSIntent = new Intent();
		checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// `tts` stays null until the reply arrives, which is why the other methods check it before
		// use.
		startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);
	}

	@Override
	public void onInit(int initStatus) {
		// The page is read only when the engine started.
		if (initStatus == TextToSpeech.SUCCESS) {
			// Speaks in the device's default locale, whatever language the page text is in.
			tts.setLanguage(Locale.getDefault());
			ler();
		} else if (initStatus == TextToSpeech.ERROR) {
			Toast.makeText(this, "Sorry! Text To Speech failed...",
					Toast.LENGTH_LONG).show();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MY_DATA_CHECK_CODE) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// The engine starts asynchronously and reports back through `onInit`; the speech
				// rate of 0.7 set next is slower than the normal rate of 1.0.
				tts = new TextToSpeech(this, this);
				// Velocidade
				tts.setSpeechRate(0.7f);
			} else {
				// When voice data is missing, the installer is opened and no engine is created, so
				// this page is not read aloud.
				Intent installTTSIntent = new Intent();
				installTTSIntent
						.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installTTSIntent);
			}
		}
	}

	/**
	 * Stops speech first so the old page does not talk over the new one. The next instance gets
	 * `cont` + 1, and `finish` keeps a single reader screen on the back stack.
	 */
	public void proxima(View v) {
		// parando de falar a página atual
		if (tts != null) {
			tts.stop();
		}
		
		// proxima página do livro
		Intent intent = new Intent(this, LerPaginaActivity.class);
		intent.putExtra("paginas", paginasLivro);
		intent.putExtra("quantidade", quantidade);
		intent.putExtra("idCapa", idCapa);
		intent.putExtra("cont", cont+1);
		startActivity(intent);
		finish();
	}

	/**
	 * At `cont` 0 there is no earlier page, so the cover screen for `idCapa` is opened; otherwise
	 * a new instance shows `cont` − 1.
	 */
	public void anterior(View v) {
		// parando de falar a página atual
		if (tts != null) {
			tts.stop();
		}
		
		// página anterior do livro
		if (cont == 0) {
			
			Intent intent = new Intent(this, LerCapaActivity.class);
			intent.putExtra("idCapa", idCapa);
			startActivity(intent);
			finish();
			
		} else {
			
			Intent intent = new Intent(this, LerPaginaActivity.class);
			intent.putExtra("paginas", paginasLivro);
			intent.putExtra("quantidade", quantidade);
			intent.putExtra("idCapa", idCapa);
			intent.putExtra("cont", cont-1);
			startActivity(intent);
			finish();
		}
		
	}

	/**
	 * Builds the spoken text from the layout key. Titled layouts read the title first, and parts
	 * are joined with ". " so the engine pauses between them. Only the meio layouts add the second
	 * text. QUEUE_FLUSH drops anything still queued, and a layout key outside the eight known ones
	 * speaks nothing.
	 */
	private void ler() {
		if (this.pagina.getLayout().equals("topo")) {
			tts.speak(this.pagina.getTextoUm(), TextToSpeech.QUEUE_FLUSH, null);

		} else if (this.pagina.getLayout().equals("meio")) {
			tts.speak(this.pagina.getTextoUm() + ". "
					+ this.pagina.getTextoDois(), TextToSpeech.QUEUE_FLUSH,
					null);

		} else if (this.pagina.getLayout().equals("lateral")) {
			tts.speak(this.pagina.getTextoUm(), TextToSpeech.QUEUE_FLUSH, null);

		} else if (this.pagina.getLayout().equals("texto")) {
			tts.speak(this.pagina.getTextoUm(), TextToSpeech.QUEUE_FLUSH, null);

		} else if (this.pagina.getLayout().equals("topoTitulo")) {
			tts.speak(this.pagina.getTitulo() + ". "
					+ this.pagina.getTextoUm(), TextToSpeech.QUEUE_FLUSH, null);

		} else if (this.pagina.getLayout().equals("meioTitulo")) {
			tts.speak(this.pagina.getTitulo() + ". "
					+ this.pagina.getTextoUm() + ". "
					+ this.pagina.getTextoDois(), TextToSpeech.QUEUE_FLUSH,
					null);

		} else if (this.pagina.getLayout().equals("lateralTitulo")) {
			tts.speak(this.pagina.getTitulo() + ". "
					+ this.pagina.getTextoUm(), TextToSpeech.QUEUE_FLUSH, null);

		} else if (this.pagina.getLayout().equals("textoTitulo")) {
			tts.speak(this.pagina.getTitulo() + ". "
					+ this.pagina.getTextoUm(), TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumed stops reading that is in progress.
		if (tts != null && tts.isSpeaking()) {
			tts.stop();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (tts != null) {
			// Releases the engine when the screen leaves view; `onDestroy` and `onBackPressed` do
			// the same if it is still held.
			tts.shutdown();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (tts != null) {
			tts.shutdown();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		if (tts != null) {
			tts.shutdown();
		}

		// Back goes to the shelf screen instead of the previous page or cover.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}

/*
 * Shows the bookshelf: stored book covers in pages ("shelves") of six slots, with next and
 * previous buttons to page through them. `cont` is the index of the next cover to place, and
 * `mostrarLivros` fills slots from there and advances it. `estante` is the one-based shelf number;
 * it is used to rebuild `cont` when paging backwards. Each filled cover image carries its book id
 * in its tag, so a tap can open the options dialog for that book. `novo` and `sair` show a pressed
 * image and then act on a short timer.
 */
package br.com.renravex.appleiturainterativafree.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.renravex.appleiturainterativafree.R;
import br.com.renravex.appleiturainterativafree.adapter.DialogComprar;
import br.com.renravex.appleiturainterativafree.exe.CriarLivroSRS;
import br.com.renravex.appleiturainterativafree.fragment.OpcoesLivroDialogFragment;
import br.com.renravex.appleiturainterativafree.model.Capa;
import br.com.renravex.appleiturainterativafree.model.CapaDAO;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	/**
	 * Six shelf slots; each one pairs a background layout with the image view that shows a cover.
	 */
	private LinearLayout layLivroUm, layLivroDois, layLivroTres, layLivroQuatro,
			layLivroCinco, layLivroSeis;
	private ImageView imgLivroUm, imgLivroDois, imgLivroTres, imgLivroQuatro,
			imgLivroCinco, imgLivroSeis;
	/**
	 * All covers in DAO list order, loaded once in `onCreate` and not reloaded while paging.
	 */
	private List<Capa> capas;
	private Capa capa;

	/**
	 * Index into `capas` of the next cover to place; after `mostrarLivros` it equals the number of
	 * covers placed so far up to the current shelf.
	 */
	private int cont;
	/**
	 * One-based shelf number; shelf n starts at index 6n − 6.
	 */
	private int estante;
	private Button btnProximo, btnAnterior;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// linear layout livros
		layLivroUm = (LinearLayout) findViewById(R.id.layLivroUm);
		layLivroDois = (LinearLayout) findViewById(R.id.layLivroDois);
		layLivroTres = (LinearLayout) findViewById(R.id.layLivroTres);
		layLivroQuatro = (LinearLayout) findViewById(R.id.layLivroQuatro);
		layLivroCinco = (LinearLayout) findViewById(R.id.layLivroCinco);
		layLivroSeis = (LinearLayout) findViewById(R.id.layLivroSeis);

		// image view livros
		imgLivroUm = (ImageView) findViewById(R.id.imgLivroUm);
		imgLivroDois = (ImageView) findViewById(R.id.imgLivroDois);
		imgLivroTres = (ImageView) findViewById(R.id.imgLivroTres);
		imgLivroQuatro = (ImageView) findViewById(R.id.imgLivroQuatro);
		imgLivroCinco = (ImageView) findViewById(R.id.imgLivroCinco);
		imgLivroSeis = (ImageView) findViewById(R.id.imgLivroSeis);

		// botões
		btnAnterior = (Button) findViewById(R.id.btnAnterior);
		btnProximo = (Button) findViewById(R.id.btnProximo);

		// listando capas
		CapaDAO capaDAO = CapaDAO.getInstance(this);
		// A fresh install stores the bundled book first, so that it is book 1.
		if (capaDAO.list().isEmpty())
			new CriarLivroSRS(this).criarLivro();
		capas = capaDAO.list();

		// Mostrando o botao proximo somente se existir mais de 6 livros na
		// lista
		if (capas.size() > 6) {
			btnProximo.setVisibility(View.VISIBLE);
		}

		cont = 0;
		estante = 1;

		mostrarLivros();

	} // fim do método onCreate

	/**
	 * Each of the six blocks fills one slot when a cover exists at `cont`, then advances `cont`.
	 * Example with 8 covers on shelf 2: `cont` starts at 6, slots one and two are filled, `cont`
	 * becomes 8, and the remaining blocks are skipped. Those slots stay hidden because `proximo`
	 * cleared them first.
	 */
	private void mostrarLivros() {
		// mostrando livros
		if (!capas.isEmpty()) {
			// `(cont + 1) <= size` is the same test as `cont < size`.
			if ((cont + 1) <= capas.size()) {
				capa = capas.get(cont);
				// LinearLayoutBackGround - capa
				layLivroUm.setBackgroundResource(R.drawable.img_livro);
				// mostrando a capa no imageview
				Bitmap foto = BitmapFactory.decodeByteArray(capa.getFoto(), 0,
						capa.getFoto().length);
				imgLivroUm.setImageBitmap(foto);
				imgLivroUm.setVisibility(View.VISIBLE);
				imgLivroUm.setClickable(true);
				// The id is stored as a string tag; `openDialog` parses it back into an int.
				imgLivroUm.setTag(String.valueOf(capa.getId()));
				cont++;
			}
			if ((cont + 1) <= capas.size()) {
				capa = capas.get(cont);
				// LinearLayoutBackGround - capa
				layLivroDois.setBackgroundResource(R.drawable.img_livro);
				// mostrando a capa no imageview
				Bitmap foto = BitmapFactory.decodeByteArray(capa.getFoto(), 0,
						capa.getFoto().length);
				imgLivroDois.setImageBitmap(foto);
				imgLivroDois.setVisibility(View.VISIBLE);
				imgLivroDois.setClickable(true);
				imgLivroDois.setTag(String.valueOf(capa.getId()));
				cont++;
			}
			if ((cont + 1) <= capas.size()) {
				capa = capas.get(cont);
				// LinearLayoutBackGround - capa
				layLivroTres.setBackgroundResource(R.drawable.img_livro);
				// mostrando a capa no imageview
				Bitmap foto = BitmapFactory.decodeByteArray(capa.getFoto(), 0,
						capa.getFoto().length);
				imgLivroTres.setImageBitmap(foto);
				imgLivroTres.setVisibility(View.VISIBLE);
				imgLivroTres.setClickable(true);
				imgLivroTres.setTag(String.valueOf(capa.getId()));
				cont++;
			}
			if ((cont + 1) <= capas.size()) {
				capa = capas.get(cont);
				// LinearLayoutBackGround - capa
				layLivroQuatro.setBackgroundResource(R.drawable.img_livro);
				// mostrando a capa no imageview
				Bitmap foto = BitmapFactory.decodeByteArray(capa.getFoto(), 0,
						capa.getFoto().length);
				imgLivroQuatro.setImageBitmap(foto);
				imgLivroQuatro.setVisibility(View.VISIBLE);
				imgLivroQuatro.setClickable(true);
				imgLivroQuatro.setTag(String.valueOf(capa.getId()));
				cont++;
			}
			if ((cont + 1) <= capas.size()) {
				capa = capas.get(cont);
				// LinearLayoutBackGround - capa
				layLivroCinco.setBackgroundResource(R.drawable.img_livro);
				// mostrando a capa no imageview
				Bitmap foto = BitmapFactory.decodeByteArray(capa.getFoto(), 0,
						capa.getFoto().length);
				imgLivroCinco.setImageBitmap(foto);
				imgLivroCinco.setVisibility(View.VISIBLE);
				imgLivroCinco.setClickable(true);
				imgLivroCinco.setTag(String.valueOf(capa.getId()));
				cont++;
			}
			if ((cont + 1) <= capas.size()) {
				capa = capas.get(cont);
				// LinearLayoutBackGround - capa
				layLivroSeis.setBackgroundResource(R.drawable.img_livro);
				// mostrando a capa no imageview
				Bitmap foto = BitmapFactory.decodeByteArray(capa.getFoto(), 0,
						capa.getFoto().length);
				imgLivroSeis.setImageBitmap(foto);
				imgLivroSeis.setVisibility(View.VISIBLE);
				imgLivroSeis.setClickable(true);
				imgLivroSeis.setTag(String.valueOf(capa.getId()));
				cont++;
			}

			// When the last cover has been placed, the next button is hidden. For example, with 12
			// covers, shelf 2 ends at `cont` 12.
			if (cont == capas.size()) {
				btnProximo.setVisibility(View.GONE);
			}

		}
	}

	public void proximo(View v) {
		// ocultar tudo
		layLivroUm.setBackgroundColor(Color.TRANSPARENT);
		layLivroDois.setBackgroundColor(Color.TRANSPARENT);
		layLivroTres.setBackgroundColor(Color.TRANSPARENT);
		layLivroQuatro.setBackgroundColor(Color.TRANSPARENT);
		layLivroCinco.setBackgroundColor(Color.TRANSPARENT);
		layLivroSeis.setBackgroundColor(Color.TRANSPARENT);

		imgLivroUm.setVisibility(View.GONE);
		imgLivroDois.setVisibility(View.GONE);
		imgLivroTres.setVisibility(View.GONE);
		imgLivroQuatro.setVisibility(View.GONE);
		imgLivroCinco.setVisibility(View.GONE);
		imgLivroSeis.setVisibility(View.GONE);

		this.estante++;

		// Moving forward always leaves an earlier shelf to return to.
		btnAnterior.setVisibility(View.VISIBLE);
		this.mostrarLivros();
	}

	public void anterior(View v) {
		// ocultar tudo
		layLivroUm.setBackgroundColor(Color.TRANSPARENT);
		layLivroDois.setBackgroundColor(Color.TRANSPARENT);
		layLivroTres.setBackgroundColor(Color.TRANSPARENT);
		layLivroQuatro.setBackgroundColor(Color.TRANSPARENT);
		layLivroCinco.setBackgroundColor(Color.TRANSPARENT);
		layLivroSeis.setBackgroundColor(Color.TRANSPARENT);

		imgLivroUm.setVisibility(View.GONE);
		imgLivroDois.setVisibility(View.GONE);
		imgLivroTres.setVisibility(View.GONE);
		imgLivroQuatro.setVisibility(View.GONE);
		imgLivroCinco.setVisibility(View.GONE);
		imgLivroSeis.setVisibility(View.GONE);

		// `cont` is rebuilt from the shelf number because after `mostrarLivros` it points past the
		// current shelf. Going from shelf 2 to shelf 1 gives `cont` = 1 × 6 − 6 = 0.
		this.estante--;

		if (this.estante == 1) {
			btnAnterior.setVisibility(View.GONE);

		}
		// Moving back always leaves a later shelf, so the next button is shown.
		btnProximo.setVisibility(View.VISIBLE);

		cont = this.estante * 6 - 6;

		this.mostrarLivros();
	}

	public void openDialog(View v) {
		FragmentManager fm = getFragmentManager();
		OpcoesLivroDialogFragment df = new OpcoesLivroDialogFragment();
		Bundle bundle = new Bundle();
		// Reads the id that `mostrarLivros` stored in the tapped cover's tag.
		bundle.putInt("idCapa", Integer.valueOf(v.getTag().toString()));
		df.setArguments(bundle);
		df.show(fm, "opcoesLivro_dialog");
	}

	public void novo(View v) {
		
		// A new book can be created only while fewer than two covers exist; the bundled book
		// counts as one, and any other count opens the purchase dialog.
		if (capas.size() < 2) {
			
			ImageView btnCriarLivro = (ImageView) v;
			// Shows the pressed image, then the timer opens the cover-creation screen 10 ms later
			// from the timer's thread and closes the shelf.
			btnCriarLivro.setImageResource(R.drawable.btn_criarlivro_hover);
			
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// Create new book
					Intent intent = new Intent(MainActivity.this, CriarCapaActivity.class);
					startActivity(intent);
					finish();
				}
			}, 10);
			
		} else {
			
			// Abre popup de compra
			DialogComprar dialog = new DialogComprar();
			dialog.show(getFragmentManager(), "comprar");
			
		}
		
	}

	public void sair(View v) {
		
		ImageView btnSair = (ImageView) v;
		// Same pressed-image pattern as `novo`: the shelf screen is finished 10 ms after the image
		// changes.
		btnSair.setImageResource(R.drawable.btn_sair_hover);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				finish();
			}
		}, 10);
	}

} // fim da classe

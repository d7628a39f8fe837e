/*
 * Edits one title-style page of a book. onCreate reads the page-id array, current index and cover
 * id from the launching Intent, finds the matching Pagina in the list from PaginaDAO and inflates
 * one of four layouts chosen by its layout string. selecionarImgPagina and selecionarImgPagina2
 * start camera, gallery or theme pickers; onActivityResult decodes, rotates and shrinks their
 * results into the imagem and imagem2 fields. proxima and finalizar check the inputs, copy them
 * into the Pagina and update it, then open the next page's editor or EditarOpcoesActivity. apagar
 * deletes the page and reopens a neighbour, and every exit passes idCapa along.
 */
package br.com.renravex.appleiturainterativafree.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.renravex.appleiturainterativafree.R;
import br.com.renravex.appleiturainterativafree.fragment.OpcoesGaleriaDialogFragment;
import br.com.renravex.appleiturainterativafree.model.Pagina;
import br.com.renravex.appleiturainterativafree.model.PaginaDAO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class EditarPaginaTituloActivity extends Activity {

	/**
	 * Page being edited, taken from paginas by id in onCreate; proxima, finalizar and apagar all
	 * write or delete this same object.
	 */
	private Pagina pagina;
	/**
	 * Main picture for every layout except textoTitulo. It holds the stored photo at start, is
	 * replaced by picker results and is saved as PNG bytes into fotoUm.
	 */
	private Bitmap imagem;
	/**
	 * Second picture, used only by lateralTitulo; it is saved into fotoDois.
	 */
	private Bitmap imagem2;
	private ImageView imgPagina;
	private ImageView imgPagina2;
	private ImageView btnProxima;
	private EditText edtTitulo;
	private EditText edtTextUm;
	private EditText edtTextDois;
	/**
	 * Ordered page ids of the book, passed on unchanged to the next screen except after apagar,
	 * which drops the deleted id first.
	 */
	private int[] paginasLivro;
	/**
	 * Index into paginasLivro of the page on screen; the next editor is started with cont + 1.
	 */
	private int cont;
	/**
	 * Cover id, carried through every Intent so EditarOpcoesActivity and later editors stay on the
	 * same book.
	 */
	private int idCapa;

	// Lista de páginas
	private List<Pagina> paginas;
	/**
	 * Cached DAO. The save paths and apagar fetch PaginaDAO.getInstance again into a local
	 * variable rather than using this field.
	 */
	private PaginaDAO paginaDAO;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while the user types or waits for the camera and gallery.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		paginasLivro = getIntent().getIntArrayExtra("paginas");
		// Both int extras default to 0 when missing, so a bare Intent would open the first page of
		// the array.
		cont = getIntent().getIntExtra("cont", 0);
		idCapa = getIntent().getIntExtra("idCapa", 0);

		paginaDAO = PaginaDAO.getInstance(this);
		// Loaded once here; proxima and apagar later search this same list to find the page to
		// open next.
		paginas = paginaDAO.list();

		pagina = null;

		// Scans the whole list without breaking, so if two entries shared an id the last one would
		// win. paginasLivro[cont] must match a listed page for pagina to be set.
		for (int i = 0; i < paginas.size(); i++) {
			if (paginas.get(i).getId() == paginasLivro[cont]) {
				pagina = paginas.get(i);
			}
		}

		// Only the four title layouts set a content view. Pages with the plain topo, meio, lateral
		// or texto layouts are sent to EditarPaginaActivity by the callers instead.
		if (pagina.getLayout().equals("topoTitulo")) {
			setContentView(R.layout.activity_editar_pagina_topo_titulo);
		} else if (pagina.getLayout().equals("meioTitulo")) {
			setContentView(R.layout.activity_editar_pagina_meio_titulo);
		} else if (pagina.getLayout().equals("lateralTitulo")) {
			setContentView(R.layout.activity_editar_pagina_lateral_titulo);
		} else if (pagina.getLayout().equals("textoTitulo")) {
			setContentView(R.layout.activity_editar_pagina_texto_titulo);
		}

		btnProxima = (ImageView) findViewById(R.id.btn_proxima);
		// Hiding Próxima on the last page means proxima is never pressed when paginasLivro[cont +
		// 1] would fall past the end of the array.
		if (paginasLivro.length == cont + 1) {
			btnProxima.setVisibility(View.GONE);
		}

		edtTitulo = (EditText) findViewById(R.id.edtTitulo);
		edtTitulo.setText(pagina.getTitulo());

		// textoTitulo has no picture, so imgPagina stays unbound and imagem stays null there.
		if (pagina.getLayout().equals("textoTitulo") == false) {
			imgPagina = (ImageView) findViewById(R.id.imgPagina);
			// Rebuilds the bitmap from the stored PNG bytes so that saving without picking a new
			// image keeps the old picture.
			imagem = BitmapFactory.decodeByteArray(pagina.getFotoUm(), 0,
					pagina.getFotoUm().length);
			imgPagina.setImageBitmap(imagem);
		}

		if (pagina.getLayout().equals("lateralTitulo")) {
			imgPagina2 = (ImageView) findViewById(R.id.imgPagina2);
			imagem2 = BitmapFactory.decodeByteArray(pagina.getFotoDois(), 0,
					pagina.getFotoDois().length);
			imgPagina2.setImageBitmap(imagem2);
		}

		edtTextUm = (EditText) findViewById(R.id.edtTextoUm);
		edtTextUm.setText(pagina.getTextoUm());

		// edtTextDois exists only in the meioTitulo layout. The save paths read it only after an
		// equals("meioTitulo") check that comes first in the && expression.
		if (pagina.getLayout().equals("meioTitulo")) {
			edtTextDois = (EditText) findViewById(R.id.edtTextoDois);
			edtTextDois.setText(pagina.getTextoDois());
		}
	}

	/**
	 * Shows a chooser for the main picture. Its three options map to request codes 1 (camera), 2
	 * (gallery) and 5 (theme images), which onActivityResult routes back to imagem and imgPagina.
	 */
	public void selecionarImgPagina(View v) {
		final CharSequence[] options = { "C\u00e2mera", "Galeria", "Temas Diversos" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Selecione uma op\u00e7\u00e3o:");
		builder.setItems(options, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {

				// The choice is matched by the option's label text, so changing a label in the
				// options array also requires changing the matching test.
				if (options[item].equals("C\u00e2mera")) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera app writes the full-size photo to temp.jpg in the external
					// storage root. onActivityResult looks that file up again by name.
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), "temp.jpg")));
					startActivityForResult(intent, 1);

				} else if (options[item].equals("Galeria")) {
					Intent intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 2);

				} else if (options[item].equals("Temas Diversos")) {
					FragmentManager fm = getFragmentManager();
					OpcoesGaleriaDialogFragment df = new OpcoesGaleriaDialogFragment();
					Bundle bundle = new Bundle();
					// The bundle carries 5 or 6, the same values onActivityResult handles for
					// themed images from resources.
					bundle.putInt("code", 5);
					df.setArguments(bundle);
					df.show(fm, "opcoesGaleria_dialog");
				}
			}
		});
		builder.show();
	}

	/**
	 * Mirror of selecionarImgPagina for the second picture. It uses request codes 3, 4 and 6, so
	 * results land in imagem2 and imgPagina2.
	 */
	public void selecionarImgPagina2(View v) {
		final CharSequence[] options = { "C\u00e2mera", "Galeria", "Temas Diversos" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Selecione uma op\u00e7\u00e3o:");
		builder.setItems(options, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {

				if (options[item].equals("C\u00e2mera")) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), "temp.jpg")));
					startActivityForResult(intent, 3);

				} else if (options[item].equals("Galeria")) {
					Intent intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 4);
				} else if (options[item].equals("Temas Diversos")) {
					FragmentManager fm = getFragmentManager();
					OpcoesGaleriaDialogFragment df = new OpcoesGaleriaDialogFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("code", 6);
					df.setArguments(bundle);
					df.show(fm, "opcoesGaleria_dialog");

				}
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed pickers are ignored, leaving the current bitmaps as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// Starts from the storage root and swaps in temp.jpg if it is listed. If it is
				// absent, f stays the directory, decoding yields null, and the exception from
				// ajustaFoto is caught below.
				File f = new File(Environment.getExternalStorageDirectory()
						.toString());
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
						break;
					}
				}
				// Saved so the catch block can put the previous picture back when decoding,
				// rotating or scaling fails, including on OutOfMemoryError.
				Bitmap anterior = imagem;
				try {
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					imagem = BitmapFactory.decodeFile(
							f.getAbsolutePath(),
							bitmapOptions);
					
					imagem = ajustaFoto(f.getAbsolutePath(), imagem);
					
					// getByteCount is width times height times bytes per pixel. At 4 bytes per
					// pixel, 2000x1200 gives 9,600,000 bytes, under the limit, and scales by 0.4
					// to 800x480. 4000x3000 gives 48,000,000 bytes and scales by 0.1 to 400x300.
					if (imagem.getByteCount() < 10000000) {
						imagem = Bitmap
								.createScaledBitmap(
										imagem,
										(int) (imagem.getWidth() * 0.4),
										(int) (imagem.getHeight() * 0.4), true);
					} else {
						imagem = Bitmap
								.createScaledBitmap(
										imagem,
										(int) (imagem.getWidth() * 0.1),
										(int) (imagem.getHeight() * 0.1), true);
					}
					imgPagina.setImageBitmap(imagem);
				} catch (Exception | OutOfMemoryError e) {
					e.printStackTrace();
					imagem = anterior;
					showMessage("Não foi possível abrir a imagem!!");
				}
			} else if (requestCode == 2) {

				Bitmap anterior = imagem;
				try {
					// The gallery returns a content Uri. Its DATA column is queried to get a file
					// path, because both decodeFile and the EXIF reader in ajustaFoto need a path.
					Uri selectedImage = data.getData();
					String[] filePath = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage, filePath,
							null, null, null);
					// Reads only the first row. If the cursor is empty or the path is null, the
					// failure is caught below and the old image is restored.
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePath[0]);
					String picturePath = c.getString(columnIndex);
					c.close();
					imagem = (BitmapFactory.decodeFile(picturePath));
				
					imagem = ajustaFoto(picturePath, imagem);
				
					if (imagem.getByteCount() < 10000000) {
						imagem = Bitmap.createScaledBitmap(imagem,
								(int) (imagem.getWidth() * 0.4),
								(int) (imagem.getHeight() * 0.4), true);
					} else {
						imagem = Bitmap.createScaledBitmap(imagem,
								(int) (imagem.getWidth() * 0.1),
								(int) (imagem.getHeight() * 0.1), true);
					}

					imgPagina.setImageBitmap(imagem);
				} catch (Exception | OutOfMemoryError e) {
					e.printStackTrace();
					imagem = anterior;
					showMessage("Não foi possível abrir a imagem!!");
				}

			} else if (requestCode == 3) {
				// Same temp.jpg lookup as request 1, but the result goes to the second picture.
				File f = new File(Environment.getExternalStorageDirectory()
						.toString());
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
						break;
					}
				}
				Bitmap anterior = imagem2;
				try {
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					imagem2 = BitmapFactory.decodeFile(
							f.getAbsolutePath(),
							bitmapOptions);
					
					imagem2 = ajustaFoto(f.getAbsolutePath(), imagem2);
					
					if (imagem2.getByteCount() < 10000000) {
						imagem2 = Bitmap.createScaledBitmap(imagem2,
								(int) (imagem2.getWidth() * 0.4),
								(int) (imagem2.getHeight() * 0.4), true);
					} else {
						imagem2 = Bitmap.createScaledBitmap(imagem2,
								(int) (imagem2.getWidth() * 0.1),
								(int) (imagem2.getHeight() * 0.1), true);
					}
					imgPagina2.setImageBitmap(imagem2);
				} catch (Exception | OutOfMemoryError e) {
					e.printStackTrace();
					imagem2 = anterior;
					showMessage("Não foi possível abrir a imagem!!");
				}

			} else if (requestCode == 4) {
				// Gallery result for the second picture, handled exactly like request 2 but using
				// imagem2.
				Bitmap anterior = imagem2;
				try {
					Uri selectedImage = data.getData();
					String[] filePath = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage, filePath,
							null, null, null);
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePath[0]);
					String picturePath = c.getString(columnIndex);
					c.close();
					imagem2 = (BitmapFactory.decodeFile(picturePath));

					imagem2 = ajustaFoto(picturePath, imagem2);
				
					if (imagem2.getByteCount() < 10000000) {
						imagem2 = Bitmap.createScaledBitmap(imagem2,
								(int) (imagem2.getWidth() * 0.4),
								(int) (imagem2.getHeight() * 0.4), true);
					} else {
						imagem2 = Bitmap.createScaledBitmap(imagem2,
								(int) (imagem2.getWidth() * 0.1),
								(int) (imagem2.getHeight() * 0.1), true);
					}

					imgPagina2.setImageBitmap(imagem2);
				} catch (Exception | OutOfMemoryError e) {
					e.printStackTrace();
					imagem2 = anterior;
					showMessage("Não foi possível abrir a imagem!!");
				}
			} else if (requestCode == 5) {
				// Theme results carry a drawable resource id in the "imagem" extra. These are
				// decoded at resource size, without EXIF rotation or the 0.4/0.1 scaling.
				Resources res = getResources();
				imagem = BitmapFactory.decodeResource(res,
						data.getIntExtra("imagem", 0));
				imgPagina.setImageBitmap(imagem);
			} else if (requestCode == 6) {
				Resources res = getResources();
				imagem2 = BitmapFactory.decodeResource(res,
						data.getIntExtra("imagem", 0));
				imgPagina2.setImageBitmap(imagem2);
			}
		}
	}

	/**
	 * Saves the page and moves on to the next one. The checks run in order: title, first text,
	 * then per layout the main image, second text for meioTitulo, or second image for
	 * lateralTitulo. The first one that is missing shows a toast and nothing is saved.
	 */
	public void proxima(View v) {

		if (edtTitulo.getText().toString().equals("") == false) {
			if ((edtTextUm.getText().toString().equals("")) == false) {

				if (pagina.getLayout().equals("textoTitulo")) {
					// A text-only page stores no photos and an empty second text, so stale images
					// from an earlier layout are cleared.
					pagina.setFotoDois(null);
					pagina.setFotoUm(null);
					pagina.setTextoUm((edtTextUm.getText().toString()));
					pagina.setTextoDois("");
					pagina.setTitulo(edtTitulo.getText().toString());

					PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
					paginaDAO.update(pagina);

					Pagina paginaAux = null;

					for (int i = 0; i < paginas.size(); i++) {
						// Looks up the page that follows. Its layout decides which editor opens,
						// since plain layouts and title layouts have separate activities.
						if (paginas.get(i).getId() == paginasLivro[cont + 1]) {
							paginaAux = paginas.get(i);
						}
					}

					Intent intent;

					// The four plain layout names go to EditarPaginaActivity; anything else,
					// meaning a *Titulo layout, reopens this activity for the next page.
					if (paginaAux.getLayout().equals("topo")
							|| paginaAux.getLayout().equals("meio")
							|| paginaAux.getLayout().equals("lateral")
							|| paginaAux.getLayout().equals("texto")) {
						intent = new Intent(this, EditarPaginaActivity.class);
					} else {
						intent = new Intent(this,
								EditarPaginaTituloActivity.class);
					}

					intent.putExtra("idCapa", idCapa);
					intent.putExtra("paginas", paginasLivro);
					intent.putExtra("cont", cont + 1);
					intent.putExtra("idCapa", idCapa);
					intent.putExtra("paginas", paginasLivro);
					intent.putExtra("cont", cont + 1);
					startActivity(intent);
					// finish removes this editor from the back stack, so each page's editor
					// replaces the previous one.
					finish();
				} else {
					// Every layout left at this point shows imgPagina, so a main image is required
					// before any further check.
					if (imagem != null) {

						if (pagina.getLayout().equals("meioTitulo")
								&& edtTextDois.getText().toString().equals("") == false) {

							ByteArrayOutputStream blob = new ByteArrayOutputStream();
							// PNG is lossless and ignores the quality argument, so 0 does not
							// reduce image quality here.
							imagem.compress(Bitmap.CompressFormat.PNG, 0, blob);
							byte[] bitmapdata = blob.toByteArray();

							pagina.setFotoDois(null);
							pagina.setFotoUm(bitmapdata);
							pagina.setTextoUm((edtTextUm.getText().toString()));
							pagina.setTextoDois((edtTextDois.getText()
									.toString()));
							pagina.setTitulo(edtTitulo.getText().toString());

							PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
							paginaDAO.update(pagina);

							Pagina paginaAux = null;

							for (int i = 0; i < paginas.size(); i++) {
								if (paginas.get(i).getId() == paginasLivro[cont + 1]) {
									paginaAux = paginas.get(i);
								}
							}

							Intent intent;

							if (paginaAux.getLayout().equals("topo")
									|| paginaAux.getLayout().equals("meio")
									|| paginaAux.getLayout().equals("lateral")
									|| paginaAux.getLayout().equals("texto")) {
								intent = new Intent(this,
										EditarPaginaActivity.class);
							} else {
								intent = new Intent(this,
										EditarPaginaTituloActivity.class);
							}

							intent.putExtra("idCapa", idCapa);
							intent.putExtra("paginas", paginasLivro);
							intent.putExtra("cont", cont + 1);
							intent.putExtra("idCapa", idCapa);
							intent.putExtra("paginas", paginasLivro);
							intent.putExtra("cont", cont + 1);
							startActivity(intent);
							finish();

						} else if (pagina.getLayout().equals("meioTitulo")
								&& edtTextDois.getText().toString().equals("")) {
							showMessage("\u00c9 necess\u00e1rio inserir um texto!!");
						} else if (pagina.getLayout().equals("lateralTitulo")
								&& imagem2 == null) {
							showMessage("\u00c9 necess\u00e1rio inserir uma imagem!!");
						} else if (pagina.getLayout().equals("lateralTitulo")
								&& imagem2 != null) {

							ByteArrayOutputStream blob = new ByteArrayOutputStream();
							imagem.compress(Bitmap.CompressFormat.PNG, 0, blob);
							byte[] bitmapdata = blob.toByteArray();

							ByteArrayOutputStream blob2 = new ByteArrayOutputStream();
							imagem2.compress(Bitmap.CompressFormat.PNG, 0,
									blob2);
							byte[] bitmapdata2 = blob2.toByteArray();

							pagina.setFotoDois(bitmapdata2);
							pagina.setFotoUm(bitmapdata);
							pagina.setTextoUm((edtTextUm.getText().toString()));
							pagina.setTextoDois("");
							pagina.setTitulo(edtTitulo.getText().toString());

							PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
							paginaDAO.update(pagina);

							Pagina paginaAux = null;

							for (int i = 0; i < paginas.size(); i++) {
								if (paginas.get(i).getId() == paginasLivro[cont + 1]) {
									paginaAux = paginas.get(i);
								}
							}

							Intent intent;

							if (paginaAux.getLayout().equals("topo")
									|| paginaAux.getLayout().equals("meio")
									|| paginaAux.getLayout().equals("lateral")
									|| paginaAux.getLayout().equals("texto")) {
								intent = new Intent(this,
										EditarPaginaActivity.class);
							} else {
								intent = new Intent(this,
										EditarPaginaTituloActivity.class);
							}

							intent.putExtra("idCapa", idCapa);
							intent.putExtra("paginas", paginasLivro);
							intent.putExtra("cont", cont + 1);
							intent.putExtra("idCapa", idCapa);
							intent.putExtra("paginas", paginasLivro);
							intent.putExtra("cont", cont + 1);
							startActivity(intent);
							finish();
						} else {

							ByteArrayOutputStream blob = new ByteArrayOutputStream();
							imagem.compress(Bitmap.CompressFormat.PNG, 0, blob);
							byte[] bitmapdata = blob.toByteArray();

							pagina.setFotoDois(null);
							pagina.setFotoUm(bitmapdata);
							pagina.setTextoUm((edtTextUm.getText().toString()));
							pagina.setTextoDois("");
							pagina.setTitulo(edtTitulo.getText().toString());

							PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
							paginaDAO.update(pagina);

							Pagina paginaAux = null;

							for (int i = 0; i < paginas.size(); i++) {
								if (paginas.get(i).getId() == paginasLivro[cont + 1]) {
									paginaAux = paginas.get(i);
								}
							}

							Intent intent;

							if (paginaAux.getLayout().equals("topo")
									|| paginaAux.getLayout().equals("meio")
									|| paginaAux.getLayout().equals("lateral")
									|| paginaAux.getLayout().equals("texto")) {
								intent = new Intent(this,
										EditarPaginaActivity.class);
							} else {
								intent = new Intent(this,
										EditarPaginaTituloActivity.class);
							}

							intent.putExtra("idCapa", idCapa);
							intent.putExtra("paginas", paginasLivro);
							intent.putExtra("cont", cont + 1);
							intent.putExtra("idCapa", idCapa);
							intent.putExtra("paginas", paginasLivro);
							intent.putExtra("cont", cont + 1);
							startActivity(intent);
							finish();
						}
					} else {
						showMessage("\u00c9 necess\u00e1rio inserir uma imagem!!");
					}
				}
			} else {
				showMessage("\u00c9 necess\u00e1rio inserir um texto!!");
			}
		} else {
			showMessage("\u00c9 necess\u00e1rio inserir um t\u00edtulo!!");
		}
	}

	/**
	 * Runs the same checks and saves as proxima, but then returns to EditarOpcoesActivity with
	 * only idCapa instead of opening another page. It does not index cont + 1, so it works on the
	 * last page too.
	 */
	public void finalizar(View v) {

		if (edtTitulo.getText().toString().equals("") == false) {
			if ((edtTextUm.getText().toString().equals("")) == false) {

				if (pagina.getLayout().equals("textoTitulo")) {
					pagina.setFotoDois(null);
					pagina.setFotoUm(null);
					pagina.setTextoUm((edtTextUm.getText().toString()));
					pagina.setTextoDois("");
					pagina.setTitulo(edtTitulo.getText().toString());

					PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
					paginaDAO.update(pagina);

					Intent intent = new Intent(this,
							EditarOpcoesActivity.class);
					intent.putExtra("idCapa", idCapa);
					startActivity(intent);
					finish();
				} else {
					if (imagem != null) {
						if (pagina.getLayout().equals("meioTitulo")
								&& edtTextDois.getText().toString().equals("") == false) {

							ByteArrayOutputStream blob = new ByteArrayOutputStream();
							imagem.compress(Bitmap.CompressFormat.PNG, 0, blob);
							byte[] bitmapdata = blob.toByteArray();

							pagina.setFotoDois(null);
							pagina.setFotoUm(bitmapdata);
							pagina.setTextoUm((edtTextUm.getText().toString()));
							pagina.setTextoDois((edtTextDois.getText()
									.toString()));
							pagina.setTitulo(edtTitulo.getText().toString());

							PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
							paginaDAO.update(pagina);

							Intent intent = new Intent(this,
									EditarOpcoesActivity.class);
							intent.putExtra("idCapa", idCapa);
							startActivity(intent);
							finish();

						} else if (pagina.getLayout().equals("meioTitulo")
								&& edtTextDois.getText().toString().equals("")) {
							showMessage("\u00c9 necess\u00e1rio inserir um texto!!");
						} else if (pagina.getLayout().equals("lateralTitulo")
								&& imagem2 == null) {
							showMessage("\u00c9 necess\u00e1rio inserir uma imagem!!");
						} else if (pagina.getLayout().equals("lateralTitulo")
								&& imagem2 != null) {

							ByteArrayOutputStream blob = new ByteArrayOutputStream();
							imagem.compress(Bitmap.CompressFormat.PNG, 0, blob);
							byte[] bitmapdata = blob.toByteArray();

							ByteArrayOutputStream blob2 = new ByteArrayOutputStream();
							imagem2.compress(Bitmap.CompressFormat.PNG, 0,
									blob2);
							byte[] bitmapdata2 = blob2.toByteArray();

							pagina.setFotoDois(bitmapdata2);
							pagina.setFotoUm(bitmapdata);
							pagina.setTextoUm((edtTextUm.getText().toString()));
							pagina.setTextoDois("");
							pagina.setTitulo(edtTitulo.getText().toString());

							PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
							paginaDAO.update(pagina);

							Intent intent = new Intent(this,
									EditarOpcoesActivity.class);
							intent.putExtra("idCapa", idCapa);
							startActivity(intent);
							finish();
						} else {

							ByteArrayOutputStream blob = new ByteArrayOutputStream();
							imagem.compress(Bitmap.CompressFormat.PNG, 0, blob);
							byte[] bitmapdata = blob.toByteArray();

							pagina.setFotoDois(null);
							pagina.setFotoUm(bitmapdata);
							pagina.setTextoUm((edtTextUm.getText().toString()));
							pagina.setTextoDois("");
							pagina.setTitulo(edtTitulo.getText().toString());

							PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
							paginaDAO.update(pagina);

							Intent intent = new Intent(this,
									EditarOpcoesActivity.class);
							intent.putExtra("idCapa", idCapa);
							startActivity(intent);
							finish();
						}
					} else {
						showMessage("\u00c9 necess\u00e1rio inserir uma imagem!!");
					}
				}
			} else {
				showMessage("\u00c9 necess\u00e1rio inserir um texto!!");
			}
		} else {
			showMessage("\u00c9 necess\u00e1rio inserir um t\u00edtulo!!");
		}
	}

	/**
	 * Deletes this page and opens the page before it, or the new first page when the deleted one
	 * was first. For ids {7,9,12} with cont 1, page 9 is deleted, the array becomes {7,12}, cont
	 * becomes 0 and page 7 opens. With cont 0 the array becomes {9,12} and page 9 opens.
	 */
	public void apagar(View v) {

		// A one-page book is refused so that there is always a page left to open afterwards.
		if (paginasLivro.length != 1) {
			PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
			// The deleted page stays in the paginas list loaded earlier. It cannot be chosen again
			// because its id is removed from paginasLivro just below.
			paginaDAO.delete(pagina);

			for (int i = 0; i < paginasLivro.length; i++) {
				if (pagina.getId() == paginasLivro[i]) {
					removePagina(paginasLivro[i]);
					break;
				}
			}

			Pagina paginaAux = null;

			if (cont != 0) {
				cont--;
			}

			// Searches the shortened array at the adjusted index; cont is used as it stands, not
			// plus one.
			for (int i = 0; i < paginas.size(); i++) {
				if (paginas.get(i).getId() == paginasLivro[cont]) {
					paginaAux = paginas.get(i);
				}
			}

			Intent intent;

			if (paginaAux.getLayout().equals("topo")
					|| paginaAux.getLayout().equals("meio")
					|| paginaAux.getLayout().equals("lateral")
					|| paginaAux.getLayout().equals("texto")) {
				intent = new Intent(this, EditarPaginaActivity.class);
			} else {
				intent = new Intent(this, EditarPaginaTituloActivity.class);
			}

			intent.putExtra("idCapa", idCapa);
			intent.putExtra("paginas", paginasLivro);
			intent.putExtra("cont", cont);
			startActivity(intent);
			finish();
		} else {
			showMessage("Imposs\u00edvel apagar! Seu livro precisa ter pelo menos uma p\u00e1gina!");
		}
	}

	/**
	 * Rebuilds paginasLivro without any entry equal to y, keeping the order of the rest. The first
	 * pass counts survivors to size the new array: for {7,9,12} and y = 9, j = 2 and the result is
	 * {7,12}. Every duplicate of y is dropped.
	 */
	public void removePagina(int y) {
		// vetor pagina paginas livro
		int j = 0;
		for (int i = 0; i < paginasLivro.length; i++) {
			if (paginasLivro[i] != y) {
				j++;
			}
		}

		int[] vetorAux = new int[j];

		int index = 0;

		for (int i = 0; i < paginasLivro.length; i++) {
			if (paginasLivro[i] != y) {
				vetorAux[index] = paginasLivro[i];
				index++;
			}
		}

		paginasLivro = vetorAux;
	}

	/**
	 * Leaves without saving. Edits typed on this screen are lost; only idCapa is passed back to
	 * the options screen.
	 */
	public void cancelar(View v) {
		Intent intent = new Intent(this, EditarOpcoesActivity.class);
		intent.putExtra("idCapa", idCapa);
		startActivity(intent);
		finish();
	}

	public void showMessage(String mensagem) {
		Toast message = Toast.makeText(this, mensagem, Toast.LENGTH_LONG);
		// Raises the toast 30 px above the bottom edge so it does not sit on the bottom bar of the
		// layout.
		message.setGravity(Gravity.BOTTOM, 0, 30);
		message.show();
	}
	
	@Override
	public void onBackPressed() {
		// Runs the default back handling first, then still opens EditarOpcoesActivity for the same
		// book, so Back behaves like cancelar.
		super.onBackPressed();
		Intent intent = new Intent(this, EditarOpcoesActivity.class);
		intent.putExtra("idCapa", idCapa);
		startActivity(intent);
		finish();
	}
	
	// Rotaciona a imagem conforme a orientação gravada no EXIF
	private Bitmap ajustaFoto(String path, Bitmap bitmap){
		// Returns a copy of bitmap turned upright from the EXIF orientation stored in the file at
		// path. For a 4000x3000 photo tagged ORIENTATION_ROTATE_90 the matrix turns it 90 degrees
		// and the result is 3000x4000.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix mtx = new Matrix();
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If the ExifInterface constructor threw, exif stays null and the picture counts as
		// upright. When the tag is present, ORIENTATION_NORMAL is only the fallback.
		int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(
				ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);

		// Only the three pure rotations are applied. Mirrored orientations and unknown values fall
		// to default and are returned unrotated.
		switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				mtx.postRotate(0);
			    break;			    
 			case ExifInterface.ORIENTATION_ROTATE_90:
 				mtx.postRotate(90);
			    break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				mtx.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				mtx.postRotate(270);
				break;
			default:
				mtx.postRotate(0);
		    	break;
		}
	    // Passing the full width and height with filter true makes the copy cover the whole source
	    // with smoothing. A null bitmap fails at getWidth above, which the callers catch.
	    return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

}

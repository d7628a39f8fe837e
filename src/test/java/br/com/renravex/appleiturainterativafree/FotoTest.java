/*
 * Robolectric tests of the picture paths that the cover and page editors share: camera capture,
 * the phone gallery, and a gallery answer with no file. Midia is registered under
 * MediaStore.AUTHORITY before each test so that media requests from the screens reach it. Its
 * static caminho links the two sides: the camera test reads from it where the photo went, and the
 * gallery tests set it to the path that a query returns. jpeg writes a two-coloured picture, so
 * where the red ends up shows how the picture was turned.
 */
package br.com.renravex.appleiturainterativafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import br.com.renravex.appleiturainterativafree.activity.CriarCapaActivity;
import br.com.renravex.appleiturainterativafree.activity.CriarPaginaActivity;
import br.com.renravex.appleiturainterativafree.activity.CriarPaginaTituloActivity;
import br.com.renravex.appleiturainterativafree.activity.EditarCapaActivity;
import br.com.renravex.appleiturainterativafree.activity.EditarPaginaActivity;
import br.com.renravex.appleiturainterativafree.activity.EditarPaginaTituloActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Pictures from the camera and from the phone's gallery, which the tests play the part of. */
public class FotoTest extends Telas {

	private CriarPaginaActivity editor;

	@Before
	public void abrirEditor() {
		// caminho is static and outlives each test, so every test sets or reads it itself.
		Robolectric.buildContentProvider(Midia.class).create(MediaStore.AUTHORITY);
		editor = abrir(CriarPaginaActivity.class, new Intent(app(), CriarPaginaActivity.class)
				.putExtra("idCapa", livro("Meu livro")).putExtra("modo", "criar").putExtra("layout", "topo"));
	}

	/** A 100x50 JPEG, red on its left half and blue on its right. */
	private static void jpeg(File arquivo) throws Exception {
		// 100 wide and 50 high, so a quarter turn shows up as swapped dimensions.
		Bitmap foto = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		foto.eraseColor(Color.BLUE);
		for (int x = 0; x < 50; x++) {
			for (int y = 0; y < 50; y++) {
				foto.setPixel(x, y, Color.RED);
			}
		}
		try (FileOutputStream out = new FileOutputStream(arquivo)) {
			foto.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	private static boolean vermelho(int cor) {
		// Thresholds instead of exact red, because JPEG compression and filtered scaling shift the
		// colours.
		return Color.red(cor) > 200 && Color.blue(cor) < 60;
	}

	@Test
	public void daCameraGiradaPeloExifEReduzida() throws Exception {
		tocar(editor, "selecionarImgPagina");
		escolher(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(editor).peekNextStartedActivityForResult().intent.getAction());
		// Midia recorded the camera's output file when asked to scan it, and that file must be the
		// temp.jpg that the camera branch later searches for.
		File temp = new File(Midia.caminho);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), temp);
		jpeg(temp);
		ExifInterface exif = new ExifInterface(temp.getPath());
		// ROTATE_90 in the file's EXIF is what makes the screen turn the picture.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		// Request 1 is answered without data, because the camera branch reads the file, not the
		// Intent.
		assertEquals(1, responder(editor, Activity.RESULT_OK, null).requestCode);

		// Turned a quarter clockwise, to 50x100, then kept at 40%: the red half on top.
		Bitmap imagem = imagem(editor.findViewById(R.id.imgPagina));
		assertEquals(20, imagem.getWidth());
		assertEquals(40, imagem.getHeight());
		assertTrue(vermelho(imagem.getPixel(10, 5)));
		assertFalse(vermelho(imagem.getPixel(10, 35)));
		// The prompt text is hidden once a picture is shown.
		assertEquals(View.GONE, editor.findViewById(R.id.txtCliqueAqui).getVisibility());
	}

	/**
	 * The media provider's part: it takes the file that it is asked to scan (the camera's output,
	 * for an app that targets an old Android), and answers that file for the DATA of a picture.
	 */
	public static class Midia extends ContentProvider {
		/**
		 * When it is null, a query answers a row with no path.
		 */
		static String caminho;

		@Override
		public Bundle call(String metodo, String arquivo, Bundle extras) {
			caminho = arquivo;
			Bundle resposta = new Bundle();
			resposta.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
			return resposta;
		}

		@Override
		public Cursor query(Uri uri, String[] colunas, String selecao, String[] args, String ordem) {
			// One row, whatever the uri or selection, holding caminho in the single column that
			// was asked for.
			MatrixCursor cursor = new MatrixCursor(colunas);
			cursor.addRow(new Object[] { caminho });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues valores) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selecao, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues valores, String selecao, String[] args) {
			return 0;
		}
	}

	@Test
	public void daGaleriaDoTelefonePeloCaminhoDoArquivo() throws Exception {
		File foto = new File(Environment.getExternalStorageDirectory(), "foto.jpg");
		jpeg(foto);
		// The gallery query will answer with this file's path.
		Midia.caminho = foto.getPath();

		tocar(editor, "selecionarImgPagina");
		escolher(1);
		// Any image uri works here, because Midia ignores the id.
		Intent escolhida = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
		assertEquals(2, responder(editor, Activity.RESULT_OK, escolhida).requestCode);

		Bitmap imagem = imagem(editor.findViewById(R.id.imgPagina));
		// With no EXIF orientation the 100x50 picture stays landscape, and 40% gives 40x20 with
		// the red on the left.
		assertEquals(40, imagem.getWidth());
		assertEquals(20, imagem.getHeight());
		assertTrue(vermelho(imagem.getPixel(5, 10)));
	}

	/** A picture kept in the cloud: the gallery gives no file path for it. */
	@Test
	public void daGaleriaSemArquivoCadaTelaMantemAImagemQueTinha() throws Exception {
		int id = livro("Outro", "topo", "topoTitulo");
		int[] paginas = { paginas(id).get(0).getId(), paginas(id).get(1).getId() };
		// All six picture screens, both cover and page, in create and edit forms; each must fail
		// in the same way.
		Activity[] telas = { editor,
				abrir(CriarPaginaTituloActivity.class, new Intent(app(), CriarPaginaTituloActivity.class)
						.putExtra("idCapa", id).putExtra("modo", "criar").putExtra("layout", "topoTitulo")),
				abrir(CriarCapaActivity.class),
				abrir(EditarCapaActivity.class, new Intent(app(), EditarCapaActivity.class).putExtra("idCapa", id)),
				abrir(EditarPaginaActivity.class, new Intent(app(), EditarPaginaActivity.class)
						.putExtra("idCapa", id).putExtra("paginas", paginas).putExtra("cont", 0)),
				abrir(EditarPaginaTituloActivity.class, new Intent(app(), EditarPaginaTituloActivity.class)
						.putExtra("idCapa", id).putExtra("paginas", paginas).putExtra("cont", 1)) };
		// The picked picture now has no path.
		Midia.caminho = null;
		Intent escolhida = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
		for (Activity tela : telas) {
			// Cover screens use imgCapa with selecionarImgCapa, and page screens use imgPagina
			// with selecionarImgPagina.
			boolean capa = tela instanceof CriarCapaActivity || tela instanceof EditarCapaActivity;
			View slot = tela.findViewById(capa ? R.id.imgCapa : R.id.imgPagina);
			Bitmap antes = imagem(slot);
			tocar(tela, capa ? "selecionarImgCapa" : "selecionarImgPagina");
			escolher(1);
			responder(tela, Activity.RESULT_OK, escolhida);
			assertEquals(tela.toString(), "Não foi possível abrir a imagem!!", ShadowToast.getTextOfLatestToast());
			// assertSame requires the very same Bitmap object to stay shown, not just an equal
			// picture.
			assertSame(antes, imagem(slot));
		}
	}
}

package br.com.renravex.appleiturainterativafree;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import br.com.renravex.appleiturainterativafree.activity.MainActivity;
import br.com.renravex.appleiturainterativafree.model.Capa;
import br.com.renravex.appleiturainterativafree.model.CapaDAO;
import br.com.renravex.appleiturainterativafree.model.DBHelper;
import br.com.renravex.appleiturainterativafree.model.Pagina;
import br.com.renravex.appleiturainterativafree.model.PaginaDAO;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: a fresh install each test, and a user's moves through the app's screens
 * (taps on the views that the layouts join to the handlers, dialog items, results handed back).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Telas {

	@Before
	public void instalacaoNova() {
		// The DAOs keep one database open for the life of the process, and Robolectric keeps a
		// class's statics from test to test.
		ReflectionHelpers.setStaticField(CapaDAO.class, "instance", null);
		ReflectionHelpers.setStaticField(PaginaDAO.class, "instance", null);
		// Each getInstance after this builds a new helper against this test's application.
		ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so views are laid out and
		// clickable.
		return Robolectric.buildActivity(tela, intent).setup().get();
	}

	static <T extends Activity> T abrir(Class<T> tela) {
		return abrir(tela, new Intent(app(), tela));
	}

	/** Opens the screen that the given screen started last. */
	static Activity seguir(Activity de) throws Exception {
		// getNextStartedActivity takes the intent off the queue, so each call needs its own start.
		Intent intent = shadowOf(de).getNextStartedActivity();
		assertNotNull("nenhuma tela foi aberta", intent);
		// The intent must name a component; an implicit one such as a store link has none and this
		// throws.
		return abrir(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Taps a handler of the screen and opens the screen that it started. */
	static Activity depoisDe(Activity tela, String handler) throws Exception {
		tocar(tela, handler);
		return seguir(tela);
	}

	static void escrever(Activity tela, int campo, String texto) {
		((EditText) tela.findViewById(campo)).setText(texto);
	}

	/** Taps the view that the screen's layout joins to the handler with android:onClick. */
	static void tocar(Activity tela, String handler) {
		View view = achar(tela.getWindow().getDecorView(), handler);
		assertNotNull("nada chama " + handler, view);
		view.performClick();
		// Runs whatever the click posted to the main thread before the caller checks.
		idle();
	}

	private static View achar(View view, String handler) {
		// A layout's android:onClick gives the view a DeclaredOnClickListener that holds the
		// method name; these are framework private fields. The search is depth first and the first
		// match wins.
		Object info = ReflectionHelpers.getField(view, "mListenerInfo");
		Object listener = info == null ? null : ReflectionHelpers.getField(info, "mOnClickListener");
		if (listener != null && listener.getClass().getSimpleName().equals("DeclaredOnClickListener")
				&& handler.equals(ReflectionHelpers.getField(listener, "mMethodName"))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View achado = achar(((ViewGroup) view).getChildAt(i), handler);
				if (achado != null) {
					return achado;
				}
			}
		}
		return null;
	}

	/** Picks an item of the list dialog on screen. */
	static void escolher(int item) {
		// Uses the dialog shown last, so an earlier one still open is ignored.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands a result back to what the screen last started for a result; returns its request. */
	static ShadowActivity.IntentForResult responder(Activity tela, int resultado, Intent dados) {
		ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
		assertNotNull("nada foi pedido", pedido);
		// A start for a result is also queued as a plain start; draining it keeps a later seguir
		// from reopening it.
		shadowOf(tela).getNextStartedActivity();
		// Matched by the request's intent, so onActivityResult gets the request code it asked
		// with.
		shadowOf(tela).receiveResult(pedido.intent, resultado, dados);
		idle();
		return pedido;
	}

	static byte[] foto(int cor) {
		// An 8 by 8 picture of one colour; PNG keeps it exact, so any pixel can be compared.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(cor);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, bytes);
		return bytes.toByteArray();
	}

	/** The created book of {@link #estanteCom}: the bundled book is book 1. */
	static final int CRIADO = 2;

	/** The shelf after a fresh start and one created book, "Meu livro", with the given pages. */
	static MainActivity estanteCom(String... layouts) {
		// Opening the shelf first lets it store the bundled book, so the created one becomes book
		// CRIADO.
		abrir(MainActivity.class);
		livro("Meu livro", layouts);
		// Opened again so the shelf shows the new book.
		return abrir(MainActivity.class);
	}

	/** Taps a cover on the shelf and picks one of the book's options. */
	static void opcao(MainActivity main, int capa, int item) {
		main.findViewById(capa).performClick();
		idle();
		escolher(item);
	}

	/** Stores a book whose pages have the given layouts; returns its id. */
	static int livro(String titulo, String... layouts) {
		// create returns the stored row's id, which each page then points to.
		int idCapa = CapaDAO.getInstance(app()).create(new Capa(0, titulo, foto(Color.BLUE), "Ana"));
		for (int i = 0; i < layouts.length; i++) {
			// Page i is numbered i + 1: for ("meio", "texto") the texts are "Título 1", "Texto 1",
			// "Fim 1", then "Título 2" and so on. The red picture goes first, the green second.
			PaginaDAO.getInstance(app()).create(new Pagina(0, idCapa, "Título " + (i + 1),
					"Texto " + (i + 1), "Fim " + (i + 1), foto(Color.RED), foto(Color.GREEN), layouts[i]));
		}
		return idCapa;
	}

	static List<Pagina> paginas(int idCapa) {
		List<Pagina> paginas = new ArrayList<>();
		// Keeps the order the DAO lists them in.
		for (Pagina pagina : PaginaDAO.getInstance(app()).list()) {
			if (pagina.getIdCapa() == idCapa) {
				paginas.add(pagina);
			}
		}
		return paginas;
	}

	static Capa capa(int idCapa) {
		for (Capa capa : CapaDAO.getInstance(app()).list()) {
			if (capa.getId() == idCapa) {
				return capa;
			}
		}
		// null when no cover has that id.
		return null;
	}

	/** The picture an ImageView shows, or null. */
	static Bitmap imagem(View view) {
		// The cast throws if the view shows something other than a bitmap.
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}
}

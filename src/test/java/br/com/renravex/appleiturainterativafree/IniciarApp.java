/*
 * Starts the app through the activity its manifest marks as launcher and saves a picture of the
 * first screen. The activity is resolved from the package manager rather than named, so the test
 * follows whatever the manifest declares. setup() carries the activity through create, start,
 * resume and visible, which gives the decor view a size to draw at.
 */
package br.com.renravex.appleiturainterativafree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (its launcher activity, on a fresh install) and draws the first
 * screen to target/iniciar.png. Run with: mvn test -Dtest=IniciarApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> tela = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(tela, launcher).setup().get();

		View janela = activity.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so this needs the layout that setup() has
		// already run.
		Bitmap imagem = Bitmap.createBitmap(janela.getWidth(), janela.getHeight(), Bitmap.Config.ARGB_8888);
		janela.draw(new Canvas(imagem));
		// The relative path resolves against the working directory, and FileOutputStream throws if
		// target does not exist.
		File arquivo = new File("target/iniciar.png");
		try (FileOutputStream out = new FileOutputStream(arquivo)) {
			imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Tela inicial: " + arquivo.getAbsolutePath());
	}
}

/*
 * With the bundled book and one created book on the shelf, a tap on "novo" opens no screen and
 * shows the "comprar" dialog instead. Its buy button starts a VIEW intent for the store page of
 * the paid app.
 */
package br.com.renravex.appleiturainterativafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;

import org.junit.Test;

import br.com.renravex.appleiturainterativafree.activity.MainActivity;

/** The free version holds two books; the third opens the purchase dialog. */
public class LimiteGratuitoTest extends Telas {

	@Test
	public void comDoisLivrosOferecerAVersaoPaga() throws Exception {
		MainActivity main = estanteCom("texto");

		tocar(main, "novo");
		Thread.sleep(100);
		// No screen is started, so the limit is checked before the create screen opens.
		assertNull(shadowOf(main).getNextStartedActivity());
		// If the dialog is missing, this is null and the click below fails.
		DialogFragment comprar = (DialogFragment) main.getFragmentManager().findFragmentByTag("comprar");

		comprar.getDialog().findViewById(R.id.btnComprar).performClick();
		Intent loja = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, loja.getAction());
		assertEquals("market://details?id=br.com.renravex.appleiturainterativa", loja.getDataString());
	}
}

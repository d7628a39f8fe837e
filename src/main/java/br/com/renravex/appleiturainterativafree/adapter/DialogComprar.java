/*
 * Builds a dialog with no title bar and a transparent window background from the dialog_comprar
 * layout, whose button sends the user to a store listing for a different package than this one.
 */
package br.com.renravex.appleiturainterativafree.adapter;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import br.com.renravex.appleiturainterativafree.R;

public class DialogComprar extends DialogFragment
{
	private Button btnComprar;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.dialog_comprar);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
               
		btnComprar = (Button) dialog.findViewById(R.id.btnComprar);
		btnComprar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				try 
				{ 
					// If no installed app handles the market scheme, startActivity throws
					// ActivityNotFoundException and the catch below opens the same listing as a
					// web page in whatever app handles https.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=br.com.renravex.appleiturainterativa")));
				} 
				catch (ActivityNotFoundException anfe) 
				{ 
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.com.renravex.appleiturainterativa"))); 
				} 
			}
		});

		dialog.show();
		
		return dialog;
	}
}

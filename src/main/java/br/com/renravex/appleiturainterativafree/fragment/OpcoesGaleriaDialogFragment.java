/*
 * Shows a list dialog of gallery choices and, when one is tapped, opens GaleriaActivity with a
 * "galeria" extra naming the chosen set. The request code comes from the "code" argument read in
 * onCreateDialog. The result goes to the host activity, because startActivityForResult is called
 * on the activity and not on the fragment.
 */
package br.com.renravex.appleiturainterativafree.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;

import br.com.renravex.appleiturainterativafree.R;
import br.com.renravex.appleiturainterativafree.activity.GaleriaActivity;

public class OpcoesGaleriaDialogFragment extends DialogFragment implements OnClickListener {

	private int code;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The caller must set an arguments Bundle before showing this dialog; a missing "code" key
		// reads as 0.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Tap positions index the items of R.array.opcoesGaleria, so the branch order in onClick
		// must follow that array's order.
		builder.setItems(R.array.opcoesGaleria, this);

		// Recuperando o parametro recebido (code)
		this.code = getArguments().getInt("code");

		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The mapping is 0 animais, 1 alimentacao, 2 emocoes and 3 esportes; any other index does
		// nothing.
		if (which == 0) {
			Intent intent = new Intent(getActivity().getBaseContext(),
					GaleriaActivity.class);
			intent.putExtra("galeria", "animais");
			getActivity().startActivityForResult(intent, code);
		} else if (which == 1) {
			Intent intent = new Intent(getActivity(), GaleriaActivity.class);
			intent.putExtra("galeria", "alimentacao");
			getActivity().startActivityForResult(intent, code);
		} else if (which == 2) {
			Intent intent = new Intent(getActivity(), GaleriaActivity.class);
			intent.putExtra("galeria", "emocoes");
			getActivity().startActivityForResult(intent, code);
		} else if (which == 3) {
			Intent intent = new Intent(getActivity(), GaleriaActivity.class);
			intent.putExtra("galeria", "esportes");
			getActivity().startActivityForResult(intent, code);
		}
	}

}

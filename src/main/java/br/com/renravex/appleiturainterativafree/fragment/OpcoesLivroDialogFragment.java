/*
 * Shows the action list for one book, named by the "idCapa" argument, and routes each tapped row:
 * 0 opens reading, 1 opens editing, 2 exports to PDF and 3 asks for deletion through
 * ExcluirDialogFragment. The book with id 1 cannot be edited or deleted; it gets a Toast instead.
 * Reading and editing finish the host activity after starting the new screen, while export and
 * delete leave it open.
 */
package br.com.renravex.appleiturainterativafree.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import br.com.renravex.appleiturainterativafree.R;
import br.com.renravex.appleiturainterativafree.activity.EditarOpcoesActivity;
import br.com.renravex.appleiturainterativafree.activity.LerCapaActivity;
import br.com.renravex.appleiturainterativafree.exe.ExportPDF;

public class OpcoesLivroDialogFragment extends DialogFragment implements
		OnClickListener {

	private int idCapa;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(R.array.opcoesLivro, this);

		this.idCapa = getArguments().getInt("idCapa");

		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// 0 para direcionamento a Leitura
			Intent intent = new Intent(getActivity(),
					LerCapaActivity.class);
			intent.putExtra("idCapa", this.idCapa);
			// startActivity is called on the fragment; finishing the host afterward takes it off
			// the back stack, so Back from the new screen does not return to it.
			startActivity(intent);
			getActivity().finish();
		} else if (which == 1) {
			// 1 para direcionamento a Edicao
			if (this.idCapa != 1) {
				Intent intent = new Intent(getActivity(),
						EditarOpcoesActivity.class);
				intent.putExtra("idCapa", this.idCapa);
				startActivity(intent);
				getActivity().finish();
			} else {
				Toast.makeText(getActivity(),
						"Não é possível editar este livro!",
						Toast.LENGTH_LONG).show();
			}
		} else if (which == 2) {
			// 2 para Exportar em PDF
			ExportPDF exportarPDF = new ExportPDF(this.idCapa,
					getActivity());
			exportarPDF.exportar();
		} else if (which == 3) {
			// 3 para Excluir
			if (this.idCapa != 1) {
				FragmentManager fm = getFragmentManager();
				ExcluirDialogFragment ed = new ExcluirDialogFragment();
				Bundle bundle = new Bundle();
				// The id is passed under the same "idCapa" key that this dialog reads, for the
				// confirmation dialog to use.
				bundle.putInt("idCapa", this.idCapa);
				ed.setArguments(bundle);
				ed.show(fm, "dialog");

			} else {
				Toast.makeText(getActivity(),
						"Não é possível excluir este livro!",
						Toast.LENGTH_LONG).show();
			}

		}
	}

}

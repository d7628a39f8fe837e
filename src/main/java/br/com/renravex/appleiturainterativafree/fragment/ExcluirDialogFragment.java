package br.com.renravex.appleiturainterativafree.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;

import br.com.renravex.appleiturainterativafree.activity.MainActivity;
import br.com.renravex.appleiturainterativafree.model.Capa;
import br.com.renravex.appleiturainterativafree.model.CapaDAO;
import br.com.renravex.appleiturainterativafree.model.Pagina;
import br.com.renravex.appleiturainterativafree.model.PaginaDAO;

import java.util.List;

/**
 * Second confirmation before a book is deleted; yes deletes the cover "idCapa" and its pages.
 */
public class ExcluirDialogFragment extends DialogFragment implements
		OnClickListener {

	/**
	 * The cover id taken from the "idCapa" argument. A missing argument gives 0.
	 */
	private int idCapa;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Deseja realmente excluir este livro?");
		// Only the yes button is wired to onClick, so the button that was pressed is not checked
		// there.
		builder.setPositiveButton("Sim", this);
		// No only closes the dialog.
		builder.setNegativeButton("Não", null);

		this.idCapa = getArguments().getInt("idCapa");

		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every cover with a matching id is deleted, not just the first one found.
		CapaDAO capaDAO = CapaDAO.getInstance(getActivity());
		List<Capa> capas = capaDAO.list();
		for (int i = 0; i < capas.size(); i++) {
			if (capas.get(i).getId() == idCapa) {
				capaDAO.delete(capas.get(i));
			}
		}

		// The schema has no cascade, so the book's pages are deleted one by one.
		PaginaDAO paginaDAO = PaginaDAO.getInstance(getActivity());
		List<Pagina> paginas = paginaDAO.list();
		for (int i = 0; i < paginas.size(); i++) {
			if (paginas.get(i).getIdCapa() == idCapa) {
				paginaDAO.delete(paginas.get(i));
			}
		}

		// A new shelf lists the books that are left.
		startActivity(new Intent(getActivity(), MainActivity.class));
		// Finishing the current screen leaves only the new shelf on the back stack.
		getActivity().finish();
	}

}

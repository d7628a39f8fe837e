/*
 * Lets the user pick one of eight page layouts for a book. Each handler forwards `idCapa` and
 * `modo` plus a layout key and closes this screen. Titled layouts go to
 * `CriarPaginaTituloActivity` and the others to `CriarPaginaActivity`. The keys are the same
 * strings `LerPaginaActivity` branches on when it shows a page. Back behaves according to `modo`.
 */
package br.com.renravex.appleiturainterativafree.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import br.com.renravex.appleiturainterativafree.R;
import br.com.renravex.appleiturainterativafree.model.Capa;
import br.com.renravex.appleiturainterativafree.model.CapaDAO;

import java.util.List;

public class SelecionarLayoutActivity extends Activity {

	/**
	 * Id of the book that will receive the page; defaults to 0 when the extra is absent.
	 */
	private int idCapa;
	/**
	 * Either "criar" or "editar" is handled by `onBackPressed`; with any other value, back only
	 * does the default finish.
	 */
	private String modo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecionar_layout);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		idCapa = this.getIntent().getIntExtra("idCapa", 0);
		modo = this.getIntent().getStringExtra("modo");
	}

	// layout topo com titulo
	public void layTopoTitulo(View v) {
		Intent intent = new Intent(this, CriarPaginaTituloActivity.class);
		intent.putExtra("idCapa", idCapa);
		intent.putExtra("modo", modo);
		// The layout key is saved with the page, and the reader matches it exactly, so these
		// strings must stay in sync with `LerPaginaActivity`.
		intent.putExtra("layout", "topoTitulo");
		startActivity(intent);
		finish();
	}
	
	// layout topo
	public void layTopo(View v) {
		Intent intent = new Intent(this, CriarPaginaActivity.class);
		intent.putExtra("idCapa", idCapa);
		intent.putExtra("modo", modo);
		intent.putExtra("layout", "topo");
		startActivity(intent);
		finish();
	}
	
	// layout meio com titulo
	public void layMeioTitulo(View v) {
		Intent intent = new Intent(this, CriarPaginaTituloActivity.class);
		intent.putExtra("idCapa", idCapa);
		intent.putExtra("modo", modo);
		intent.putExtra("layout", "meioTitulo");
		startActivity(intent);
		finish();
	}
	
	// layout meio
	public void layMeio(View v) {
		Intent intent = new Intent(this, CriarPaginaActivity.class);
		intent.putExtra("idCapa", idCapa);
		intent.putExtra("modo", modo);
		intent.putExtra("layout", "meio");
		startActivity(intent);
		finish();
	}
	
	// layout lateral com titulo
	public void layLateralTitulo(View v) {
		Intent intent = new Intent(this, CriarPaginaTituloActivity.class);
		intent.putExtra("idCapa", idCapa);
		intent.putExtra("modo", modo);
		intent.putExtra("layout", "lateralTitulo");
		startActivity(intent);
		finish();
	}
	
	// layout lateral
	public void layLateral(View v) {
		Intent intent = new Intent(this, CriarPaginaActivity.class);
		intent.putExtra("idCapa", idCapa);
		intent.putExtra("modo", modo);
		intent.putExtra("layout", "lateral");
		startActivity(intent);
		finish();
	}
	
	// layout apenas texto com titulo
	public void layTextoTitulo(View v) {
		Intent intent = new Intent(this, CriarPaginaTituloActivity.class);
		intent.putExtra("idCapa", idCapa);
		intent.putExtra("modo", modo);
		intent.putExtra("layout", "textoTitulo");
		startActivity(intent);
		finish();
	}
	
	// layout apenas texto
	public void layTexto(View v) {
		Intent intent = new Intent(this, CriarPaginaActivity.class);
		intent.putExtra("idCapa", idCapa);
		intent.putExtra("modo", modo);
		intent.putExtra("layout", "texto");
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		List<Capa> capas;
		CapaDAO capaDAO;
		Capa capa = null;
		
		// In "criar" mode, leaving here deletes the cover with id `idCapa`, then reopens the
		// shelf. The cover is found by scanning all covers, and the last match wins.
		if (modo.equals("criar")) {
			
			// deletando a capa do banco de dados
			capaDAO = CapaDAO.getInstance(this);
			capas = capaDAO.list();
			capa = null;

			for (int i = 0; i < capas.size(); i++) {
				if (capas.get(i).getId() == idCapa) {
					capa = capas.get(i);
				}
			}
			
			capaDAO.delete(capa);
			
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			
		} else if (modo.equals("editar")) {
			
			// In "editar" mode, back returns to the editing options for the same book, and nothing
			// is deleted.
			Intent intent = new Intent(this, EditarOpcoesActivity.class);
			intent.putExtra("idCapa", idCapa);
			startActivity(intent);
			finish();
			
		}
	}

}

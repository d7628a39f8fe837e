/*
 * Shows the edit menu for one book, whose id arrives as "idCapa". Its handlers open cover editing,
 * page editing or adding a page, and pass the id to each screen they open. Back and voltar return
 * to MainActivity.
 */
package br.com.renravex.appleiturainterativafree.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import br.com.renravex.appleiturainterativafree.R;
import br.com.renravex.appleiturainterativafree.model.Pagina;
import br.com.renravex.appleiturainterativafree.model.PaginaDAO;

import java.util.List;

public class EditarOpcoesActivity extends Activity {

    private int idCapa;
    /**
     * Ids of this book's pages, in the order PaginaDAO.list returns them.
     */
    private int[] paginas;
    private int cont;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_opcoes);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent i = getIntent();
        idCapa = i.getIntExtra("idCapa",0);
    }

    public void editarCapa(View v){
        Intent i = new Intent(this,EditarCapaActivity.class);
        i.putExtra("idCapa", idCapa);
        startActivity(i);
        finish();
    }

    /**
     * Collects the book's page ids in two passes, one to size the array and one to fill it. It
     * then opens the editor for the first page.
     */
    public void editarPaginas(View v){
        PaginaDAO dbPagina = PaginaDAO.getInstance(this);
        List<Pagina> aux = dbPagina.list();
        cont = 0;
        for(int c=0; c<aux.size(); c++){
            if(aux.get(c).getIdCapa() == idCapa)
                cont++;
        }
        paginas = new int[cont];
        cont = 0;
        for(int c=0; c<aux.size(); c++){
            if(aux.get(c).getIdCapa() == idCapa){
                paginas[cont] = aux.get(c).getId();
                cont++;
            }
        }

        cont = paginas.length;
        // A book can be left without pages, for example when the app is closed right after its
        // cover is saved; its pages can then only be added.
        if (cont == 0) {
            Toast.makeText(this, "Este livro ainda não tem páginas!!", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = null;

        Pagina pagina = null;

        // Finds the full Pagina for the first id so its layout can pick the editor.
        for(int j=0; j<aux.size(); j++){
            if(aux.get(j).getId() == paginas[0]){
                pagina = aux.get(j);
            }
        }

        // The four layouts topo, meio, lateral and texto are edited in EditarPaginaActivity; any
        // other layout goes to EditarPaginaTituloActivity.
        if(pagina.getLayout().equals("topo") || pagina.getLayout().equals("meio") || pagina.getLayout().equals("lateral") || pagina.getLayout().equals("texto")){
            intent = new Intent(this, EditarPaginaActivity.class);
        } else {
            intent = new Intent(this, EditarPaginaTituloActivity.class);
        }

        intent.putExtra("idCapa", idCapa);
        intent.putExtra("paginas", paginas);
        // Starting index into paginas; the editors step through the array from here.
        intent.putExtra("cont", 0);
        startActivity(intent);
        finish();
    }

    public void incluirPagina(View v){
        Intent i = new Intent(this, SelecionarLayoutActivity.class);
        i.putExtra("idCapa", idCapa);
        // "modo" is "editar" so the layout picker knows it is adding to an existing book.
        i.putExtra("modo", "editar");
        startActivity(i);
        finish();
    }

    public void voltar(View v){
        Intent i = new Intent(this,MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this,MainActivity.class);
        startActivity(i);
        finish();
    }
}

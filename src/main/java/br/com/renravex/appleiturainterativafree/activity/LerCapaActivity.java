/*
 * Shows a book's cover, reads its title and author aloud, and starts the page reader. onCreate
 * loads the cover with id "idCapa" and collects the ids of its pages. It then asks the speech
 * engine to check its voice data. If the check passes, onActivityResult creates the TextToSpeech
 * with this activity as listener. onInit then sets the default locale and speaks through ler, so
 * speech starts only after both steps succeed.
 */
package br.com.renravex.appleiturainterativafree.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.renravex.appleiturainterativafree.R;
import br.com.renravex.appleiturainterativafree.model.Capa;
import br.com.renravex.appleiturainterativafree.model.CapaDAO;
import br.com.renravex.appleiturainterativafree.model.Pagina;
import br.com.renravex.appleiturainterativafree.model.PaginaDAO;

import java.util.List;
import java.util.Locale;

public class LerCapaActivity extends Activity implements TextToSpeech.OnInitListener{

    private TextView txtTitulo, txtAutor;
    private ImageView imgCapa;
    private Capa capa;
    /**
     * After onCreate, cont holds the number of pages and is sent as "quantidade".
     */
    private int idCapa, cont;
    private int[] paginas;
    /**
     * Null until the voice-data check passes, so every use first checks for null.
     */
    private TextToSpeech tts;
    /**
     * Request code for the voice-data check, matched in onActivityResult.
     */
    private int MY_DATA_CHECK_CODE = 101;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ler_capa);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent i = getIntent();
        idCapa = i.getIntExtra("idCapa",0);

        txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        imgCapa = (ImageView) findViewById(R.id.imgCapa);
        txtAutor = (TextView) findViewById(R.id.txtAutor);

        CapaDAO dbCapa = CapaDAO.getInstance(this);
        List<Capa> capas = dbCapa.list();

        for (int c = 0; c < capas.size(); c++) {
            if (capas.get(c).getId() == idCapa) {
                capa = capas.get(c);
                break;
            }
        }

        PaginaDAO dbPagina = PaginaDAO.getInstance(this);
        List<Pagina> aux = dbPagina.list();
        cont = 0;
        for(int c=0; c<aux.size(); c++){
            if(aux.get(c).getIdCapa() == idCapa)
                cont++;
        }
        paginas = new int[cont];
        cont = 0;
        // Second pass fills the ids in PaginaDAO.list order; the first pass sized the array so no
        // slot is left unused.
        for(int c=0; c<aux.size(); c++){
            if(aux.get(c).getIdCapa() == idCapa){
                paginas[cont] = aux.get(c).getId();
                cont++;
            }
        }

        cont = paginas.length;
        // A book left without pages has no first page to go to.
        if (cont == 0)
            findViewById(R.id.btnProxima).setVisibility(View.GONE);

        txtTitulo.setText(capa.getTitulo());

        Bitmap foto = BitmapFactory.decodeByteArray(capa.getFoto(),0,capa.getFoto().length);
        imgCapa.setImageBitmap(foto);

        txtAutor.setText(capa.getAutor());

        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // Speech setup continues in onActivityResult once the engine reports whether its voice
        // data is installed.
        startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);
    }

    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The default locale is set before ler, so the title is spoken in the device language.
            tts.setLanguage(Locale.getDefault());
            ler();
        }
        else if (status == TextToSpeech.ERROR) {
            Toast.makeText(this, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MY_DATA_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                tts = new TextToSpeech(this, this);
                // 0.7 is slower than the normal rate of 1.0.
                tts.setSpeechRate(0.7f);
            }
            else {
                Intent installTTSIntent = new Intent();
                installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                // Opens the engine's voice-data installer; nothing is spoken on this visit.
                startActivity(installTTSIntent);
            }
        }
    }

    public void proxima(View v) {
        if (tts != null) {
            // Stops the cover reading so it does not keep playing over the first page.
            tts.stop();
        }
        Intent intent = new Intent(this, LerPaginaActivity.class);
        intent.putExtra("paginas", paginas);
        intent.putExtra("quantidade", cont);
        intent.putExtra("idCapa", idCapa);
        // "cont" 0 makes the reader open the first id in paginas.
        intent.putExtra("cont", 0);        startActivity(intent);
        finish();
    }

    private void ler(){
        String textFinal = "Livro "+capa.getTitulo()+". "+"Autor "+capa.getAutor();
        // QUEUE_FLUSH drops any speech still queued, so only this sentence plays.
        tts.speak(textFinal, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (tts != null) {
            // Releases the engine whenever the screen is hidden. Speech does not come back on
            // return, because the engine is only created after the voice-data check.
            tts.shutdown();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.shutdown();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (tts != null) {
            tts.shutdown();
        }
        Intent i = new Intent(this,MainActivity.class);
        startActivity(i);
        finish();
    }
}

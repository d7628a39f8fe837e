/*
 * Lets the user pick one picture from a fixed set of built-in drawables and returns its resource
 * id. The "galeria" extra chooses the set: 57 animal, 32 food, 12 emotion or 9 sports pictures.
 * The pictures go to GaleriaImagensAdapter and are shown one per page in a ViewPager. The page
 * listener tracks the selected page, and selecionar returns that page's drawable id as the
 * "imagem" extra with RESULT_OK. Cancelling returns RESULT_CANCELED with no data.
 */
package br.com.renravex.appleiturainterativafree.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import br.com.renravex.appleiturainterativafree.R;
import br.com.renravex.appleiturainterativafree.adapter.GaleriaImagensAdapter;

public class GaleriaActivity extends Activity {

    /**
     * Drawable resource ids shown by the pager; an index here is also a pager position.
     */
    private int[] imagens;
    /**
     * Index of the page on screen; starts at 0 because the pager opens on its first page without
     * calling onPageSelected.
     */
    private int currentPosition;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galeria);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        currentPosition = 0;

        // Compares the extra's value with string constants, so the caller must send one of the
        // four keys exactly.
        if(getIntent().getExtras().get("galeria").equals("animais")){
            // The animal set starts at img_animais27, which is the first page shown, and then runs
            // from img_animais0 to img_animais26.
            imagens = new int[]{R.drawable.img_animais27, R.drawable.img_animais28, R.drawable.img_animais29, R.drawable.img_animais30, R.drawable.img_animais31, R.drawable.img_animais32, R.drawable.img_animais33, R.drawable.img_animais34,
                    R.drawable.img_animais35, R.drawable.img_animais36, R.drawable.img_animais37, R.drawable.img_animais38, R.drawable.img_animais39, R.drawable.img_animais40, R.drawable.img_animais41, R.drawable.img_animais42,
                    R.drawable.img_animais43, R.drawable.img_animais44, R.drawable.img_animais45, R.drawable.img_animais46, R.drawable.img_animais47, R.drawable.img_animais48, R.drawable.img_animais49, R.drawable.img_animais50,
                    R.drawable.img_animais51, R.drawable.img_animais52, R.drawable.img_animais53, R.drawable.img_animais54, R.drawable.img_animais55, R.drawable.img_animais56, R.drawable.img_animais0, R.drawable.img_animais1,
                    R.drawable.img_animais2, R.drawable.img_animais3, R.drawable.img_animais4, R.drawable.img_animais5, R.drawable.img_animais6, R.drawable.img_animais7, R.drawable.img_animais8, R.drawable.img_animais9,
                    R.drawable.img_animais10, R.drawable.img_animais11, R.drawable.img_animais12, R.drawable.img_animais13, R.drawable.img_animais14, R.drawable.img_animais15, R.drawable.img_animais16, R.drawable.img_animais17,
                    R.drawable.img_animais18, R.drawable.img_animais19, R.drawable.img_animais20, R.drawable.img_animais21, R.drawable.img_animais22, R.drawable.img_animais23, R.drawable.img_animais24, R.drawable.img_animais25,
                    R.drawable.img_animais26};
        } else if(getIntent().getExtras().get("galeria").equals("alimentacao")){
            imagens = new int[] {R.drawable.img_fruta1,R.drawable.img_fruta2,R.drawable.img_fruta3,R.drawable.img_fruta4,R.drawable.img_fruta5,R.drawable.img_fruta6,R.drawable.img_fruta7,R.drawable.img_fruta8,
                    R.drawable.img_fruta9,R.drawable.img_fruta10,R.drawable.img_fruta11,R.drawable.img_fruta12,R.drawable.img_fruta13,R.drawable.img_fruta14,R.drawable.img_fruta15,R.drawable.img_fruta16,
                    R.drawable.img_fruta17,R.drawable.img_fruta18,R.drawable.img_fruta19,R.drawable.img_fruta20,R.drawable.img_fruta21,R.drawable.img_fruta22,R.drawable.img_fruta23,R.drawable.img_fruta24,
                    R.drawable.img_fruta25,R.drawable.img_fruta26,R.drawable.img_fruta27,R.drawable.img_fruta28,R.drawable.img_fruta29,R.drawable.img_fruta30,R.drawable.img_fruta31,R.drawable.img_fruta32};
        } else if(getIntent().getExtras().get("galeria").equals("emocoes")){
            imagens = new int[]{R.drawable.img_emocao1,R.drawable.img_emocao2,R.drawable.img_emocao3,R.drawable.img_emocao4,R.drawable.img_emocao5,R.drawable.img_emocao6,R.drawable.img_emocao7,R.drawable.img_emocao8,
                    R.drawable.img_emocao9,R.drawable.img_emocao10,R.drawable.img_emocao11,R.drawable.img_emocao12};
        } else if(getIntent().getExtras().get("galeria").equals("esportes")){
            imagens = new int[]{R.drawable.img_esportes0,R.drawable.img_esportes1,R.drawable.img_esportes2,R.drawable.img_esportes3,R.drawable.img_esportes4,R.drawable.img_esportes5,
                    R.drawable.img_esportes6,R.drawable.img_esportes7,R.drawable.img_esportes8};
        }

        ViewPager pager = (ViewPager) findViewById(R.id.galeria);
        GaleriaImagensAdapter adapter = new GaleriaImagensAdapter(this,imagens);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                // The only place currentPosition changes, so selecionar always returns the page
                // last settled on.
                currentPosition = position;
            }

            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume, including each time the activity returns to the foreground.
        Toast.makeText(GaleriaActivity.this, "Deslize na tela para mais imagens...", Toast.LENGTH_LONG).show();
    }

    public void selecionar(View v){
        Bundle bundle = new Bundle();
        // Example: after swiping to the third food page, currentPosition is 2 and "imagem" carries
        // R.drawable.img_fruta3.
        bundle.putInt("imagem",imagens[currentPosition]);
        // Reuses the launching intent, so the result also carries the original extras such as
        // "galeria".
        Intent i = getIntent();
        i.putExtras(bundle);
        setResult(RESULT_OK,i);
        finish();
    }

    public void cancelar(View v){
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }
}

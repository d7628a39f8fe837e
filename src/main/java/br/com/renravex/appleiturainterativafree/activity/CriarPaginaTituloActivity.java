/*
 * Builds one titled page for the cover whose id arrives in the "idCapa" extra, using one of four
 * screen layouts chosen by the "layout" extra. The user fills a title and one or two texts and
 * picks up to two images from the camera, the gallery or a theme dialog; onActivityResult decodes,
 * rotates and shrinks each image into the shared fields imagem and imagem2. proxima and finalizar
 * validate those fields and texts, store a Pagina through PaginaDAO, then open either the layout
 * picker for another page or the main screen. In "criar" mode, cancelling or pressing back deletes
 * the cover record, while "editar" mode returns to the cover's edit options.
 */
package br.com.renravex.appleiturainterativafree.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.renravex.appleiturainterativafree.R;
import br.com.renravex.appleiturainterativafree.fragment.OpcoesGaleriaDialogFragment;
import br.com.renravex.appleiturainterativafree.model.Capa;
import br.com.renravex.appleiturainterativafree.model.CapaDAO;
import br.com.renravex.appleiturainterativafree.model.Pagina;
import br.com.renravex.appleiturainterativafree.model.PaginaDAO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Every setContentView and findViewById here depends on the "layout" extra, so the activity must
 * be started with it; "modo" decides where the cancel, erase and back actions lead.
 */
public class CriarPaginaTituloActivity extends Activity{

    private EditText edtTextUm;
    private EditText edtTitulo;
    private EditText edtTextDois;
    private ImageView imgPagina;
    /**
     * Image for the first slot, filled by request codes 1, 2 and 5 and read by proxima and
     * finalizar; null means the user has not chosen one yet.
     */
    private Bitmap imagem;
    /**
     * Image for the second slot, used only by the side layout and filled by request codes 3, 4 and
     * 6.
     */
    private Bitmap imagem2;
    private ImageView imgPagina2;
    private TextView txtCliqueAqui;
    private TextView txtCliqueAqui2;
    /**
     * Defaults to 0 when the extra is missing, and is passed to every Pagina and every follow-on
     * screen.
     */
    private int idCapa;
    /**
     * Expected to be "criar" or "editar"; any other value makes apagar, cancelar and the back
     * action do nothing beyond the default back behaviour.
     */
    private String modo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of the four layout values maps to its own screen resource, and the views looked up
        // below must exist in whichever resource was set.
        if (getIntent().getStringExtra("layout").equals("topoTitulo")) {
            setContentView(R.layout.activity_criar_pagina_topo_titulo);
        }else if (getIntent().getStringExtra("layout").equals("meioTitulo")) {
            setContentView(R.layout.activity_criar_pagina_meio_titulo);
        } else if (getIntent().getStringExtra("layout").equals("lateralTitulo")) {
            setContentView(R.layout.activity_criar_pagina_lateral_titulo);
        } else if (getIntent().getStringExtra("layout").equals("textoTitulo")) {
            setContentView(R.layout.activity_criar_pagina_texto_titulo);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

         imagem = null;

         idCapa = getIntent().getIntExtra("idCapa", 0);
         modo = getIntent().getStringExtra("modo");
         edtTitulo = (EditText) findViewById(R.id.edtTitulo);

         imgPagina = (ImageView) findViewById(R.id.imgPagina);
         txtCliqueAqui = (TextView) findViewById(R.id.txtCliqueAqui);

        // The second image view and its hint are found only for the side layouts; in every other
        // layout they stay null, so results for request codes 3, 4 and 6 can only come from the
        // side screen.
        if (getIntent().getStringExtra("layout").equals("lateral") || getIntent().getStringExtra("layout").equals("lateralTitulo")) {
            imgPagina2 = (ImageView) findViewById(R.id.imgPagina2);
            txtCliqueAqui2 = (TextView) findViewById(R.id.txtCliqueAqui2);
            imagem2 = null;
        }

         edtTextUm = (EditText) findViewById(R.id.edtTextoUm);
        // The second text box exists only in the middle layout, and proxima and finalizar test the
        // layout before reading it, so other layouts never touch this null field.
        if (getIntent().getStringExtra("layout").equals("meioTitulo")){
            edtTextDois = (EditText) findViewById(R.id.edtTextoDois);
         }
    }

    /**
     * Click handler for the first image slot: each dialog choice starts a source whose answer
     * comes back through onActivityResult under a slot-specific request code (1 camera, 2 gallery,
     * 5 themes).
     */
    public void selecionarImgPagina(View v){
        final CharSequence[] options = { "Câmera", "Galeria", "Temas Diversos"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecione uma opção:");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Câmera")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its full-size photo to temp.jpg at the root of external
                    // storage, so the result branch reads that file by name instead of relying on
                    // the returned Intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intent, 1);
                } else if (options[item].equals("Galeria")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else if (options[item].equals("Temas Diversos")) {
                    FragmentManager fm = getFragmentManager();
                    OpcoesGaleriaDialogFragment df = new OpcoesGaleriaDialogFragment();
                    Bundle bundle = new Bundle();
                    // The value 5 matches the branch in onActivityResult that loads a drawable
                    // resource into the first slot.
                    bundle.putInt("code", 5);
                    df.setArguments(bundle);
                    df.show(fm, "opcoesGaleria_dialog");
                }
            }
        });
        builder.show();
    }

    /**
     * Same dialog as selecionarImgPagina, but with request codes 3, 4 and 6 so the result lands in
     * the second slot.
     */
    public void selecionarImgPagina2(View v){
        final CharSequence[] options = { "Câmera", "Galeria", "Temas Diversos"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecione uma opção:");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Câmera")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intent, 3);
                } else if (options[item].equals("Galeria")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 4);
                } else if (options[item].equals("Temas Diversos")) {
                    FragmentManager fm = getFragmentManager();
                    OpcoesGaleriaDialogFragment df = new OpcoesGaleriaDialogFragment();
                    Bundle bundle = new Bundle();
                    // The value 6 matches the branch in onActivityResult that loads a drawable
                    // resource into the second slot.
                    bundle.putInt("code", 6);
                    df.setArguments(bundle);
                    df.show(fm, "opcoesGaleria_dialog");
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick changes nothing, so any image already chosen for either slot
        // stays in place.
        if(resultCode == Activity.RESULT_OK){
             if(requestCode == 1){
                // Scans the storage root for temp.jpg; if it is absent the path stays the
                // directory, decoding yields null, the next call throws and the catch restores the
                // previous image.
                File imagemArquivo = new File(Environment.getExternalStorageDirectory().toString());
                for(File arquivo : imagemArquivo.listFiles()){
                    if(arquivo.getName().equals("temp.jpg")){
                         imagemArquivo = arquivo;
                        break;
                     }
                 }
                // Saving the old bitmap lets a failed load leave the slot as it was;
                // OutOfMemoryError is caught too, because a full-size photo is decoded before it
                // is shrunk.
                Bitmap anterior = imagem;
                try{

                     BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

                     imagem = BitmapFactory.decodeFile(imagemArquivo.getAbsolutePath(), bitmapOptions);

                     // Rotation uses the EXIF data of the same file path, so it must run on the
                     // full decode before any scaling step produces a bitmap without that link.
                     imagem = ajustaFoto(imagemArquivo.getAbsolutePath(), imagem);

                     // Two scale factors keep memory down: a 1600x1200 photo at 4 bytes per pixel
                     // is 7,680,000 bytes, under the limit, so it becomes 640x480; a 4000x3000
                     // photo is 48,000,000 bytes, so it drops to 400x300.
                     if(imagem.getByteCount() < 10000000) {
                         imagem = Bitmap.createScaledBitmap(imagem, (int) (imagem.getWidth() * 0.4), (int) (imagem.getHeight() * 0.4), true);
                     } else{
                         imagem = Bitmap.createScaledBitmap(imagem, (int) (imagem.getWidth() * 0.1), (int) (imagem.getHeight() * 0.1), true);
                     }

                    // Showing the image and hiding the hint text happen only after every step
                    // above has succeeded.
                    imgPagina.setImageBitmap(imagem);

                    txtCliqueAqui.setVisibility(View.GONE);
                 }catch (Exception | OutOfMemoryError e) {
                     e.printStackTrace();
                     imagem = anterior;
                     showMessage("Não foi possível abrir a imagem!!");
                 }
             } else if(requestCode == 2){
                Bitmap anterior = imagem;
                try {
                    // A gallery pick returns a content Uri, and the DATA column is queried to turn
                    // it into a file path because decodeFile and ExifInterface both need a path.
                    Uri selectedImage = data.getData();
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                     imagem = (BitmapFactory.decodeFile(picturePath));

                     imagem = ajustaFoto(picturePath, imagem);

                     // Same size rule as the camera branch: under 10,000,000 bytes keeps 40% of
                     // each side, otherwise 10%.
                     if(imagem.getByteCount() < 10000000) {
                         imagem = Bitmap.createScaledBitmap(imagem, (int) (imagem.getWidth() * 0.4), (int) (imagem.getHeight() * 0.4), true);
                     } else{
                         imagem = Bitmap.createScaledBitmap(imagem, (int) (imagem.getWidth() * 0.1), (int) (imagem.getHeight() * 0.1), true);
                     }

                     imgPagina.setImageBitmap(imagem);

                     txtCliqueAqui.setVisibility(View.GONE);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    imagem = anterior;
                    showMessage("Não foi possível abrir a imagem!!");
                }
            } else if(requestCode == 3){
                // Same temp.jpg lookup as request code 1, but the result goes to the second slot
                // and its own views.
                File imagemArquivo = new File(Environment.getExternalStorageDirectory().toString());
                for(File arquivo : imagemArquivo.listFiles()){
                    if(arquivo.getName().equals("temp.jpg")){
                        imagemArquivo = arquivo;
                        break;
                    }
                }
                // The second slot keeps its previous bitmap for the same restore on failure.
                Bitmap anterior = imagem2;
                try{

                     BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                     imagem2 = BitmapFactory.decodeFile(imagemArquivo.getAbsolutePath(), bitmapOptions);

                     imagem2 = ajustaFoto(imagemArquivo.getAbsolutePath(), imagem2);

                     if(imagem2.getByteCount() < 10000000) {
                         imagem2 = Bitmap.createScaledBitmap(imagem2, (int) (imagem2.getWidth() * 0.4), (int) (imagem2.getHeight() * 0.4), true);
                     } else{
                         imagem2 = Bitmap.createScaledBitmap(imagem2, (int) (imagem2.getWidth() * 0.1), (int) (imagem2.getHeight() * 0.1), true);
                     }

                     imgPagina2.setImageBitmap(imagem2);

                    txtCliqueAqui2.setVisibility(View.GONE);
                }catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    imagem2 = anterior;
                    showMessage("Não foi possível abrir a imagem!!");
                }
            } else if(requestCode == 4){
                // Gallery result for the second slot, following the same path lookup, rotation and
                // scaling as request code 2.
                Bitmap anterior = imagem2;
                try {
                    Uri selectedImage = data.getData();
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                     imagem2 = (BitmapFactory.decodeFile(picturePath));

                     imagem2 = ajustaFoto(picturePath, imagem2);

                     if(imagem2.getByteCount() < 10000000) {
                         imagem2 = Bitmap.createScaledBitmap(imagem2, (int) (imagem2.getWidth() * 0.4), (int) (imagem2.getHeight() * 0.4), true);
                     } else{
                         imagem2 = Bitmap.createScaledBitmap(imagem2, (int) (imagem2.getWidth() * 0.1), (int) (imagem2.getHeight() * 0.1), true);
                     }

                     imgPagina2.setImageBitmap(imagem2);

                    txtCliqueAqui2.setVisibility(View.GONE);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    imagem2 = anterior;
                    showMessage("Não foi possível abrir a imagem!!");
                }
            } else if(requestCode == 5){
                Resources res = getResources();
                // The returned Intent is expected to hold a drawable resource id under "imagem";
                // theme images skip EXIF rotation and scaling since they come from app resources.
                imagem = BitmapFactory.decodeResource(res, data.getIntExtra("imagem", 0));

                imgPagina.setImageBitmap(imagem);

                txtCliqueAqui.setVisibility(View.GONE);
            } else if(requestCode == 6){
                Resources res = getResources();
                // Theme image for the second slot, decoded the same way as for request code 5.
                imagem2 = BitmapFactory.decodeResource(res, data.getIntExtra("imagem", 0));

                imgPagina2.setImageBitmap(imagem2);

                txtCliqueAqui2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the page and opens the layout picker for the same cover; checks run in order title,
     * first text, then layout-specific needs, and the first failure shows its message and saves
     * nothing.
     */
    public void proxima(View v){
        if(!edtTitulo.getText().toString().equals("")) {
            if (!edtTextUm.getText().toString().equals("")) {
                if (getIntent().getStringExtra("layout").equals("textoTitulo")) {
                     // The text-only layout stores no images and an empty second text, so it needs
                     // neither image field.
                     Pagina pagina = new Pagina(0, idCapa, edtTitulo.getText().toString(), edtTextUm.getText().toString(), "", null, null, getIntent().getStringExtra("layout"));
                     PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
                     paginaDAO.create(pagina);

                     Intent intent = new Intent(this, SelecionarLayoutActivity.class);
                     intent.putExtra("idCapa", idCapa);
                     intent.putExtra("modo", modo);
                     startActivity(intent);
                     finish();
                } else {
                    // Every layout except the text-only one needs the first image; which other
                    // inputs are also needed depends on the layout checks below.
                    if (imagem != null) {
                        // The middle layout also needs the second text, which is stored in the
                        // fifth constructor argument.
                        if (getIntent().getStringExtra("layout").equals("meioTitulo") && !edtTextDois.getText().toString().equals("")) {
                            ByteArrayOutputStream blob = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 0 is ignored and the stored
                            // bytes keep the full scaled bitmap.
                            imagem.compress(Bitmap.CompressFormat.PNG, 0, blob);
                            byte[] bitmapdata = blob.toByteArray();

                             Pagina pagina = new Pagina(0, idCapa, edtTitulo.getText().toString(), edtTextUm.getText().toString(), edtTextDois.getText().toString(), bitmapdata, null, getIntent().getStringExtra("layout"));
                             PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
                             paginaDAO.create(pagina);

                             // idCapa and modo go forward so the next page joins the same cover
                             // and later screens keep the same mode.
                             Intent intent = new Intent(this, SelecionarLayoutActivity.class);
                             intent.putExtra("idCapa", idCapa);
                             intent.putExtra("modo", modo);
                             startActivity(intent);
                             finish();
                        } else if (getIntent().getStringExtra("layout").equals("meioTitulo") && edtTextDois.getText().toString().equals("")) {
                            showMessage("É necessário inserir um texto!!");
                        } else if (getIntent().getStringExtra("layout").equals("lateralTitulo") && imagem2 == null) {
                            showMessage("É necessário inserir uma imagem!!");
                        } else if (getIntent().getStringExtra("layout").equals("lateralTitulo") && imagem2 != null) {
                            ByteArrayOutputStream blob = new ByteArrayOutputStream();
                            imagem.compress(Bitmap.CompressFormat.PNG, 0, blob);
                            byte[] bitmapdata = blob.toByteArray();

                            ByteArrayOutputStream blob2 = new ByteArrayOutputStream();
                            imagem2.compress(Bitmap.CompressFormat.PNG, 0, blob2);
                            byte[] bitmapdata2 = blob2.toByteArray();

                             // The side layout stores both images, the first in the sixth argument
                             // and the second in the seventh, with an empty second text.
                             Pagina pagina = new Pagina(0, idCapa, edtTitulo.getText().toString(), edtTextUm.getText().toString(), "", bitmapdata, bitmapdata2, getIntent().getStringExtra("layout"));
                             PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
                             paginaDAO.create(pagina);

                             Intent intent = new Intent(this, SelecionarLayoutActivity.class);
                             intent.putExtra("idCapa", idCapa);
                             intent.putExtra("modo", modo);
                             startActivity(intent);
                             finish();
                        } else {
                             ByteArrayOutputStream blob = new ByteArrayOutputStream();
                             imagem.compress(Bitmap.CompressFormat.PNG, 0, blob);
                             byte[] bitmapdata = blob.toByteArray();

                             Pagina pagina = new Pagina(0, idCapa, edtTitulo.getText().toString(), edtTextUm.getText().toString(), "", bitmapdata, null, getIntent().getStringExtra("layout"));
                             PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
                             paginaDAO.create(pagina);

                             Intent intent = new Intent(this, SelecionarLayoutActivity.class);
                             intent.putExtra("idCapa", idCapa);
                             intent.putExtra("modo", modo);
                             startActivity(intent);
                             finish();
                        }
                    } else {
                        showMessage("É necessário inserir uma imagem!!");
                    }
                }
            } else {
                showMessage("É necessário inserir um texto!!");
            }
        }else{
            showMessage("É necessário inserir um título!!");
        }
    }

    /**
     * Same checks and stored Pagina as proxima, but afterwards it returns to the main screen
     * without passing idCapa or modo, ending page entry for this cover.
     */
    public void finalizar(View v){
        if(!edtTitulo.getText().toString().equals("")) {
             if (!edtTextUm.getText().toString().equals("")) {
                 // Text-only page: no image fields are needed or stored.
                 if (getIntent().getStringExtra("layout").equals("textoTitulo")) {
                     Pagina pagina = new Pagina(0, idCapa, edtTitulo.getText().toString(), edtTextUm.getText().toString(), "", null, null, getIntent().getStringExtra("layout"));
                     PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
                     paginaDAO.create(pagina);
                     startActivity(new Intent(this, MainActivity.class));
                     finish();
                } else {
                    if (imagem != null) {
                        if (getIntent().getStringExtra("layout").equals("meioTitulo") && !edtTextDois.getText().toString().equals("")) {
                            ByteArrayOutputStream blob = new ByteArrayOutputStream();
                            imagem.compress(Bitmap.CompressFormat.PNG, 0, blob);
                            byte[] bitmapdata = blob.toByteArray();

                            Pagina pagina = new Pagina(0, idCapa, edtTitulo.getText().toString(), edtTextUm.getText().toString(), edtTextDois.getText().toString(), bitmapdata, null, getIntent().getStringExtra("layout"));
                             PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
                             paginaDAO.create(pagina);
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        } else if (getIntent().getStringExtra("layout").equals("meioTitulo") && edtTextDois.getText().toString().equals("")) {
                            showMessage("É necessário inserir um texto!!");
                        } else if (getIntent().getStringExtra("layout").equals("lateralTitulo") && imagem2 == null) {
                            showMessage("É necessário inserir uma imagem!!");
                        } else if (getIntent().getStringExtra("layout").equals("lateralTitulo") && imagem2 != null) {
                            ByteArrayOutputStream blob = new ByteArrayOutputStream();
                            imagem.compress(Bitmap.CompressFormat.PNG, 0, blob);
                            byte[] bitmapdata = blob.toByteArray();

                            ByteArrayOutputStream blob2 = new ByteArrayOutputStream();
                            imagem2.compress(Bitmap.CompressFormat.PNG, 0, blob2);
                            byte[] bitmapdata2 = blob2.toByteArray();

                             Pagina pagina = new Pagina(0, idCapa, edtTitulo.getText().toString(), edtTextUm.getText().toString(), "", bitmapdata, bitmapdata2, getIntent().getStringExtra("layout"));
                             PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
                             paginaDAO.create(pagina);
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        } else {
                             ByteArrayOutputStream blob = new ByteArrayOutputStream();
                             imagem.compress(Bitmap.CompressFormat.PNG, 0, blob);
                             byte[] bitmapdata = blob.toByteArray();

                             Pagina pagina = new Pagina(0, idCapa, edtTitulo.getText().toString(), edtTextUm.getText().toString(), "", bitmapdata, null, getIntent().getStringExtra("layout"));
                             PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
                             paginaDAO.create(pagina);
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }
                    } else {
                        showMessage("É necessário inserir uma imagem!!");
                    }
                }
            } else {
                 showMessage("É necessário inserir um texto!!");
            }
        }else{
            showMessage("É necessário inserir um título!!");
        }
    }

    /**
     * Leaves this page without saving anything: in creation mode it reopens the layout picker for
     * the same cover, in edit mode it goes to that cover's edit options.
     */
    public void apagar(View v){
        if(modo.equals("criar")) {
            Intent intent = new Intent(this, SelecionarLayoutActivity.class);
            intent.putExtra("idCapa", idCapa);
            intent.putExtra("modo", "criar");
            startActivity(intent);
            finish();
        } else if(modo.equals("editar")){
            Intent intent = new Intent(this, EditarOpcoesActivity.class);
            intent.putExtra("idCapa", idCapa);
            startActivity(intent);
            finish();
        }
    }

    /**
     * In creation mode the whole cover is discarded, found by a linear scan of every stored cover
     * whose id matches idCapa; if several match, the last one found is deleted.
     */
    public void cancelar(View v){
        if(modo.equals("criar")) {
            CapaDAO capaDAO = CapaDAO.getInstance(this);
            List<Capa> listCapas = capaDAO.list();

            Capa capa = null;

            for (int i = 0; i < listCapas.size(); i++) {
                if (listCapas.get(i).getId() == idCapa) {
                    capa = listCapas.get(i);
                }
            }
            // The cover is removed before the main screen opens, so the main screen does not list
            // it.
            capaDAO.delete(capa);

            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if(modo.equals("editar")){
            // In edit mode the cover is left untouched, and its options open again.
            startActivity(new Intent(this, EditarOpcoesActivity.class).putExtra("idCapa", idCapa));
            finish();
        }
    }

    public void showMessage(String mensagem){
        Toast message = Toast.makeText(this, mensagem, Toast.LENGTH_LONG);
        // Shown at the bottom of the screen, raised 30 pixels above the edge.
        message.setGravity(Gravity.BOTTOM, 0, 30);
        message.show();
    }

    @Override
    public void onBackPressed() {
        // The default back action runs first, and then the same mode-based cleanup as cancelar
        // follows, so pressing back while creating also deletes the cover.
        super.onBackPressed();
        if(modo.equals("criar")) {
            CapaDAO capaDAO = CapaDAO.getInstance(this);
            List<Capa> listCapas = capaDAO.list();

            Capa capa = null;

            for (int i = 0; i < listCapas.size(); i++) {
                if (listCapas.get(i).getId() == idCapa) {
                    capa = listCapas.get(i);
                }
            }
            capaDAO.delete(capa);

            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if(modo.equals("editar")){
            startActivity(new Intent(this, EditarOpcoesActivity.class).putExtra("idCapa", idCapa));
            finish();
        }
    }

    // Rotates the bitmap according to the EXIF orientation of the file at the given path
    private Bitmap ajustaFoto(String caminho, Bitmap bmp){
        // The full width and height are used so createBitmap copies the whole source through the
        // rotation matrix.
        int largura = bmp.getWidth();
        int altura = bmp.getHeight();

        Matrix mtx = new Matrix();
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(caminho);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing tag, or a file whose EXIF could not be read, yields ORIENTATION_NORMAL, which
        // falls to the default case and gives no rotation.
        int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                // A quarter turn swaps the sides, so a 1600x1200 bitmap comes out as 1200x1600.
                mtx.postRotate(90f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                mtx.postRotate(180f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                mtx.postRotate(270f);
                break;
            default:
                // Only the three plain rotation values are handled; any other orientation value,
                // including mirrored ones, keeps the image unrotated.
                mtx.postRotate(0f);
                break;
        }

        // Filtering is on, which smooths pixels when the matrix is applied; the result is a new
        // bitmap that the caller assigns over the old one.
        return Bitmap.createBitmap(bmp, 0, 0, largura, altura, mtx, true);
    }
}

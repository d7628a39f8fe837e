/*
 * Lets the user edit one page of a book: onCreate resolves the page through an ordered array of
 * page ids plus a position index taken from the Intent, loads the page from PaginaDAO and inflates
 * one of four layouts chosen by the page's layout string. Images come from a picker dialog
 * (camera, gallery or an OpcoesGaleriaDialogFragment of themes), and each result returns through
 * onActivityResult under its own request code. proxima and finalizar validate the fields, encode
 * the bitmaps as PNG, write the page with PaginaDAO.update and then open either the page at the
 * next index or EditarOpcoesActivity. apagar deletes the page and reopens the editor at the
 * previous position. Every screen this activity opens receives idCapa, and the activity finishes
 * itself after starting it.
 */
package br.com.renravex.appleiturainterativafree.activity;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import br.com.renravex.appleiturainterativafree.R;
import br.com.renravex.appleiturainterativafree.fragment.OpcoesGaleriaDialogFragment;
import br.com.renravex.appleiturainterativafree.model.Pagina;
import br.com.renravex.appleiturainterativafree.model.PaginaDAO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class EditarPaginaActivity extends Activity {

    /**
     * First text field; every layout has one, and proxima and finalizar refuse to save while it is
     * empty.
     */
    private EditText edtTextUm;
    /**
     * Second text field, looked up only for the "meio" layout and null for the others, so every
     * read of it sits behind a layout check joined with a short-circuit &&.
     */
    private EditText edtTextDois;
    private ImageView imgPagina;
    private ImageView imgPagina2;
    /**
     * Bitmap for the first image, loaded from the stored bytes in onCreate and replaced by picker
     * results; it is null only when the layout is "texto", which takes no image.
     */
    private Bitmap imagem;
    /**
     * Bitmap for the second image, used only by the "lateral" layout; the same rules apply as for
     * imagem.
     */
    private Bitmap imagem2;
    private ImageView btnProxima;
    /**
     * Index into paginasLivro of the page being edited; the next page is at cont + 1, and apagar
     * moves it back by one.
     */
    private int cont;
    /**
     * Ordered page ids of the book, passed from screen to screen so each editor knows its
     * neighbours; apagar replaces it with a shorter copy.
     */
    private int[] paginasLivro;
    /**
     * All pages returned by PaginaDAO.list() when onCreate ran; page ids are resolved against this
     * list, never against the database again.
     */
    private List<Pagina> paginas;
    /**
     * The page being edited; it is an element of paginas, so the setters called before saving
     * change that list entry as well.
     */
    private Pagina pagina;
    private PaginaDAO paginaDAO;
    /**
     * Cover id, read from the Intent and handed unchanged to every activity this one starts.
     */
    private int idCapa;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this window is showing, so the screen does not turn off
        // during a long edit.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Obtem o vetor de ids de paginas do intent
        Intent intent = getIntent();
        // The extras must agree: "cont" must be a valid index into "paginas", and that id must
        // match a page in the DAO list, or the lookup below finds nothing.
        paginasLivro = intent.getIntArrayExtra("paginas");
        // A missing "cont" extra defaults to 0, the first page of the array.
        cont = intent.getIntExtra("cont", 0);
        idCapa = intent.getIntExtra("idCapa", 0);

        // Carrega a lista de paginas
        paginaDAO = PaginaDAO.getInstance(this);
        // The list is loaded once; later lookups in proxima and apagar search this snapshot by id.
        paginas = paginaDAO.list();

        // Obtem a pagina atual
        pagina = null;
        // Linear scan with no break, so if two entries had the same id the later one would be
        // kept.
        for (int i = 0; i < paginas.size(); i++) {
            if (paginas.get(i).getId() == paginasLivro[cont]) {
                pagina = paginas.get(i);
            }
        }

        // Define o layout de acordo com o tipo de pagina
        if (pagina.getLayout().equals("topo")) {
            // Only the four strings "topo", "meio", "lateral" and "texto" pick a layout here; the
            // navigation code sends pages with any other layout value to
            // EditarPaginaTituloActivity.
            setContentView(R.layout.activity_editar_pagina_topo);
        } else if (pagina.getLayout().equals("meio")) {
            setContentView(R.layout.activity_editar_pagina_meio);
        } else if (pagina.getLayout().equals("lateral")) {
            setContentView(R.layout.activity_editar_pagina_lateral);
        } else if (pagina.getLayout().equals("texto")) {
            setContentView(R.layout.activity_editar_pagina_texto);
        }

        // Verifica se eh a ultima pagina do livro para esconder o botao
        // que avanca para a proxima
        btnProxima = (ImageView) findViewById(R.id.btn_proxima);
        // The next-page button is hidden on the last position. For example, with 5 ids and cont 4,
        // length 5 equals 4 + 1. proxima reads paginasLivro[cont + 1], so it needs a following
        // entry to exist.
        if (paginasLivro.length == cont + 1) {
            btnProxima.setVisibility(View.GONE);
        }

        // Encontra os elementos da view para atribuir valores posteriormente
        if (!pagina.getLayout().equals("texto")) {
            // Every layout except "texto" shows a first image, decoded from the stored fotoUm
            // bytes so the page opens with its saved picture.
            imgPagina = (ImageView) findViewById(R.id.imgPagina);

            // Obtem a imagem do banco de dados
            imagem = BitmapFactory.decodeByteArray(pagina.getFotoUm(), 0,
                    pagina.getFotoUm().length);
            imgPagina.setImageBitmap(imagem);
        }
        if (pagina.getLayout().equals("lateral")) {
            // Only "lateral" shows a second image, decoded from fotoDois.
            imgPagina2 = (ImageView) findViewById(R.id.imgPagina2);

            // Obtem a segunda imagem do banco de dados
            imagem2 = BitmapFactory.decodeByteArray(pagina.getFotoDois(), 0,
                    pagina.getFotoDois().length);
            imgPagina2.setImageBitmap(imagem2);
        }
        // The first text field exists in all four layouts and starts with the saved textoUm.
        edtTextUm = (EditText) findViewById(R.id.edtTextoUm);
        edtTextUm.setText(pagina.getTextoUm());
        if (pagina.getLayout().equals("meio")) {
            // The second text field exists only for "meio"; elsewhere edtTextDois stays null.
            edtTextDois = (EditText) findViewById(R.id.edtTextoDois);
            edtTextDois.setText(pagina.getTextoDois());
        }
    }

    /**
     * Takes a View argument, which is the form Android expects for click handlers named in a
     * layout. It opens the source chooser for the first image, and each choice starts its own
     * flow: camera with request code 1, gallery with code 2, themes with code 5. The labels are
     * compared by exact text, so renaming an entry in options also means changing the matching
     * equals check.
     */
    public void selecionarImgPagina(View v) {
        // Cria o array de opcoes
        final CharSequence[] options = {"Câmera", "Galeria",
                "Temas Diversos"};

        // Cria a caixa de dialogo
        AlertDialog.Builder builder = new AlertDialog.Builder(
                EditarPaginaActivity.this);
        builder.setTitle("Selecione uma opção:");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Câmera")) { // Caso o usuario
                    // escolha a opção camera
                    Intent editIntent = new Intent();
                    editIntent
                            .setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app writes the full-size photo to temp.jpg in the root of
                    // external storage, and onActivityResult finds that file by name instead of
                    // reading a thumbnail from the result Intent.
                    editIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                            .fromFile(new File(Environment
                                    .getExternalStorageDirectory(),
                                    "temp.jpg")));
                    startActivityForResult(editIntent, 1);
                } else if (options[item].equals("Galeria")) { // Caso o
                    // usuario
                    // escolha
                    // a
                    // opção
                    // galeria
                    Intent captureIntent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Gallery picks return a content Uri in the result Intent; code 2 tells
                    // onActivityResult to resolve it into a file path for the first image.
                    startActivityForResult(captureIntent, 2);
                } else if (options[item].equals("Temas Diversos")) { // Caso
                    // o
                    // usuario
                    // escolha
                    // temas
                    // diversos
                    FragmentManager fm = getFragmentManager();
                    OpcoesGaleriaDialogFragment df = new OpcoesGaleriaDialogFragment();
                    Bundle bd = new Bundle();
                    // The fragment receives "code" 5 to mark the first image; onActivityResult
                    // handles request code 5 by reading a drawable resource id from the "imagem"
                    // extra.
                    bd.putInt("code", 5);
                    df.setArguments(bd);
                    df.show(fm, "opcoesGaleria_dialog");
                }
            }
        });
        builder.show();
    }

    /**
     * Same chooser as selecionarImgPagina, but for the second image of the "lateral" layout, using
     * request codes 3, 4 and 6 so onActivityResult updates imagem2 and imgPagina2.
     */
    public void selecionarImgPagina2(View v) {
        // Cria o array de opcoes
        final CharSequence[] options = {"Câmera", "Galeria",
                "Temas Diversos"};

        // Cria a caixa de dialogo
        AlertDialog.Builder builder = new AlertDialog.Builder(
                EditarPaginaActivity.this);
        builder.setTitle("Selecione uma opção:");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Câmera")) { // Caso o usuario
                    // escolha a opção camera
                    Intent editIntent = new Intent();
                    editIntent
                            .setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    editIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                            .fromFile(new File(Environment
                                    .getExternalStorageDirectory(),
                                    "temp.jpg")));
                    startActivityForResult(editIntent, 3);
                } else if (options[item].equals("Galeria")) { // Caso o
                    // usuario
                    // escolha
                    // a
                    // opção
                    // galeria
                    Intent captureIntent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(captureIntent, 4);
                } else if (options[item].equals("Temas Diversos")) { // Caso
                    // o
                    // usuario
                    // escolha
                    // temas
                    // diversos
                    FragmentManager fm = getFragmentManager();
                    OpcoesGaleriaDialogFragment df = new OpcoesGaleriaDialogFragment();
                    Bundle bd = new Bundle();
                    // Code 6 sends the theme choice to the second image.
                    bd.putInt("code", 6);
                    df.setArguments(bd);
                    df.show(fm, "opcoesGaleria_dialog");
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored, so the bitmap already shown stays in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) { // Caso a opção selecionada seja a
                // câmera
                File f = new File(Environment.getExternalStorageDirectory()
                        .toString());
                // Searches the storage root for the file the camera wrote. If temp.jpg is absent,
                // f is still the directory, decodeFile returns null, and the call on that null is
                // caught below, which restores the previous bitmap.
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                // The current bitmap is kept so that a failed decode or an out-of-memory error can
                // put it back.
                Bitmap anterior = imagem;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();

                    // Cria um Bitmap com a imagem selecionada pelo
                    // usuario
                    imagem = BitmapFactory.decodeFile(f.getAbsolutePath(),
                            opts);

                    // Ajusta a orientacao da imagem conforme o EXIF
                    imagem = ajustaFoto(f.getAbsolutePath(), imagem);

                    // Reduz o tamanho da imagem
                    if (imagem.getByteCount() < 10000000) {
                        imagem = Bitmap.createScaledBitmap(imagem,
                                (int) (imagem.getWidth() * .4),
                                (int) (imagem.getHeight() * .4), true);
                    } else {
                        imagem = Bitmap.createScaledBitmap(imagem,
                                (int) (imagem.getWidth() * .1),
                                (int) (imagem.getHeight() * .1), true);
                    }

                    // Exibe a imagem
                    imgPagina.setImageBitmap(imagem);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    imagem = anterior;
                    showMessage("Não foi possível abrir a imagem!!");
                }
            } else if (requestCode == 2) { // Caso a opção selecionada
                Bitmap anterior = imagem;
                try {
                    // seja a galeria

                    // Obtem o caminho da imagem selecionada
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = this.getContentResolver().query(selectedImage,
                            filePath, null, null, null);
                    // The cursor is read at its first row and closed before decoding; a null
                    // cursor or a missing column throws, and the catch below handles it.
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();

                    // Cria um Bitmap com a imagem selecionada pelo usuario
                    imagem = BitmapFactory.decodeFile(picturePath);

                    // Ajusta a orientacao da imagem conforme o EXIF
                    imagem = ajustaFoto(picturePath, imagem);

                    // Reduz o tamanho da imagem
                    if (imagem.getByteCount() < (10000000)) {
                        imagem = Bitmap.createScaledBitmap(imagem,
                                (int) (imagem.getWidth() * .4),
                                (int) (imagem.getHeight() * .4), true);
                    } else {
                        imagem = Bitmap.createScaledBitmap(imagem,
                                (int) (imagem.getWidth() * .1),
                                (int) (imagem.getHeight() * .1), true);
                    }

                    // Exibe a imagem
                    imgPagina.setImageBitmap(imagem);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    imagem = anterior;
                    showMessage("Não foi possível abrir a imagem!!");
                }
            } else if (requestCode == 3) {
                // Caso a opção selecionada seja a câmera
                File f = new File(Environment.getExternalStorageDirectory()
                        .toString());
                // Same temp.jpg lookup as request code 1, but the result goes to the second image.
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                Bitmap anterior = imagem2;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();

                    // Cria um Bitmap com a imagem selecionada pelo
                    // usuario
                    imagem2 = BitmapFactory.decodeFile(f.getAbsolutePath(),
                            opts);

                    // Ajusta a orientacao da imagem conforme o EXIF
                    imagem2 = ajustaFoto(f.getAbsolutePath(), imagem2);

                    // Reduz o tamanho da imagem
                    if (imagem2.getByteCount() < 10000000) {
                        imagem2 = Bitmap
                                .createScaledBitmap(imagem2,
                                        (int) (imagem2.getWidth() * .4),
                                        (int) (imagem2.getHeight() * .4), true);
                    } else {
                        imagem2 = Bitmap
                                .createScaledBitmap(imagem2,
                                        (int) (imagem2.getWidth() * .1),
                                        (int) (imagem2.getHeight() * .1), true);
                    }

                    // Exibe a imagem
                    imgPagina2.setImageBitmap(imagem2);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    imagem2 = anterior;
                    showMessage("Não foi possível abrir a imagem!!");
                }
            } else if (requestCode == 4) {
                Bitmap anterior = imagem2;
                try {
                    // Caso a opção selecionada seja a galeria

                    // Obtem o caminho da imagem selecionada
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = this.getContentResolver().query(selectedImage,
                            filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();

                    // Cria um Bitmap com a imagem selecionada pelo usuario
                    imagem2 = BitmapFactory.decodeFile(picturePath);

                    // Ajusta a orientacao da imagem conforme o EXIF
                    imagem2 = ajustaFoto(picturePath, imagem2);

                    // Reduz o tamanho da imagem
                    if (imagem2.getByteCount() < (10000000)) {
                        imagem2 = Bitmap.createScaledBitmap(imagem2,
                                (int) (imagem2.getWidth() * .4),
                                (int) (imagem2.getHeight() * .4), true);
                    } else {
                        imagem2 = Bitmap.createScaledBitmap(imagem2,
                                (int) (imagem2.getWidth() * .1),
                                (int) (imagem2.getHeight() * .1), true);
                    }

                    // Exibe a imagem
                    imgPagina2.setImageBitmap(imagem2);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    imagem2 = anterior;
                    showMessage("Não foi possível abrir a imagem!!");
                }
            } else if (requestCode == 5) {
                // Obtem a imagem selecionada
                Resources res = getResources();
                // Theme results carry a drawable resource id under "imagem"; a missing extra gives
                // 0. The drawable is used at its decoded size, without the EXIF or scaling steps.
                imagem = BitmapFactory.decodeResource(res,
                        data.getIntExtra("imagem", 0));
                // Exibe a imagem
                imgPagina.setImageBitmap(imagem);
            } else if (requestCode == 6) {
                // Obtem a imagem selecionada
                Resources res = getResources();
                // Theme result for the second image.
                imagem2 = BitmapFactory.decodeResource(res,
                        data.getIntExtra("imagem", 0));
                // Exibe a imagem
                imgPagina2.setImageBitmap(imagem2);
            }
        }
    }

    /**
     * Validates and saves the page, then opens the page at the next index. Rules, checked in this
     * order: the first text must not be empty; "texto" saves only that text; every other layout
     * needs imagem; "meio" also needs the second text; "lateral" also needs imagem2; "topo" needs
     * only the first image and text.
     */
    public void proxima(View v) {
        if (!edtTextUm.getText().toString().equals("")) {
            if (pagina.getLayout().equals("texto")) {
                // Grava os dados no banco de dados
                pagina.setFotoDois(null);
                pagina.setFotoUm(null);
                pagina.setTextoUm(edtTextUm.getText().toString());
                pagina.setTextoDois("");
                PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
                paginaDAO.update(pagina);

                // Direciona para a pagina correspondente
                Pagina paginaAux = null;

                // Recupera a proxima pagina
                for (int i = 0; i < paginas.size(); i++) {
                    // Reads the id at cont + 1, which requires a following position; the next-page
                    // button is hidden on the last page for this reason.
                    if (paginas.get(i).getId() == paginasLivro[cont + 1]) {
                        paginaAux = paginas.get(i);
                    }
                }
                Intent intent;
                // The four editable layouts reopen this activity for the next page, and any other
                // layout value goes to the title editor. Each gets the same id array and cont + 1,
                // and finish() keeps only one editor on the back stack.
                if (paginaAux.getLayout().equals("topo")
                        || paginaAux.getLayout().equals("meio")
                        || paginaAux.getLayout().equals("lateral")
                        || paginaAux.getLayout().equals("texto")) {
                    intent = new Intent(this, EditarPaginaActivity.class);
                } else {
                    intent = new Intent(this,
                            EditarPaginaTituloActivity.class);
                }
                intent.putExtra("idCapa", idCapa);
                intent.putExtra("paginas", paginasLivro);
                intent.putExtra("cont", cont + 1);
                intent.putExtra("idCapa", idCapa);
                intent.putExtra("paginas", paginasLivro);
                intent.putExtra("cont", cont + 1);
                startActivity(intent);
                finish();
            } else {
                if (imagem != null) {
                    // For "meio", the image plus both texts are stored. When the second text is
                    // empty, control falls through to the else branch, which shows the text
                    // message.
                    if (pagina.getLayout().equals("meio")
                            && !edtTextDois.getText().toString().equals("")) {
                        // Converte o bitmap para byteArray
                        ByteArrayOutputStream blob = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument 0 has no effect on the encoded
                        // bytes.
                        imagem.compress(Bitmap.CompressFormat.PNG, 0, blob);
                        byte[] bitmapdata = blob.toByteArray();

                        // Grava os dados no banco de dados
                        pagina.setFotoDois(null);
                        // "meio" stores a single image, so fotoDois is cleared.
                        pagina.setFotoUm(bitmapdata);
                        pagina.setTextoUm(edtTextUm.getText().toString());
                        pagina.setTextoDois(edtTextDois.getText().toString());
                        PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
                        paginaDAO.update(pagina);

                        // Direciona para a pagina correspondente
                        Pagina paginaAux = null;

                        // Recupera a proxima pagina
                        for (int i = 0; i < paginas.size(); i++) {
                            if (paginas.get(i).getId() == paginasLivro[cont + 1]) {
                                paginaAux = paginas.get(i);
                            }
                        }
                        Intent intent;
                        if (paginaAux.getLayout().equals("topo")
                                || paginaAux.getLayout().equals("meio")
                                || paginaAux.getLayout().equals("lateral")
                                || paginaAux.getLayout().equals("texto")) {
                            intent = new Intent(this,
                                    EditarPaginaActivity.class);
                        } else {
                            intent = new Intent(this,
                                    EditarPaginaTituloActivity.class);
                        }
                        intent.putExtra("idCapa", idCapa);
                        intent.putExtra("paginas", paginasLivro);
                        intent.putExtra("cont", cont + 1);
                        intent.putExtra("idCapa", idCapa);
                        intent.putExtra("paginas", paginasLivro);
                        intent.putExtra("cont", cont + 1);
                        startActivity(intent);
                        finish();
                    } else {
                        // Reached only when imagem is set and the "meio" save above did not
                        // happen, which for "meio" means the second text is empty.
                        if (pagina.getLayout().equals("meio")
                                && edtTextDois.getText().toString()
                                .equals("")) {
                            showMessage("É necessário inserir um texto!!");
                        } else {
                            // A "lateral" page cannot be saved until both images are set.
                            if (pagina.getLayout().equals("lateral")
                                    && imagem2 == null) {
                                showMessage("É necessário inserir uma imagem!!");
                            } else {
                                if (pagina.getLayout().equals("lateral")
                                        && imagem2 != null) {
                                    // Converte o bitmap para byteArray
                                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                                    // "lateral" encodes both bitmaps separately, first image into
                                    // fotoUm and second into fotoDois, with no second text.
                                    imagem.compress(Bitmap.CompressFormat.PNG,
                                            0, blob);
                                    byte[] bitmapdata = blob.toByteArray();

                                    // Converte o bitmap para byteArray
                                    ByteArrayOutputStream blob1 = new ByteArrayOutputStream();
                                    imagem2.compress(
                                            Bitmap.CompressFormat.PNG, 0,
                                            blob1);
                                    byte[] bitmapdata2 = blob1
                                            .toByteArray();

                                    // Grava os dados no banco de dados
                                    pagina.setFotoDois(bitmapdata2);
                                    pagina.setFotoUm(bitmapdata);
                                    pagina.setTextoUm(edtTextUm.getText()
                                            .toString());
                                    pagina.setTextoDois("");
                                    PaginaDAO paginaDAO = PaginaDAO
                                            .getInstance(this);
                                    paginaDAO.update(pagina);

                                    // Direciona para a pagina correspondente
                                    Pagina paginaAux = null;

                                    // Recupera a proxima pagina
                                    for (int i = 0; i < paginas.size(); i++) {
                                        if (paginas.get(i).getId() == paginasLivro[cont + 1]) {
                                            paginaAux = paginas.get(i);
                                        }
                                    }
                                    Intent intent;
                                    if (paginaAux.getLayout().equals("topo")
                                            || paginaAux.getLayout().equals(
                                            "meio")
                                            || paginaAux.getLayout().equals(
                                            "lateral")
                                            || paginaAux.getLayout().equals(
                                            "texto")) {
                                        intent = new Intent(this,
                                                EditarPaginaActivity.class);
                                    } else {
                                        intent = new Intent(
                                                this,
                                                EditarPaginaTituloActivity.class);
                                    }
                                    intent.putExtra("idCapa", idCapa);
                                    intent.putExtra("paginas", paginasLivro);
                                    intent.putExtra("cont", cont + 1);
                                    intent.putExtra("idCapa", idCapa);
                                    intent.putExtra("paginas", paginasLivro);
                                    intent.putExtra("cont", cont + 1);
                                    startActivity(intent);
                                    finish();
                                } else {

                                    // Converte o bitmap para byteArray
                                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                                    // Remaining layout ("topo"): one image and one text, so
                                    // fotoDois is cleared and textoDois is blank.
                                    imagem.compress(Bitmap.CompressFormat.PNG,
                                            0, blob);
                                    byte[] bitmapdata = blob.toByteArray();

                                    // Grava os dados no banco de dados
                                    pagina.setFotoDois(null);
                                    pagina.setFotoUm(bitmapdata);
                                    pagina.setTextoUm(edtTextUm.getText()
                                            .toString());
                                    pagina.setTextoDois("");
                                    PaginaDAO paginaDAO = PaginaDAO
                                            .getInstance(this);
                                    paginaDAO.update(pagina);

                                    // Direciona para a pagina correspondente
                                    Pagina paginaAux = null;

                                    // Recupera a proxima pagina
                                    for (int i = 0; i < paginas.size(); i++) {
                                        if (paginas.get(i).getId() == paginasLivro[cont + 1]) {
                                            paginaAux = paginas.get(i);
                                        }
                                    }
                                    Intent intent;
                                    if (paginaAux.getLayout().equals("topo")
                                            || paginaAux.getLayout().equals(
                                            "meio")
                                            || paginaAux.getLayout().equals(
                                            "lateral")
                                            || paginaAux.getLayout().equals(
                                            "texto")) {
                                        intent = new Intent(this,
                                                EditarPaginaActivity.class);
                                    } else {
                                        intent = new Intent(
                                                this,
                                                EditarPaginaTituloActivity.class);
                                    }
                                    intent.putExtra("idCapa", idCapa);
                                    intent.putExtra("paginas", paginasLivro);
                                    intent.putExtra("cont", cont + 1);
                                    intent.putExtra("idCapa", idCapa);
                                    intent.putExtra("paginas", paginasLivro);
                                    intent.putExtra("cont", cont + 1);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }

                    }
                } else {
                    // Reached when a layout with images has no first bitmap, for example after a
                    // stored image failed to decode.
                    showMessage("É necessário inserir uma imagem!!");
                }
            }
        } else {
            // The first text is required for every layout, so this check runs before any save.
            showMessage("É necessário inserir um texto!!");
        }
    }

    /**
     * Same validation and field updates as proxima, but after saving it returns to
     * EditarOpcoesActivity with only idCapa instead of moving on to the next page. Navigation
     * happens only after a successful save, so a failed check leaves the user on this page with a
     * message.
     */
    public void finalizar(View v) {
        if (!edtTextUm.getText().toString().equals("")) {
            if (pagina.getLayout().equals("texto")) {
                // Grava os dados no banco de dados
                pagina.setFotoDois(null);
                pagina.setFotoUm(null);
                pagina.setTextoUm(edtTextUm.getText().toString());
                pagina.setTextoDois("");
                // Text pages store no images here either, matching the save in proxima.
                PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
                paginaDAO.update(pagina);

                // Redireciona para a tela de edicao de paginas
                Intent intent = new Intent(this, EditarOpcoesActivity.class);
                intent.putExtra("idCapa", idCapa);
                startActivity(intent);
                finish();
            } else {
                if (imagem != null) {
                    // Same "meio" rule as in proxima: the second text must be filled for the save
                    // to happen here.
                    if (pagina.getLayout().equals("meio")
                            && !edtTextDois.getText().toString().equals("")) {
                        // Converte o bitmap para byteArray
                        ByteArrayOutputStream blob = new ByteArrayOutputStream();
                        imagem.compress(Bitmap.CompressFormat.PNG, 0, blob);
                        byte[] bitmapdata = blob.toByteArray();

                        // Grava os dados no banco de dados
                        pagina.setFotoDois(null);
                        pagina.setFotoUm(bitmapdata);
                        pagina.setTextoUm(edtTextUm.getText().toString());
                        pagina.setTextoDois(edtTextDois.getText().toString());
                        PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
                        paginaDAO.update(pagina);

                        // Redireciona para a tela de edicao de paginas
                        Intent intent = new Intent(this,
                                EditarOpcoesActivity.class);
                        intent.putExtra("idCapa", idCapa);
                        startActivity(intent);
                        finish();
                    } else {
                        if (pagina.getLayout().equals("meio")
                                && edtTextDois.getText().toString()
                                .equals("")) {
                            showMessage("É necessário inserir um texto!!");
                        } else {
                            if (pagina.getLayout().equals("lateral")
                                    && imagem2 == null) {
                                showMessage("É necessário inserir uma imagem!!");
                            } else {
                                // Both bitmaps are encoded and saved for "lateral" before leaving.
                                if (pagina.getLayout().equals("lateral")
                                        && imagem2 != null) {
                                    // Converte o bitmap para byteArray
                                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                                    imagem.compress(Bitmap.CompressFormat.PNG,
                                            0, blob);
                                    byte[] bitmapdata = blob.toByteArray();

                                    // Converte o bitmap para byteArray
                                    ByteArrayOutputStream blob1 = new ByteArrayOutputStream();
                                    imagem2.compress(
                                            Bitmap.CompressFormat.PNG, 0,
                                            blob1);
                                    byte[] bitmapdata2 = blob1
                                            .toByteArray();

                                    // Grava os dados no banco de dados
                                    pagina.setFotoDois(bitmapdata2);
                                    pagina.setFotoUm(bitmapdata);
                                    pagina.setTextoUm(edtTextUm.getText()
                                            .toString());
                                    pagina.setTextoDois("");
                                    PaginaDAO paginaDAO = PaginaDAO
                                            .getInstance(this);
                                    paginaDAO.update(pagina);

                                    // Redireciona para a tela de edicao de
                                    // paginas
                                    Intent intent = new Intent(this,
                                            EditarOpcoesActivity.class);
                                    intent.putExtra("idCapa", idCapa);
                                    startActivity(intent);
                                    finish();
                                } else {

                                    // Converte o bitmap para byteArray
                                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                                    // "topo" saves one image, clears fotoDois and blanks
                                    // textoDois.
                                    imagem.compress(Bitmap.CompressFormat.PNG,
                                            0, blob);
                                    byte[] bitmapdata = blob.toByteArray();

                                    // Grava os dados no banco de dados
                                    pagina.setFotoDois(null);
                                    pagina.setFotoUm(bitmapdata);
                                    pagina.setTextoUm(edtTextUm.getText()
                                            .toString());
                                    pagina.setTextoDois("");
                                    PaginaDAO paginaDAO = PaginaDAO
                                            .getInstance(this);
                                    paginaDAO.update(pagina);

                                    // Redireciona para a tela de edicao de
                                    // paginas
                                    Intent intent = new Intent(this,
                                            EditarOpcoesActivity.class);
                                    intent.putExtra("idCapa", idCapa);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }

                    }
                } else {
                    showMessage("É necessário inserir uma imagem!!");
                }
            }
        } else {
            showMessage("É necessário inserir um texto!!");
        }
    }

    /**
     * Deletes the current page and reopens the editor at a neighbouring page. It refuses when the
     * array holds one id, so a book keeps at least one page. For ids [7, 9, 12] with cont 1, page
     * 9 is deleted, the array becomes [7, 12] and cont 0 opens page 7. With cont 0, deleting 7
     * leaves [9, 12] and cont stays 0, which opens page 9.
     */
    public void apagar(View v) {
        if (paginasLivro.length != 1) {
            // Apaga a pagina atual
            PaginaDAO paginaDAO = PaginaDAO.getInstance(this);
            // The row is deleted before the array changes; the paginas snapshot still holds this
            // page, but the id looked up next is never the deleted one.
            paginaDAO.delete(pagina);

            // Remove a pagina atual
            for (int i = 0; i < paginasLivro.length; i++) {
                if (pagina.getId() == paginasLivro[i]) {
                    // removePagina drops every entry equal to this id, so one call is enough and
                    // the loop stops.
                    removePagina(paginasLivro[i]);
                    break;
                }
            }

            // Direciona para a pagina correspondente
            Pagina paginaAux = null;

            // Verifica se nao eh a primeira pagina
            if (cont != 0)
                cont--;

            // Recupera a pagina atual
            for (int i = 0; i < paginas.size(); i++) {
                if (paginas.get(i).getId() == paginasLivro[cont]) {
                    paginaAux = paginas.get(i);
                }
            }
            Intent intent;
            if (paginaAux.getLayout().equals("topo")
                    || paginaAux.getLayout().equals("meio")
                    || paginaAux.getLayout().equals("lateral")
                    || paginaAux.getLayout().equals("texto")) {
                intent = new Intent(this, EditarPaginaActivity.class);
            } else {
                intent = new Intent(this, EditarPaginaTituloActivity.class);
            }
            // Unlike proxima, "cont" is sent without +1, and the shortened array is passed on so
            // the next editor sees the deletion.
            intent.putExtra("idCapa", idCapa);
            intent.putExtra("paginas", paginasLivro);
            intent.putExtra("cont", cont);
            startActivity(intent);
            finish();
        } else
            showMessage("Impossível apagar! Seu livro precisa ter pelo menos uma página!");
    }

    /**
     * Builds a new array without idPagina in two passes: the first counts the entries that are
     * kept, to size the array, and the second copies them in order. For [7, 9, 12] and id 9, count
     * is 2 and the result is [7, 12]. If the id is absent, the copy has the same contents. The
     * field is then pointed at the new array.
     */
    public void removePagina(int idPagina) {

        // Verifica quantos elementos diferentes de idPagina existem no array
        int count = 0;
        for (int i = 0; i < paginasLivro.length; i++) {
            if (paginasLivro[i] != idPagina) {
                count++;
            }
        }
        int[] vetorAux = new int[count];

        // Armazena todos os elementos que nao sao iguais a idPagina em um vetor
        int j = 0;
        for (int i = 0; i < paginasLivro.length; i++) {
            if (paginasLivro[i] != idPagina) {
                vetorAux[j] = paginasLivro[i];
                j++;
            }
        }
        paginasLivro = vetorAux;

    }

    /**
     * Leaves without saving; edits reach the database only through proxima and finalizar, so
     * nothing typed or picked on this screen is stored.
     */
    public void cancelar(View v) {
        Intent intent = new Intent(this, EditarOpcoesActivity.class);
        intent.putExtra("idCapa", idCapa);
        startActivity(intent);
        finish();
    }

    /**
     * Long toast anchored to the bottom, raised 30 pixels from the edge; used for every validation
     * and decoding message.
     */
    public void showMessage(String mensagem) {
        Toast message = Toast.makeText(this, mensagem, Toast.LENGTH_LONG);
        message.setGravity(Gravity.BOTTOM, 0, 30);
        message.show();
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes this activity; the options screen is then started
        // explicitly with idCapa so it opens for the same book, and no edits are saved.
        super.onBackPressed();

        Intent intent = new Intent(EditarPaginaActivity.this,
                EditarOpcoesActivity.class);
        intent.putExtra("idCapa", idCapa);
        startActivity(intent);
        finish();
    }

    @SuppressLint("NewApi")
    private Bitmap ajustaFoto(String path, Bitmap bitmap) {
        Matrix mtx = new Matrix();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        ExifInterface exif = null;
        try {
            // If the EXIF data cannot be read, exif stays null and the picture counts as upright.
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing orientation tag reads as ORIENTATION_NORMAL, the same as unreadable EXIF data.
        switch (exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_NORMAL:
                mtx.postRotate(0);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                // The rotated copy takes the rotated bounds, so a 4000x3000 photo tagged ROTATE_90
                // comes back as 3000x4000; the scaling step that follows uses these new
                // dimensions.
                mtx.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                mtx.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                mtx.postRotate(270);
                break;
            default:
                break;
        }

        // Rotating Bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }
}

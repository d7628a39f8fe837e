/*
 * Lets the user build one page of a cover, chosen by the "idCapa" extra, in one of the layouts
 * named by the "layout" extra, by typing text and picking images from the camera, the gallery or a
 * theme chooser dialog. Picked pictures come back through onActivityResult: request codes 1, 2 and
 * 5 fill the first image slot, and 3, 4 and 6 fill the second. Photo files are turned upright by
 * their EXIF orientation and shrunk before display. The chosen bitmaps stay in fields until
 * proxima or finalizar checks the inputs, encodes the images as PNG bytes and stores a Pagina
 * through PaginaDAO. The "modo" extra, "criar" or "editar", decides where each exit leads, and in
 * "criar" mode cancelling or pressing back deletes the whole cover.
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

public class CriarPaginaActivity extends Activity {

    /**
     * First picture slot, shown in imgPagina. It stays null until a pick succeeds, and proxima and
     * finalizar refuse every layout except "texto" while it is null.
     */
    private Bitmap imagem;
    /**
     * Second picture slot, shown in imgPagina2 and filled only through request codes 3, 4 and 6.
     * The save methods require it only when the layout is "lateral".
     */
    private Bitmap imagem2;
    private ImageView imgPagina;
    private ImageView imgPagina2;
    private TextView txtCliqueAqui;
    private TextView txtCliqueAqui2;
    private EditText edtTextUm;
    private EditText edtTextDois;
    /**
     * Id of the cover the new page belongs to. It is read from the "idCapa" extra, defaulting to 0
     * when absent, and forwarded to every next screen.
     */
    private int idCapa;
    /**
     * Compared with "criar" and "editar" to pick the exit screen in finalizar, apagar, cancelar
     * and onBackPressed; proxima forwards it unchanged.
     */
    private String modo;

    /**
     * Chooses the content view from the "layout" extra, reads the cover id and mode, and looks up
     * the views the chosen layout has. Views that are not looked up stay null, so later code
     * checks the layout before touching edtTextDois, imgPagina2 or txtCliqueAqui2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each handled layout name, "topo", "meio", "lateral" or "texto", maps to its own XML
        // view.
        if(getIntent().getStringExtra("layout").equals("topo")){
            setContentView(R.layout.activity_criar_pagina_topo);
        }else if (getIntent().getStringExtra("layout").equals("meio")){
            setContentView(R.layout.activity_criar_pagina_meio);
        }else if (getIntent().getStringExtra("layout").equals("lateral")){
            setContentView(R.layout.activity_criar_pagina_lateral);
        }else if (getIntent().getStringExtra("layout").equals("texto")){
            setContentView(R.layout.activity_criar_pagina_texto);
        }

        // Keeps the display awake for as long as this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        imagem = null;

        // The cover id and mode are only read here and never change while the screen is open.
        idCapa = getIntent().getIntExtra("idCapa", 0);
        modo = getIntent().getStringExtra("modo");

        imgPagina = (ImageView) findViewById(R.id.imgPagina);
        txtCliqueAqui = (TextView) findViewById(R.id.txtCliqueAqui);

        // The second image view and its hint are looked up only for the side-by-side layouts
        // checked here.
        if(getIntent().getStringExtra("layout").equals("lateral") || getIntent().getStringExtra("layout").equals("lateralTitulo")) {
            imgPagina2 = (ImageView) findViewById(R.id.imgPagina2);
            txtCliqueAqui2 = (TextView) findViewById(R.id.txtCliqueAqui2);
            imagem2 = null;
        }

        edtTextUm = (EditText) findViewById(R.id.edtTextoUm);
        // Only the "meio" layout has a second text box. For the other layouts edtTextDois stays
        // null, and proxima and finalizar test the layout first, so the && never reaches it.
        if(getIntent().getStringExtra("layout").equals("meio"))
            edtTextDois = (EditText) findViewById(R.id.edtTextoDois);

    }

    /**
     * Click handler for the first picture. It offers camera, gallery or themes and tags each
     * choice with a code that onActivityResult uses to route the result into imagem: 1, 2, or 5
     * through the dialog arguments.
     */
    public void selecionarImgPagina(View v) {
        final CharSequence[] options = {"Câmera", "Galeria", "Temas Diversos"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecione uma opção:");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Câmera")) {
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full-size photo to temp.jpg at the external storage
                    // root instead of returning only a thumbnail, and the result handler reads the
                    // photo back from that file.
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intentCamera, 1);
                } else if (options[item].equals("Galeria")) {
                    // The gallery returns a content Uri rather than a file, which the result
                    // handler resolves to a path through the media provider.
                    Intent intentGaleria = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intentGaleria, 2);
                }else if (options[item].equals("Temas Diversos")) {
                    FragmentManager fm = getFragmentManager();
                    OpcoesGaleriaDialogFragment df = new OpcoesGaleriaDialogFragment();
                    Bundle bundle = new Bundle(); // Argumentos passados ao fragmento
                    // Code 5 is the same value onActivityResult checks for a theme picture bound
                    // for the first slot.
                    bundle.putInt("code", 5);
                    df.setArguments(bundle);
                    df.show(fm, "opcoesGaleria_dialog");
                }
            }
        });
        builder.show();
    }

    /**
     * Same menu as selecionarImgPagina, but with codes 3, 4 and 6, so the result lands in imagem2
     * and imgPagina2.
     */
    public void selecionarImgPagina2(View v){
        final CharSequence[] options = {"Câmera", "Galeria", "Temas Diversos"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecione uma opção:");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Câmera")) {
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intentCamera, 3);
                } else if (options[item].equals("Galeria")) {
                    Intent intentGaleria = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intentGaleria, 4);
                }else if (options[item].equals("Temas Diversos")) {
                    FragmentManager fm = getFragmentManager();
                    OpcoesGaleriaDialogFragment df = new OpcoesGaleriaDialogFragment();
                    Bundle bundle = new Bundle(); // Argumentos passados ao fragmento
                    bundle.putInt("code", 6);
                    df.setArguments(bundle);
                    df.show(fm, "opcoesGaleria_dialog");
                }
            }
        });
        builder.show();
    }

    /**
     * Routes each returned picture into a slot by request code. Codes 1 and 3 read the camera
     * file, 2 and 4 resolve a gallery Uri, and 5 and 6 decode a bundled drawable. A cancelled
     * activity (any resultCode other than RESULT_OK) changes nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Scans the storage root for temp.jpg. If it is not listed, f stays the directory
                // itself, decoding gives null, and the resulting exception from ajustaFoto is
                // caught below, so the old picture is kept.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                // Kept so the slot can be restored if decoding, rotating or scaling fails,
                // including running out of memory on a large photo.
                Bitmap anterior = imagem;
                try {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    imagem = BitmapFactory.decodeFile(f.getAbsolutePath(), bitmapOptions);
                    imagem = ajustaFoto(f.getAbsolutePath(), imagem);

                    // The scale depends on the decoded size in bytes, which is 4 bytes per pixel
                    // for the default ARGB_8888. A 1500x1000 photo is 6,000,000 bytes, under the
                    // limit, so it shrinks by 0.4 to 600x400. A 4000x3000 photo is 48,000,000
                    // bytes, so it shrinks by 0.1 to 400x300.
                    if (imagem.getByteCount() < 10000000) {
                        imagem = Bitmap.createScaledBitmap(imagem, (int) (imagem.getWidth() * 0.4), (int) (imagem.getHeight() * 0.4), true);
                    } else
                        imagem = Bitmap.createScaledBitmap(imagem, (int) (imagem.getWidth() * 0.1), (int) (imagem.getHeight() * 0.1), true);

                    // The view and hint change only after every step has succeeded, so on failure
                    // the screen still shows the previous picture.
                    imgPagina.setImageBitmap(imagem);
                    txtCliqueAqui.setVisibility(View.GONE);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    imagem = anterior;
                    showMessage("Não foi possível abrir a imagem!!");
                }
            } else if (requestCode == 2) {
                Bitmap anterior = imagem;
                try {
                    Uri selectedImage = data.getData();
                    // Asks the media provider for the DATA column, the file path of the picked
                    // image, because ajustaFoto needs a real path to read the EXIF tags.
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    imagem = BitmapFactory.decodeFile(picturePath);
                    imagem = ajustaFoto(picturePath, imagem);

                    if (imagem.getByteCount() < 10000000) {
                        imagem = Bitmap.createScaledBitmap(imagem, (int) (imagem.getWidth() * 0.4), (int) (imagem.getHeight() * 0.4), true);
                    } else
                        imagem = Bitmap.createScaledBitmap(imagem, (int) (imagem.getWidth() * 0.1), (int) (imagem.getHeight() * 0.1), true);

                    imgPagina.setImageBitmap(imagem);
                    txtCliqueAqui.setVisibility(View.GONE);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    imagem = anterior;
                    showMessage("Não foi possível abrir a imagem!!");
                }
            } else if (requestCode == 3) {
                // Same temp.jpg lookup as request 1, but the result goes to the second slot and
                // its views.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                Bitmap anterior = imagem2;
                try {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    imagem2 = BitmapFactory.decodeFile(f.getAbsolutePath(), bitmapOptions);
                    imagem2 = ajustaFoto(f.getAbsolutePath(), imagem2);

                    if (imagem2.getByteCount() < 10000000) {
                        imagem2 = Bitmap.createScaledBitmap(imagem2, (int) (imagem2.getWidth() * 0.4), (int) (imagem2.getHeight() * 0.4), true);
                    } else
                        imagem2 = Bitmap.createScaledBitmap(imagem2, (int) (imagem2.getWidth() * 0.1), (int) (imagem2.getHeight() * 0.1), true);

                    imgPagina2.setImageBitmap(imagem2);
                    txtCliqueAqui2.setVisibility(View.GONE);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    imagem2 = anterior;
                    showMessage("Não foi possível abrir a imagem!!");
                }
            } else if (requestCode == 4) {
                        // Gallery pick for the second slot; apart from the target fields, it works
                        // like request 2.
                        Bitmap anterior = imagem2;
                        try {
                            Uri selectedImage = data.getData();
                            String[] filePath = {MediaStore.Images.Media.DATA};
                            Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePath[0]);
                            String picturePath = c.getString(columnIndex);
                            c.close();
                            imagem2 = BitmapFactory.decodeFile(picturePath);
                            imagem2 = ajustaFoto(picturePath, imagem2);

                            if (imagem2.getByteCount() < 10000000) {
                                imagem2 = Bitmap.createScaledBitmap(imagem2, (int) (imagem2.getWidth() * 0.4), (int) (imagem2.getHeight() * 0.4), true);
                            } else
                                imagem2 = Bitmap.createScaledBitmap(imagem2, (int) (imagem2.getWidth() * 0.1), (int) (imagem2.getHeight() * 0.1), true);

                            imgPagina2.setImageBitmap(imagem2);
                            txtCliqueAqui2.setVisibility(View.GONE);
                        } catch (Exception | OutOfMemoryError e) {
                            e.printStackTrace();
                            imagem2 = anterior;
                            showMessage("Não foi possível abrir a imagem!!");
                        }
            }else if(requestCode == 5){
                // The "imagem" extra is read as a drawable resource id and decoded as is, so
                // bundled pictures skip the EXIF rotation and the scaling used for photos.
                Resources res = getResources();
                imagem = BitmapFactory.decodeResource(res, data.getIntExtra("imagem", 0));
                imgPagina.setImageBitmap(imagem);
                txtCliqueAqui.setVisibility(View.GONE);
            }else if(requestCode == 6) {
                Resources res = getResources();
                imagem2 = BitmapFactory.decodeResource(res, data.getIntExtra("imagem", 0));
                imgPagina2.setImageBitmap(imagem2);
                txtCliqueAqui2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the page, then reopens SelecionarLayoutActivity with the same cover and mode so
     * another page can be added. Checks run in order: first text, then the first image (except for
     * "texto"), then the field that only the layout needs. The first failing check shows a toast,
     * and nothing is saved.
     */
    public void proxima(View v){

        if(!edtTextUm.getText().toString().equals("")){
            if(getIntent().getStringExtra("layout").equals("texto")){
                // Text-only pages store only the first text and no image bytes.
                Pagina p = new Pagina(0, idCapa, "", edtTextUm.getText().toString(), "",null, null, getIntent().getStringExtra("layout"));
                PaginaDAO paginaDao = PaginaDAO.getInstance(this);
                paginaDao.create(p);
                Intent intent = new Intent(this, SelecionarLayoutActivity.class);
                intent.putExtra("idCapa", idCapa);
                intent.putExtra("modo", modo);
                startActivity(intent);
                finish();
            } else {
                if (imagem != null) {
                    // For "meio", the second text is also required and saved alongside the first
                    // text and the single image.
                    if (getIntent().getStringExtra("layout").equals("meio") && !edtTextDois.getText().toString().equals("")) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument 0 has no effect on the stored
                        // bytes.
                        imagem.compress(Bitmap.CompressFormat.PNG, 0, baos);
                        byte[] bitmapdata = baos.toByteArray();
                        Pagina p = new Pagina(0, idCapa, "", edtTextUm.getText().toString(), edtTextDois.getText().toString(), bitmapdata, null, getIntent().getStringExtra("layout"));
                        PaginaDAO paginaDao = PaginaDAO.getInstance(this);
                        paginaDao.create(p);
                        Intent intent = new Intent(this, SelecionarLayoutActivity.class);
                        intent.putExtra("idCapa", idCapa);
                        intent.putExtra("modo", modo);
                        startActivity(intent);
                        finish();
                    } else if (getIntent().getStringExtra("layout").equals("meio") && edtTextDois.getText().toString().equals("")) {
                        showMessage("É necessário inserir um texto!!");
                    } else if (getIntent().getStringExtra("layout").equals("lateral") && imagem2 == null) {
                        showMessage("É necessário inserir uma imagem!!");
                    }else if(getIntent().getStringExtra("layout").equals("lateral") && imagem2 != null) {
                        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                        imagem.compress(Bitmap.CompressFormat.PNG, 0, baos1);
                        byte[] bitmapdata1 = baos1.toByteArray();
                        ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                        imagem2.compress(Bitmap.CompressFormat.PNG, 0, baos2);
                        byte[] bitmapdata2 = baos2.toByteArray();
                        // Both images are stored as separate byte arrays, with an empty second
                        // text.
                        Pagina p = new Pagina(0, idCapa, "", edtTextUm.getText().toString(), "", bitmapdata1, bitmapdata2, getIntent().getStringExtra("layout"));
                        PaginaDAO paginaDao = PaginaDAO.getInstance(this);
                        paginaDao.create(p);
                        Intent intent = new Intent(this, SelecionarLayoutActivity.class);
                        intent.putExtra("idCapa", idCapa);
                        intent.putExtra("modo", modo);
                        startActivity(intent);
                        finish();
                    }else{
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        imagem.compress(Bitmap.CompressFormat.PNG, 0, baos);
                        byte[] bitmapdata = baos.toByteArray();
                        Pagina p = new Pagina(0, idCapa, "", edtTextUm.getText().toString(), "", bitmapdata, null, getIntent().getStringExtra("layout"));
                        PaginaDAO paginaDao = PaginaDAO.getInstance(this);
                        paginaDao.create(p);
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
        }else{
            showMessage("É necessário inserir um texto!!");
        }
    }

    /**
     * Runs the same checks and saves the same Pagina as proxima, but leaves the page flow instead
     * of adding another page. When creating, it goes to MainActivity; when editing, it goes back
     * to EditarOpcoesActivity for the same cover.
     */
    public void finalizar(View v){

        if(!edtTextUm.getText().toString().equals("")){
            if(getIntent().getStringExtra("layout").equals("texto")){
                Pagina p = new Pagina(0, idCapa, "", edtTextUm.getText().toString(), "",null, null, getIntent().getStringExtra("layout"));
                PaginaDAO paginaDao = PaginaDAO.getInstance(this);
                paginaDao.create(p);
                // The page is already stored at this point; the mode only chooses which screen
                // opens next.
                if(modo.equals("criar")) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }else if(modo.equals("editar")) {
                    startActivity(new Intent(this, EditarOpcoesActivity.class).putExtra("idCapa", idCapa));
                    finish();
                }
            }else {
                if (imagem != null) {

                    if (getIntent().getStringExtra("layout").equals("meio") && !edtTextDois.getText().toString().equals("")) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        imagem.compress(Bitmap.CompressFormat.PNG, 0, baos);
                        byte[] bitmapdata = baos.toByteArray();
                        Pagina p = new Pagina(0, idCapa, "", edtTextUm.getText().toString(), edtTextDois.getText().toString(), bitmapdata, null, getIntent().getStringExtra("layout"));
                        PaginaDAO paginaDao = PaginaDAO.getInstance(this);
                        paginaDao.create(p);
                        if(modo.equals("criar")) {
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }else if(modo.equals("editar")) {
                            startActivity(new Intent(this, EditarOpcoesActivity.class).putExtra("idCapa", idCapa));
                            finish();
                        }
                    } else if (getIntent().getStringExtra("layout").equals("meio") && edtTextDois.getText().toString().equals("")) {
                        showMessage("É necessário inserir um texto!!");
                    } else if (getIntent().getStringExtra("layout").equals("lateral") && imagem2 == null) {
                        showMessage("É necessário inserir uma imagem!!");
                    }else if(getIntent().getStringExtra("layout").equals("lateral") && imagem2 != null) {
                        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                        imagem.compress(Bitmap.CompressFormat.PNG, 0, baos1);
                        byte[] bitmapdata1 = baos1.toByteArray();
                        ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                        imagem2.compress(Bitmap.CompressFormat.PNG, 0, baos2);
                        byte[] bitmapdata2 = baos2.toByteArray();
                        Pagina p = new Pagina(0, idCapa, "", edtTextUm.getText().toString(), "", bitmapdata1, bitmapdata2, getIntent().getStringExtra("layout"));
                        PaginaDAO paginaDao = PaginaDAO.getInstance(this);
                        paginaDao.create(p);
                        if(modo.equals("criar")) {
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }else if(modo.equals("editar")) {
                            startActivity(new Intent(this, EditarOpcoesActivity.class).putExtra("idCapa", idCapa));
                            finish();
                        }
                    }else{
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        imagem.compress(Bitmap.CompressFormat.PNG, 0, baos);
                        byte[] bitmapdata = baos.toByteArray();
                        Pagina p = new Pagina(0, idCapa, "", edtTextUm.getText().toString(), "", bitmapdata, null, getIntent().getStringExtra("layout"));
                        PaginaDAO paginaDao = PaginaDAO.getInstance(this);
                        paginaDao.create(p);
                        if(modo.equals("criar")) {
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }else if(modo.equals("editar")) {
                            startActivity(new Intent(this, EditarOpcoesActivity.class).putExtra("idCapa", idCapa));
                            finish();
                        }
                    }
                } else {
                    showMessage("É necessário inserir uma imagem!!");
                }
            }
        }else {
            showMessage("É necessário inserir um texto!!");
        }
    }

    /**
     * Discards the page being built without saving anything. In "criar" mode it returns to layout
     * selection to start a different page; in "editar" mode it goes back to the cover's edit
     * options.
     */
    public void apagar(View v){
        if(modo.equals("criar")) {
            Intent intent = new Intent(this, SelecionarLayoutActivity.class);
            intent.putExtra("idCapa", idCapa);
            intent.putExtra("modo", "criar");
            startActivity(intent);
            finish();
        }else if(modo.equals("editar")) {
            Intent intent = new Intent(this, EditarOpcoesActivity.class);
            intent.putExtra("idCapa", idCapa);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Abandons the whole flow. When creating, the cover with id idCapa is deleted through CapaDAO
     * before MainActivity opens. When editing, nothing is deleted and the user returns to the
     * cover's edit options.
     */
    public void cancelar(View v){
        if (modo.equals("criar")) {
            CapaDAO capaDAO = CapaDAO.getInstance(this);
            List<Capa> listaCapas = capaDAO.list();
            Capa c = null;

            // Linear search over all covers. The loop does not break, so the last cover with a
            // matching id wins, and c stays null when none matches.
            for (int i = 0; i < listaCapas.size(); i++) {
                if (listaCapas.get(i).getId() == idCapa) {
                    c = listaCapas.get(i);
                }
            }
            capaDAO.delete(c);

            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (modo.equals("editar")) {
            startActivity(new Intent(this, EditarOpcoesActivity.class).putExtra("idCapa", idCapa));
            finish();
        }
    }

    /**
     * Long toast anchored to the bottom edge and raised 30 pixels.
     */
    public void showMessage(String mensagem) {
        Toast msg = Toast.makeText(this, mensagem, Toast.LENGTH_LONG);
        msg.setGravity(Gravity.BOTTOM, 0, 30);
        msg.show();
    }

    /**
     * The back button behaves like cancelar: in "criar" mode the cover is deleted and MainActivity
     * opens, and in "editar" mode the edit options screen for the same cover opens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (modo.equals("criar")) {
            CapaDAO capaDAO = CapaDAO.getInstance(this);
            List<Capa> listaCapas = capaDAO.list();
            Capa c = null;

            for (int i = 0; i < listaCapas.size(); i++) {
                if (listaCapas.get(i).getId() == idCapa) {
                    c = listaCapas.get(i);
                }
            }
            capaDAO.delete(c);

            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (modo.equals("editar")) {
            startActivity(new Intent(this, EditarOpcoesActivity.class).putExtra("idCapa", idCapa));
            finish();
        }
    }

    /**
     * Returns the picture turned upright according to the EXIF orientation tag stored in the file
     * at photoPath. Only the three plain rotations are handled. Mirrored orientations, the normal
     * value and untagged files all get a zero rotation, which keeps the original size.
     */
    private Bitmap ajustaFoto(String photoPath, Bitmap bitmap){
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the file could not be opened, exif is still null and the picture counts as upright.
        int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch(orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                mtx.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                mtx.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                mtx.postRotate(270);
                break;
            default:
                mtx.postRotate(0);
                break;
        }
        // Draws the whole source area through the matrix with filtering on. Width and height swap
        // for 90 and 270, so a 4000x3000 photo tagged ROTATE_90 comes back as 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

}

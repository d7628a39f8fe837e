/*
 * Collects a title, an author and a cover bitmap for a new book and saves them together as one
 * Capa row. selecionarImgCapa offers three sources: the camera and the phone gallery are started
 * for a result as requests 1 and 2, and the themes dialog is given 5 as its "code".
 * onActivityResult turns each answer into the imagem field and shows it in imgCapa. Photos are
 * decoded from a file path, turned upright by ajustaFoto and shrunk, and any failure puts the
 * earlier bitmap back. finalizar reads imagem along with the two text fields, so a picture must
 * have arrived before anything can be saved.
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
import android.widget.Toast;

import br.com.renravex.appleiturainterativafree.R;
import br.com.renravex.appleiturainterativafree.fragment.OpcoesGaleriaDialogFragment;
import br.com.renravex.appleiturainterativafree.model.Capa;
import br.com.renravex.appleiturainterativafree.model.CapaDAO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * First screen of a new book: title, author and cover picture. The cover is stored only on
 * finalizar, which then leads to the layout of the first page.
 */
public class CriarCapaActivity extends Activity {

    private EditText edtTitulo, edtAutor;
    private ImageView imgCapa;
    /**
     * Current cover picture, shared by the result handler and finalizar; it is null until a source
     * answers, and finalizar refuses to save while it is null.
     */
    private Bitmap imagem;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same screen as the cover editor, empty.
        setContentView(R.layout.activity_editar_capa);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        edtTitulo = (EditText) findViewById(R.id.edt_titulo);
        imgCapa = (ImageView) findViewById(R.id.imgCapa);
        edtAutor = (EditText) findViewById(R.id.edt_autor);
    }

    public void selecionarImgCapa(View v) {
        // onClick matches the tapped label by its text against these strings, so a label changed
        // here must also change in the comparisons below.
        final CharSequence[] options = {"Câmera", "Galeria", "Temas Diversos"};
        AlertDialog.Builder builder = new AlertDialog.Builder(CriarCapaActivity.this);
        builder.setTitle("Selecione uma opção:");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Câmera")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its full-size photo to temp.jpg at the storage root, and
                    // the request 1 branch looks for that same name, so the two must agree.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                            "temp.jpg")));
                    startActivityForResult(intent, 1);
                } else if (options[item].equals("Galeria")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else if(options[item].equals("Temas Diversos")) {

                    FragmentManager fm = getFragmentManager();
                    OpcoesGaleriaDialogFragment df = new OpcoesGaleriaDialogFragment();

                    Bundle b = new Bundle();
                    // The value 5 equals the request code whose branch in onActivityResult reads
                    // an "imagem" drawable id.
                    b.putInt("code",5);
                    df.setArguments(b);

                    df.show(fm, "opcoesGaleria_dialog");
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                File f = new File(Environment.getExternalStorageDirectory().toString());
                // Searches the root's entries for temp.jpg. If none matches, f stays the directory
                // itself, decoding it yields null, and the catch below keeps the earlier picture.
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                // Kept so that a failure in decoding, turning or scaling puts back the very bitmap
                // that was showing.
                Bitmap anterior = imagem;
                try {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    imagem = BitmapFactory.decodeFile(f.getAbsolutePath(),
                            bitmapOptions);
                    // decodeFile does not apply the EXIF orientation, so the file path is passed
                    // on for ajustaFoto to read it.
                    imagem = ajustaFoto(f.getAbsolutePath(),imagem);
                    // getByteCount is width times height times bytes per pixel. A 50x100 ARGB_8888
                    // photo is 20,000 bytes, under the 10,000,000 limit, so it is kept at 40% as
                    // 20x40. A 2000x1500 photo is 12,000,000 bytes and drops to 10%, 200x150. The
                    // int cast truncates, so 101 pixels at 40% give 40.
                    if (imagem.getByteCount() < 10000000) {
                        imagem = Bitmap.createScaledBitmap(imagem, (int) (imagem.getWidth() * 0.4), (int) (imagem.getHeight() * 0.4), true);
                    } else {
                        imagem = Bitmap.createScaledBitmap(imagem, (int) (imagem.getWidth() * 0.1), (int) (imagem.getHeight() * 0.1), true);
                    }
                    imgCapa.setImageBitmap(imagem);

                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    imagem = anterior;
                    showMessage("Não foi possível abrir a imagem!!");
                }
            } else if (requestCode == 2) {
                Bitmap anterior = imagem;
                try {
                    // The gallery answers with a content uri, and the DATA column of its row gives
                    // the file path that both decoding and ajustaFoto's EXIF lookup need.
                    Uri selectedImage = data.getData();
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    // A row with no path, as for a picture not stored on the phone, decodes to
                    // null and ends in the catch below.
                    imagem = (BitmapFactory.decodeFile(picturePath));
                    imagem = ajustaFoto(picturePath,imagem);
                    if (imagem.getByteCount() < 10000000) {
                        imagem = Bitmap.createScaledBitmap(imagem, (int) (imagem.getWidth() * 0.4), (int) (imagem.getHeight() * 0.4), true);
                    } else {
                        imagem = Bitmap.createScaledBitmap(imagem, (int) (imagem.getWidth() * 0.1), (int) (imagem.getHeight() * 0.1), true);
                    }
                    imgCapa.setImageBitmap(imagem);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    imagem = anterior;
                    showMessage("Não foi possível abrir a imagem!!");
                }

            } else if(requestCode == 5){

                Resources res = getResources();

                // The chosen bundled picture arrives as a drawable resource id in "imagem" and is
                // shown as decoded, with no turning or scaling.
                imagem = BitmapFactory.decodeResource(res,data.getIntExtra("imagem",0));
                imgCapa.setImageBitmap(imagem);
            }
        }
    }

    public void finalizar(View v){
        // Checks the title, then the picture, then the author, and shows only the first one that
        // is missing. With no title and no author, only the title message appears. Nothing is
        // stored until all three pass.
        if(!edtTitulo.getText().toString().equals("")){
            if(imagem != null){
                if(!edtAutor.getText().toString().equals("")){
                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                    imagem.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, blob);
                    byte[] bitmapdata = blob.toByteArray();
                    // create returns the new row's id, -1 for a failed insert as Capa's id notes,
                    // and that value, not the 0 given here, is what the next screen receives.
                    Capa capa = new Capa(0, edtTitulo.getText().toString(), bitmapdata, edtAutor.getText().toString());
                    CapaDAO db = CapaDAO.getInstance(this);
                    int idCapa = db.create(capa);

                    // The new book's pages follow, starting with the layout of the first one.
                    Intent i = new Intent(this,SelecionarLayoutActivity.class);
                    i.putExtra("idCapa", idCapa);
                    // "criar" marks a new book for the layout screen; adding a page to an existing
                    // book arrives there as "editar" instead.
                    i.putExtra("modo", "criar");
                    startActivity(i);
                    // Finishing takes this form off the back stack, so going back from the layout
                    // screen does not return here.
                    finish();
                } else {
                    showMessage("É necessário inserir um autor!!");
                }
            } else {
                showMessage("É necessário inserir uma imagem!!");
            }
        } else {
            showMessage("É necessário inserir um título!!");
        }
    }

    /**
     * Nothing has been stored yet, so cancelling only drops the form and opens a new shelf.
     */
    public void cancelar(View v){
        Intent i = new Intent(this,MainActivity.class);
        startActivity(i);
        finish();
    }

    public void showMessage(String mensagem) {
        Toast message = Toast.makeText(CriarCapaActivity.this, mensagem, Toast.LENGTH_LONG);
        message.setGravity(Gravity.BOTTOM, 0, 30);
        message.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this,MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Rotates the bitmap upright using the EXIF orientation at path; ROTATE_180, ROTATE_90 and
     * ROTATE_270 turn it by 180, 90 and 270 degrees.
     */
    private Bitmap ajustaFoto(String path, Bitmap bitmap) {
        // These are the dimensions of the unturned bitmap. createBitmap maps this whole area
        // through the matrix, so a 90 or 270 degree turn swaps them: 100x50 comes out as 50x100.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix mtx = new Matrix();
        ExifInterface exif = null;
        try {
            // An unreadable file throws here and leaves exif null, which then counts as
            // ORIENTATION_NORMAL.
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                mtx.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                mtx.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                mtx.postRotate(270);
                break;
            default:
                // Every other value, including the mirrored orientations and a missing tag, leaves
                // the picture unturned.
                mtx.postRotate(0);
                break;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, mtx, true);
    }
}

/*
 * Lets the user change a stored book cover's title, author and picture, then saves it and returns
 * to EditarOpcoesActivity. onCreate finds the cover whose id arrives as "idCapa" and fills the
 * form, so imagem already holds the saved picture. selecionarImgCapa offers three sources, and
 * each result arrives in onActivityResult under its own request code. Camera and gallery photos
 * are turned upright by ajustaFoto and shrunk before they replace imagem. finalizar checks the
 * fields and writes imagem to the cover as PNG bytes through CapaDAO.update.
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
import java.util.List;

public class EditarCapaActivity extends Activity {

    private EditText edtTitulo, edtAutor;
    private ImageView imgCapa;
    /**
     * Cover being edited, found by id in onCreate; finalizar changes it and writes it back.
     */
    private Capa capa;
    /**
     * Id from the "idCapa" extra, 0 when absent; every exit path passes it back to
     * EditarOpcoesActivity.
     */
    private int idCapa;
    /**
     * Picture currently shown in imgCapa and the one finalizar saves; each picker result replaces
     * it.
     */
    private Bitmap imagem;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_capa);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent i = getIntent();
        // Lookup key for the linear search below over every stored cover.
        idCapa = i.getIntExtra("idCapa", 0);

        CapaDAO db = CapaDAO.getInstance(this);
        List<Capa> capas = db.list();

        for (int c = 0; c < capas.size(); c++) {
            if (capas.get(c).getId() == idCapa) {
                capa = capas.get(c);
                break;
            }
        }

        edtTitulo = (EditText) findViewById(R.id.edt_titulo);
        edtTitulo.setText(capa.getTitulo());

        imgCapa = (ImageView) findViewById(R.id.imgCapa);
        // Decodes the stored picture bytes, so an unchanged cover can be saved again without
        // picking a new image.
        imagem = BitmapFactory.decodeByteArray(capa.getFoto(),0,capa.getFoto().length);
        imgCapa.setImageBitmap(imagem);

        edtAutor = (EditText) findViewById(R.id.edt_autor);
        edtAutor.setText(capa.getAutor());
    }

    public void selecionarImgCapa(View v) {
        // onClick compares the tapped label with these strings, so a label edited here must also
        // be edited in the branches below.
        final CharSequence[] options = {"Câmera", "Galeria", "Temas Diversos"};
        AlertDialog.Builder builder = new AlertDialog.Builder(EditarCapaActivity.this);
        builder.setTitle("Selecione uma opção:");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Câmera")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its full-size photo to temp.jpg at the root of external
                    // storage, where the request-code-1 branch of onActivityResult looks it up by
                    // name.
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
                    // Request code 5 matches the branch in onActivityResult that reads a drawable
                    // resource id from the "imagem" extra.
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
        // Cancelled picks leave imagem and the shown picture untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                File f = new File(Environment.getExternalStorageDirectory().toString());
                // Scans the storage root for temp.jpg; if it is missing, f stays the directory,
                // decoding yields null, and the failure is caught below.
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                // Kept so any failure while decoding or scaling restores the picture shown before
                // the pick.
                Bitmap anterior = imagem;
                try {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    imagem = BitmapFactory.decodeFile(f.getAbsolutePath(),
                            bitmapOptions);
                    imagem = ajustaFoto(f.getAbsolutePath(),imagem);
                    // The size of the stored cover is limited by scaling. At 4 bytes per pixel,
                    // 1500x1000 is 6,000,000 bytes, under the limit, so it becomes 600x400 at 0.4;
                    // 4000x3000 is 48,000,000 bytes and becomes 400x300 at 0.1.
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
                    Uri selectedImage = data.getData();
                    // Asks the gallery for the file path instead of opening a stream, because
                    // ajustaFoto needs a path to read EXIF.
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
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

                // The "imagem" extra holds a drawable resource id, the same key
                // GaleriaActivity.selecionar writes; this branch neither rotates nor scales.
                imagem = BitmapFactory.decodeResource(res,data.getIntExtra("imagem",0));
                imgCapa.setImageBitmap(imagem);
            }
        }
    }

    public void finalizar(View v){
        // Checks run in the order title, image, author, and only the first one that fails shows
        // its message.
        if(!edtTitulo.getText().toString().equals("")){
            if(imagem != null){
                if(!edtAutor.getText().toString().equals("")){
                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                    // PNG is lossless, so the bytes saved keep the scaled bitmap exactly.
                    imagem.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, blob);
                    byte[] bitmapdata = blob.toByteArray();
                    capa.setTitulo(edtTitulo.getText().toString());
                    capa.setFoto(bitmapdata);
                    capa.setAutor(edtAutor.getText().toString());
                    CapaDAO db = CapaDAO.getInstance(this);
                    // The cover's id is unchanged, so update overwrites the record loaded in
                    // onCreate.
                    db.update(capa);

                    Intent i = new Intent(this,EditarOpcoesActivity.class);
                    i.putExtra("idCapa", idCapa);
                    startActivity(i);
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
     * Leaves without saving; edits to the fields and picture are dropped.
     */
    public void cancelar(View v){
        Intent i = new Intent(this,EditarOpcoesActivity.class);
        i.putExtra("idCapa", idCapa);
        startActivity(i);
        finish();
    }

    public void showMessage(String mensagem) {
        Toast message = Toast.makeText(EditarCapaActivity.this, mensagem, Toast.LENGTH_LONG);
        message.setGravity(Gravity.BOTTOM, 0, 30);
        message.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this,EditarOpcoesActivity.class);
        i.putExtra("idCapa", idCapa);
        startActivity(i);
        finish();
    }

    /**
     * Rotates the bitmap upright using the EXIF orientation at path; ROTATE_180, ROTATE_90 and
     * ROTATE_270 turn it by 180, 90 and 270 degrees.
     */
    private Bitmap ajustaFoto(String path, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix mtx = new Matrix();
        ExifInterface exif = null;
        // If reading EXIF fails, exif stays null and the picture counts as upright.
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // A 90 or 270 degree turn swaps the sides, so a 4000x3000 bitmap comes back 3000x4000;
        // mirrored and transposed orientations fall to default and are left as they are.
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
                mtx.postRotate(0);
                break;
        }
        // Always builds a new bitmap, even for a 0 degree turn; filter true smooths the rotated
        // pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, mtx, true);
    }
}

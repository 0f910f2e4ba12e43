/*
 * Lets the user pick a gallery photo, lay one of fifteen drawable images over it, then capture the
 * combined layout as a bitmap, write it to two folders on external storage and share one copy.
 * onCreate asks for write permission, starts the banner and interstitial ads and wires every
 * button. The load button returns through onActivityResult, which decodes the picked file into
 * imageView and enables the first two overlay buttons. Overlay buttons set imageFilter and enable
 * save, and save chains getScreenShot, saveBitmap and store. currentImage is the state that links
 * a save to a later share, and several handlers show the interstitial when one is loaded.
 */
package com.WelsaLin.technologies.independencedayphotoframeeditor2019;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends AppCompatActivity {

    /**
     * imageView shows the picked photo, and imageFilter holds the overlay drawable chosen by the
     * overlay buttons.
     */
    ImageView imageView,imageFilter;
    Button btn_load,btn_save,btn_filter,btn_filter2,btn_share,Wallpaper;
    Button filter3,filter4,filter5,filter6,filter7,filter8,filter9,filter10,filter11,filter12,filter13,filter14,filter15;
    /**
     * Request code for the gallery pick; onActivityResult acts only on results carrying it.
     */
    private static final int RESULT_LOAD_IMAGE=0;
    InterstitialAd inter_ad;
    /**
     * Request code for the storage permission; onRequestPermissionsResult matches its answer
     * against it.
     */
    private static final int MY_PERMISSION_REQUEST=1;
    /**
     * Name of the last file written by store, read by the share button; it stays empty until the
     * first save.
     */
    String currentImage="";
   int impresionsNumber = 1;
    int index,npIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Write access is asked for at startup because store and saveBitmap write to external
        // storage; the user's answer comes back in onRequestPermissionsResult under
        // MY_PERMISSION_REQUEST.
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)){

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSION_REQUEST);
            }
            else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSION_REQUEST);
            }
        }
        // The SDK is initialized with the app id from resources before any banner or interstitial
        // request is built.
        MobileAds.initialize(this,getString(R.string.AppId));
        AdView ad_view=findViewById(R.id.adView);
        AdRequest request=new AdRequest.Builder().build();
        ad_view.loadAd(request);
        //Interstitial
        inter_ad=new InterstitialAd(this);
        inter_ad.setAdUnitId(getString(R.string.interstitialAd));
        AdRequest adrequest=new AdRequest.Builder().build();
        // Every isLoaded check below depends on this request. Once a shown ad is closed, the
        // listener loads the next one.
        inter_ad.loadAd(adrequest);
        inter_ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                inter_ad.loadAd(new AdRequest.Builder().build());
            }
        });
        imageView=findViewById(R.id.imageView);
        imageFilter=findViewById(R.id.imageFilter);

        btn_load=findViewById(R.id.btn_load);
        btn_save=findViewById(R.id.btn_save);
        btn_share=findViewById(R.id.btn_Share);
        btn_filter=findViewById(R.id.btn_apply);
        btn_filter2=findViewById(R.id.btn_apply2);
        filter3 = findViewById(R.id.btn_apply3);
        filter4 = findViewById(R.id.btn_apply4);
        filter5 = findViewById(R.id.btn_apply5);
        filter6 = findViewById(R.id.btn_apply6);
        filter7 = findViewById(R.id.btn_apply7);
        filter8 = findViewById(R.id.btn_apply8);
        filter9 = findViewById(R.id.btn_apply9);
        filter10 = findViewById(R.id.btn_apply10);
        filter11 = findViewById(R.id.btn_apply11);
        filter12 = findViewById(R.id.btn_apply12);
        filter13 = findViewById(R.id.btn_apply13);
        filter14 = findViewById(R.id.btn_apply14);
        filter15 = findViewById(R.id.btn_apply15);


        // Opens the system picker on the external image store; the chosen item returns to
        // onActivityResult under RESULT_LOAD_IMAGE.
        btn_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gallery_intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(gallery_intent,RESULT_LOAD_IMAGE);
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures whatever the view with id lay draws, so the saved picture is what is on
                // screen rather than the decoded photo file.
                Bitmap b = getScreenShot(findViewById(R.id.lay));

                // currentImage takes the form "image" + milliseconds + ".jpeg", for example
                // "image1000.jpeg". store writes the picture under this name and Share reads it.
                // saveBitmap builds its own "IMG_" + milliseconds + ".png" name for the gallery.
                currentImage="image"+System.currentTimeMillis()+".jpeg";
                // saveBitmap runs first and store is evaluated first inside the condition, so both
                // writes always happen even if one fails. The success toast and share button need
                // both to succeed, and store also shows its own "Saved" toast.
                boolean saved=saveBitmap(b);
                if(store(b,currentImage) && saved){
                    Toast.makeText(getApplicationContext(),"Image Saved",Toast.LENGTH_SHORT).show();

                    // Share is enabled only after a save has written currentImage. Before that,
                    // currentImage is the empty initial value.
                    btn_share.setEnabled(true);
                } else
                    Toast.makeText(getApplicationContext(),"Image not saved",Toast.LENGTH_SHORT).show();

                // An interstitial is shown after every save attempt when one is ready; otherwise
                // the miss is only logged and the save result stands.
                if (inter_ad.isLoaded())
                    inter_ad.show();
                else
                    Log.d("TAG","The interstitial wasn't loaded yet.");
            }
        });
        // Each overlay button replaces the drawable in imageFilter with its own image and enables
        // save, so the next capture includes that overlay.
        btn_filter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFilter.setImageResource(R.drawable.img2);
                btn_save.setEnabled(true);

            }
        });
        // This handler and those of filter4, filter7, filter11 and filter15 also show a ready
        // interstitial; the other overlay buttons never show one.
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Logic for applying filter
                imageFilter.setImageResource(R.drawable.img1);
                btn_save.setEnabled(true);

                if (inter_ad.isLoaded())
                    inter_ad.show();
                else
                    Log.d("TAG","The interstitial wasn't loaded yet.");
            }
        });
        // Unlike btn_filter and btn_filter2, this and the later overlay buttons are not enabled in
        // onActivityResult, so their enabled state comes from the layout.
        filter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFilter.setImageResource(R.drawable.img3);
                btn_save.setEnabled(true);
            }
        });

        filter4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFilter.setImageResource(R.drawable.img4);
                btn_save.setEnabled(true);
                if (inter_ad.isLoaded())
                    inter_ad.show();
                else
                    Log.d("TAG","The interstitial wasn't loaded yet.");

            }
        });

        filter5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFilter.setImageResource(R.drawable.img5);
                btn_save.setEnabled(true);
            }
        });

        filter6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFilter.setImageResource(R.drawable.img6);
                btn_save.setEnabled(true);
            }
        });

        filter7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFilter.setImageResource(R.drawable.img7);
                btn_save.setEnabled(true);
                if (inter_ad.isLoaded())
                    inter_ad.show();
                else
                    Log.d("TAG","The interstitial wasn't loaded yet.");
            }
        });

        filter8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFilter.setImageResource(R.drawable.img8);
                btn_save.setEnabled(true);
            }
        });

        filter9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFilter.setImageResource(R.drawable.img9);
                btn_save.setEnabled(true);
            }
        });

        filter10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFilter.setImageResource(R.drawable.img10);
                btn_save.setEnabled(true);
            }
        });

        filter11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFilter.setImageResource(R.drawable.img11);
                btn_save.setEnabled(true);
                if (inter_ad.isLoaded())
                    inter_ad.show();
                else
                    Log.d("TAG","The interstitial wasn't loaded yet.");
            }
        });

        filter12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFilter.setImageResource(R.drawable.img12);
                btn_save.setEnabled(true);
            }
        });

        filter13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFilter.setImageResource(R.drawable.img13);
                btn_save.setEnabled(true);
            }
        });

        filter14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFilter.setImageResource(R.drawable.img14);
                btn_save.setEnabled(true);
            }
        });

        filter15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFilter.setImageResource(R.drawable.img15);
                btn_save.setEnabled(true);
                if (inter_ad.isLoaded())
                    inter_ad.show();
                else
                    Log.d("TAG","The interstitial wasn't loaded yet.");
            }
        });
        // Shares the file named by currentImage, which the enabled state set in the save handler
        // ties to a completed save.
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(currentImage);
            }
        });

    }
    /**
     * Turns on the view's drawing cache, copies the cached image into a new bitmap and turns the
     * cache off again. The copy matters because disabling the cache destroys the cached bitmap, so
     * returning it directly would hand back a released image.
     */
    public static Bitmap getScreenShot(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }


    /**
     * Writes the bitmap into the FilteredImages folder on external storage under the given name
     * and returns true once the stream is flushed and closed. Any exception is printed and becomes
     * false, which the save handler reports to the user.
     */
    private boolean store(Bitmap b,String currentImage) {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/FilteredImages";
        File dir = new File(path);
        // If the folder cannot be created, opening the stream below throws and the method returns
        // false.
        if(!dir.exists())
            dir.mkdirs();
        File file = new File(path, currentImage);

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);

            b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

// A second toast on top of the one the save handler shows when both writes succeed.
Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }




    /**
     * Writes the bitmap as PNG under "14 August Photo Editor" on external storage and creates the
     * folder first if needed. The quality value 100 has no effect on PNG output because PNG is
     * lossless. Returns whether the file was written.
     */
    public boolean saveBitmap(Bitmap bitmap) {
        File imagePath = new File(Environment.getExternalStorageDirectory().toString() + "/14 August Photo Editor/");
        FileOutputStream fos;
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        // This timestamp is read at a different moment from the one in currentImage, so the two
        // copies can carry different numbers, for example image1000.jpeg in FilteredImages and
        // IMG_1001.png here.
        File newFile = new File(imagePath, "IMG_" + System.currentTimeMillis() +".png");

        try {
            fos = new FileOutputStream(newFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // On KitKat (API 19) and later, a scan is requested for this single file; older
            // versions get a media-mounted broadcast for the whole external storage root instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(newFile);
                mediaScanIntent.setData(contentUri);

                sendBroadcast(mediaScanIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(newFile)));
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            // Write failures are logged under the "GREC" tag and returned as false, so the caller
            // tells the user.
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
        return false;
    }

    /**
     * Builds the same FilteredImages path that store writes to, so the two folder strings must
     * stay identical or sharing points at a missing file. The file is passed as a file URI in
     * EXTRA_STREAM with a generic image type.
     */
    public void shareImage(String currentImage){

        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/FilteredImages";
        Uri uri = Uri.fromFile(new File(path,currentImage));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT,"");
        share.putExtra(Intent.EXTRA_TEXT,"");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Wrapping the chooser in a chooser intent lets the user pick the target app; if starting
        // it throws, a toast replaces the crash.
        try {
            startActivity(Intent.createChooser(share, "Share Via"));
        }catch (Exception e){
            Toast.makeText(this, "No Sharing app found", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results from other request codes, cancelled picks and results without data are ignored
        // and leave the current photo in place.
        if(requestCode==RESULT_LOAD_IMAGE && resultCode== RESULT_OK && data!=null){
            Uri SelectedImage=data.getData();
            // Asks MediaStore for the DATA column, which holds the file system path of the picked
            // image, so it can be decoded with BitmapFactory.
            String path[]={android.provider.MediaStore.Images.Media.DATA};

            Cursor cursor=getContentResolver().query(SelectedImage,path,null,null,null);
            // A null cursor, an empty result or a missing DATA column all end with a toast and an
            // early return. The cursor is closed on this path and after the read below, so it
            // never leaks.
            if(cursor==null || !cursor.moveToFirst() || cursor.getColumnIndex(path[0])<0){
                if(cursor!=null)
                    cursor.close();
                Toast.makeText(this,"Image not loaded",Toast.LENGTH_SHORT).show();
                return;
            }
            String imgPath=cursor.getString(cursor.getColumnIndex(path[0]));
            cursor.close();
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that null
            // is what reaches the view.
            imageView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
            // Only the first two overlay buttons are turned on once a photo is shown; save stays
            // tied to choosing an overlay.
            btn_filter.setEnabled(true);
            btn_filter2.setEnabled(true);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case MY_PERMISSION_REQUEST: {
                // A toast appears only when the first result is a denial and the permission is
                // still not held. An empty result array, as when the request is interrupted, shows
                // nothing.
                if (grantResults.length>0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(this, "No Permission Granted", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}

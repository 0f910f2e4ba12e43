/*
 * Drives MainActivity through Robolectric with native graphics the way a user would: it launches
 * the activity from the launcher intent, clicks its buttons by view id, and answers its gallery
 * pick and permission request through the shadow activity. Each test builds a fresh activity with
 * start() and then checks which buttons are enabled, the toasts, the started intents, the files
 * written under external storage and the interstitial's isLoaded flag. Tests that need a real
 * photo call pickPhoto before pressing any frame button. The ad flag is expected to be true once
 * setup has run, and false after any action that shows the ad.
 */
package com.WelsaLin.technologies.independencedayphotoframeeditor2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** Starts the activity that the manifest's launcher entry names, as the launcher does. */
    private MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry names some other activity, so later
        // failures are not blamed on MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so the views exist
        // and the queued interstitial load has run before any test looks at them.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private boolean enabled(MainActivity activity, int id) {
        return activity.findViewById(id).isEnabled();
    }

    /** Writes a one-colour picture into the media store and answers the gallery pick with it. */
    private void pickPhoto(MainActivity activity, int color) throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The row is inserted only to get a content URI whose DATA column gives a file path; the
        // activity reads the picture back through that URI.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        // The media store gives only a path, so its folder may not exist yet and must be made
        // before the PNG is written.
        file.getParentFile().mkdirs();
        // A 40x30 picture, so the test that reads it can check width 40 and the centre pixel at
        // (20, 15).
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(activity, R.id.btn_load);
        // Takes the pick intent that the load button started and answers it with RESULT_OK and the
        // new URI; this must come after start() and replaces whatever photo was shown.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void startShowsTheScreenRequestsStorageAndLoadsTheInterstitial() {
        MainActivity activity = start();

        assertNotNull(activity.findViewById(R.id.lay));
        assertNotNull(activity.findViewById(R.id.adView));
        // Without a photo, apply and apply2 stay disabled while apply3 and apply15 are usable;
        // save and share wait for a frame and a save.
        assertFalse(enabled(activity, R.id.btn_apply));
        assertFalse(enabled(activity, R.id.btn_apply2));
        assertTrue(enabled(activity, R.id.btn_apply3));
        assertTrue(enabled(activity, R.id.btn_apply15));
        assertFalse(enabled(activity, R.id.btn_save));
        assertFalse(enabled(activity, R.id.btn_Share));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 1 is the same code that the permission-answer test feeds back.
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertTrue(activity.inter_ad.isLoaded());
    }

    @Test
    public void permissionAnswerTakesAnEmptyResultAndToastsOnDenial() {
        MainActivity activity = start();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // An empty grant array, which is what a cancelled request gives, must neither throw nor
        // toast.
        activity.onRequestPermissionsResult(1, permissions, new int[0]);
        assertNull(ShadowToast.getLatestToast());

        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("No Permission Granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadShowsThePickedPhotoAndEnablesTheFirstFramesButNotOnCancel() throws Exception {
        MainActivity activity = start();

        click(activity, R.id.btn_load);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        // A cancelled pick with null data must leave the image view empty and the photo-dependent
        // frames disabled.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertNull(activity.imageView.getDrawable());
        assertFalse(enabled(activity, R.id.btn_apply));
        // This URI has no media store row behind it, so the load fails with a toast and the
        // buttons keep their state.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/photo.png")));
        assertEquals("Image not loaded", ShadowToast.getTextOfLatestToast());
        assertFalse(enabled(activity, R.id.btn_apply));

        pickPhoto(activity, Color.BLUE);
        Bitmap shown = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // (20, 15) is the centre of the 40x30 picture written by pickPhoto.
        assertEquals(Color.BLUE, shown.getPixel(20, 15));
        assertTrue(enabled(activity, R.id.btn_apply));
        assertTrue(enabled(activity, R.id.btn_apply2));
    }

    @Test
    public void frameButtonPutsItsDrawableOverThePhotoAndSomeShowTheInterstitial() {
        MainActivity activity = start();

        click(activity, R.id.btn_apply3);
        // getCreatedFromResId shows which drawable resource the overlay was built from, without
        // comparing pixels.
        assertEquals(R.drawable.img3, shadowOf(activity.imageFilter.getDrawable()).getCreatedFromResId());
        // Save is enabled by a frame alone; no photo is needed.
        assertTrue(enabled(activity, R.id.btn_save));
        // apply3 leaves the interstitial unshown, while apply4 below shows it, which clears the
        // flag.
        assertTrue(activity.inter_ad.isLoaded());

        click(activity, R.id.btn_apply4);
        assertEquals(R.drawable.img4, shadowOf(activity.imageFilter.getDrawable()).getCreatedFromResId());
        assertFalse(activity.inter_ad.isLoaded());
    }

    @Test
    public void saveWritesTheFramedPhotoToastsAndEnablesShare() throws Exception {
        MainActivity activity = start();
        pickPhoto(activity, Color.BLUE);
        click(activity, R.id.btn_apply3);

        click(activity, R.id.btn_save);

        File[] saved = new File(Environment.getExternalStorageDirectory(), "14 August Photo Editor").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("IMG_\\d+\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // Pixel (1, 1) should come from the frame and the centre from the blue photo, so the saved
        // picture has the frame drawn over the photo, and img3 must let the photo show through at
        // the centre.
        int frameColor = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img3).getPixel(1, 1);
        assertEquals(frameColor, picture.getPixel(1, 1));
        assertEquals(Color.BLUE, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        // The scan request is expected to be the second broadcast sent to the application, so any
        // broadcast added or removed before it moves this index.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(enabled(activity, R.id.btn_Share));
        // Saving shows the interstitial, which uses up the loaded ad.
        assertFalse(activity.inter_ad.isLoaded());
    }

    @Test
    public void saveThatCannotWriteSaysSoAndKeepsShareDisabled() throws Exception {
        MainActivity activity = start();
        File folder = new File(Environment.getExternalStorageDirectory(), "14 August Photo Editor");
        // Makes sure the storage root exists so that a plain file can take the folder's name; the
        // save then cannot create the folder or write into it.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        click(activity, R.id.btn_apply3);

        click(activity, R.id.btn_save);

        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(enabled(activity, R.id.btn_Share));
    }

    @Test
    public void shareSendsTheSavedPicture() {
        MainActivity activity = start();
        click(activity, R.id.btn_apply3);
        click(activity, R.id.btn_save);

        click(activity, R.id.btn_Share);

        // The share goes through a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is expected to be a file URI, so its path can be decoded straight from disk.
        Bitmap shared = BitmapFactory.decodeFile(stream.getPath());
        View lay = activity.findViewById(R.id.lay);
        // The shared picture has the laid-out size of the lay view, so it is a capture of that
        // view and not of the source photo.
        assertEquals(lay.getWidth(), shared.getWidth());
        assertEquals(lay.getHeight(), shared.getHeight());
    }
}

/*
 * Displays a captured bitmap above a Share button in a vertical layout. Share writes the bitmap to
 * a fixed file in the cache directory and asks the support FileProvider for a content URI to that
 * file. It then sends the URI through Android's chooser with read permission granted. The dialog
 * is dismissed whether or not the send succeeded.
 */
package com.jalmeza.weaponbuilder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the captured canvas. Share writes it as a PNG into the app's cache and hands a readable
 * content URI of it to Android's share chooser.
 */
public class DialogScreenShot extends Dialog {

    private final Bitmap bitmap;

    public DialogScreenShot(Context context, Bitmap screenShot) {
        super(context);
        bitmap = screenShot;
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView picture = new ImageView(context);
        // Lets the view's bounds follow the bitmap's aspect ratio instead of stretching it.
        picture.setAdjustViewBounds(true);
        picture.setImageBitmap(bitmap);
        layout.addView(picture);
        Button share = new Button(context);
        share.setText("Share");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        layout.addView(share);
        setContentView(layout);
    }

    private void share() {
        try {
            // The file name is fixed, so each share overwrites the previous PNG.
            File file = new File(getContext().getCacheDir(), "weapon.png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // getUriForFile throws unless this authority matches a FileProvider the app declares
            // and the cache directory is one of its configured paths.
            Uri uri = FileProvider.getUriForFile(getContext(), "com.jalmeza.weaponbuilder.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content URI without needing any storage permission
            // of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
        }
        // This sits outside the try, so the dialog also closes when writing or sending fails.
        dismiss();
    }
}

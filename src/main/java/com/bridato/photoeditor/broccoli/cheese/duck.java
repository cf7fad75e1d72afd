/*
 * Shows the finished image from dogs.FinalBitmap and offers save, share and return home. Save and
 * Share both go through saveImage, which writes the PNG once and then returns the same file.
 * Because of that, sharing after saving, or sharing twice, makes no extra copy. Share hands the
 * file over as a FileProvider content URI with read access granted; Home finishes the host and
 * opens Bilberry.
 */
package com.bridato.photoeditor.broccoli.cheese;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridato.photoeditor.Apple.Banana;
import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.halibut.AddOptimization;
import com.bridato.photoeditor.halibut.dogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The last step of every editor: shows dogs.FinalBitmap with Save (into My Work), Share and Home.
 * Editors replace their own container with it, so it works in any host activity.
 */
public class duck extends Fragment implements View.OnClickListener {
    ImageView imgFinalImage;
    Button btnSave, btnShare, btnHome;
    /** The file this image was saved to; the image does not change here, so it is saved once. */
    File savedFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.share_fragment_final, container, false);
        AddOptimization.loadADAudiounce();
        FindControls(rootView);
        // Set after FindControls so the view exists; the editor must fill FinalBitmap before it
        // replaces itself with this fragment.
        imgFinalImage.setImageBitmap(dogs.FinalBitmap);
        return rootView;
    }

    private void FindControls(View view) {
        imgFinalImage = (ImageView) view.findViewById(R.id.imgFinalImage);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnShare = (Button) view.findViewById(R.id.btnShare);
        btnHome = (Button) view.findViewById(R.id.btnHome);
        btnSave.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnHome.setOnClickListener(this);
    }

    /** Writes the image to root + SDCardPath + My Work/<time>.png; null if it cannot. */
    private File saveImage() {
        if (savedFile == null) {
            // The parts are joined as plain strings, so any separators must come from SDCardPath
            // and MyWork themselves.
            File folder = new File(Environment.getExternalStorageDirectory() + dogs.SDCardPath + Banana.MyWork);
            // The result is not checked; if the folder cannot be made, opening the stream fails
            // and the toast shows.
            folder.mkdirs();
            // Millisecond names keep saves from overwriting each other.
            File file = new File(folder, System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // For PNG the quality value is ignored, since the format is lossless.
                dogs.FinalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // Skipped when an IOException is thrown, so the next tap tries again.
                savedFile = file;
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Could not save the image", Toast.LENGTH_SHORT).show();
            }
        }
        return savedFile;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                if (saveImage() != null) {
                    Toast.makeText(getActivity(), "Saved to My Work", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnShare:
                File file = saveImage();
                if (file != null) {
                    // The authority must match a provider declared as packageName +
                    // ".fileprovider"; getUriForFile throws for a file outside that provider's
                    // configured paths.
                    Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/png");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // Without this grant, the receiving app could not read the content URI.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "Share Image"));
                }
                break;
            case R.id.btnHome:
                // Finished first, so Home leaves no editor behind Bilberry.
                getActivity().finish();
                startActivity(new Intent(getActivity(), Bilberry.class));
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }
}

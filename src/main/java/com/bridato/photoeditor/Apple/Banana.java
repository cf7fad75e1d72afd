/*
 * Lists the files in the saved-work folder on external storage, sorts them newest first by
 * modification time and shows them in a three-column grid. Tapping a cell puts that cell's decoded
 * bitmap into the full-size imgPreview. arrayList is the shared state: BindData fills it once in
 * onCreate, and the inner adapter reads it by position for both the item count and binding. Back
 * first hides an open preview; only a press with no preview showing finishes this screen and
 * starts Bilberry.
 */
package com.bridato.photoeditor.Apple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridato.photoeditor.R;
import com.bridato.photoeditor.halibut.AddOptimization;
import com.bridato.photoeditor.halibut.dogs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * My Work: the images saved by duck, newest first, in a grid. Tapping one shows it large; Back
 * closes it, and Back on the grid returns to the home menu (Mandarine finished Bilberry before
 * starting this screen).
 */
public class Banana extends FragmentActivity {
    /** The folder under root + dogs.SDCardPath that duck saves into. */
    public static String MyWork = "My Work/";

    RecyclerView recycler_view;
    ImageView imgPreview;
    TextView txtEmpty;
    /**
     * Filled by BindData before the adapter is set; the adapter reads it by position, so a later
     * change to its contents needs a notify call on the adapter before the grid shows it.
     */
    ArrayList<File> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywork_activity);
        new AddOptimization(this);
        // FindControls must run first, because BindData uses the txtEmpty and recycler_view it
        // looks up.
        FindControls();
        BindData();
    }

    private void FindControls() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        imgPreview = (ImageView) findViewById(R.id.imgPreview);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        // Three columns: seven files give rows of 3, 3 and 1.
        recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void BindData() {
        arrayList = new ArrayList<File>();
        File[] files = new File(Environment.getExternalStorageDirectory() + dogs.SDCardPath + MyWork).listFiles();
        // listFiles is null while nothing has been saved yet
        if (files != null) {
            arrayList.addAll(Arrays.asList(files));
        }
        // Descending by lastModified, since b is compared before a: a file modified at 2000 ms
        // sorts ahead of one at 1000 ms. The sort is stable, so equal times keep the order
        // listFiles gave.
        Collections.sort(arrayList, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // A missing folder and an empty one both show txtEmpty; the adapter is still set, with
        // zero items.
        txtEmpty.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
        recycler_view.setAdapter(new WorkAdapter());
    }

    @Override
    public void onBackPressed() {
        // A visible preview takes the Back press, so the grid stays open underneath.
        if (imgPreview.getVisibility() == View.VISIBLE) {
            imgPreview.setVisibility(View.GONE);
            return;
        }
        // Finishing before starting Bilberry keeps this screen out of the back stack. Bilberry
        // starts with no saved state, so it puts a new home menu in place.
        finish();
        startActivity(new Intent(this, Bilberry.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgWork;

            public ViewHolder(View view) {
                super(view);
                imgWork = (ImageView) view.findViewById(R.id.imgWork);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mywork_card_row, parent, false);
            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The whole file is decoded on every bind, on the calling thread, at full size. An
            // IOException or an undecodable file leaves the bitmap null, so the cell and its
            // preview show nothing.
            Bitmap decoded = null;
            try (FileInputStream in = new FileInputStream(arrayList.get(position))) {
                decoded = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Copied into a final local so the click listener below can capture it.
            final Bitmap bitmap = decoded;
            holder.imgWork.setImageBitmap(bitmap);
            // Each bind replaces the listener, so a recycled cell previews the bitmap of its
            // current position.
            holder.imgWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgPreview.setImageBitmap(bitmap);
                    imgPreview.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }
    }
}

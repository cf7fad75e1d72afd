/*
 * Adapts a list of Jujube app entries into RecyclerView rows, each showing the entry's icon,
 * loaded by Picasso from its icon path, and its app name. Tapping a row's icon builds a market
 * details intent for that entry's package name and passes it to dogs.openStore.
 */
package com.bridato.photoeditor.roti;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bridato.photoeditor.Jackfruit.Jujube;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.halibut.dogs;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so the adapter always reads the caller's list; it must not be null, since
     * getItemCount calls size() on it.
     */
    ArrayList<Jujube> filesModelsArrayList;

    public AppListAdapter(Context context, ArrayList<Jujube> filesModelsArrayList) {
        mContext = context;
        this.filesModelsArrayList = filesModelsArrayList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;
        TextView AppName;

        public MyViewHolder(View view) {
            super(view);
            imageViewIcon = (ImageView) view.findViewById(R.id.AddIcon);
            AppName=(TextView)view.findViewById(R.id.AppName);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_add_layout, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try{
            // Final so the click listener can capture this position's entry; a recycled holder
            // gets a new listener on each bind, so taps never reach an earlier entry.
            final Jujube appDataBeans=filesModelsArrayList.get(position);

            Picasso.with(mContext).load(appDataBeans.getIconPath()).into(holder.imageViewIcon);
            holder.AppName.setText(appDataBeans.getAppName());

            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getApp(appDataBeans.getPackageName());
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return filesModelsArrayList.size();
    }

    public void getApp(String packageName){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
        // opens the app's page in the default market app
        dogs.openStore(mContext, intent);
    }
}

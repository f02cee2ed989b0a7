/*
 * Binds a list of app entries to a RecyclerView: each row shows the entry's name and an icon
 * loaded with Glide, and tapping the icon opens the entry's URL through an ACTION_VIEW intent. The
 * list is held by reference, so its size at any moment drives getItemCount, and ItemViewHolder
 * caches each row's two views.
 */
package com.calledor.ac.remote.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calledor.ac.remote.Models.AcLgFireStoreItem;
import com.calledor.ac.remote.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class AcLgFireStoreAppsAdapter extends RecyclerView.Adapter<AcLgFireStoreAppsAdapter.ItemViewHolder> {

    private Context mContext;
    /**
     * Not copied, so changes made to this list by its owner show here after a notify call.
     */
    List<AcLgFireStoreItem> appsList;

    public AcLgFireStoreAppsAdapter(Context mContext, List<AcLgFireStoreItem> appsList) {
        this.mContext = mContext;
        this.appsList = appsList;
    }

    @NonNull
    @Override
    public AcLgFireStoreAppsAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ac_lg_layout_app_item, parent, false);
        return new AcLgFireStoreAppsAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AcLgFireStoreAppsAdapter.ItemViewHolder holder, int position) {

        AcLgFireStoreItem appitem;
        appitem = appsList.get(position);
        holder.appItemName.setText(appitem.name);
        // A TextView must be selected for marquee scrolling to run, if the layout enables it.
        holder.appItemName.setSelected(true);

        // The launcher icon serves both as the placeholder during loading and as the fallback on
        // error; centerCrop fills the view.
        RequestOptions options = new RequestOptions()
                .centerCrop().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher);
        // Glide.with ties the request to the context's lifecycle.
        Glide.with(mContext).load(appitem.icon).apply(options).into(holder.appItemIcon);

        // The listener captures this bind's item, and each rebind replaces it, so a recycled row
        // opens the right URL.
        holder.appItemIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appitem.url)));
            }
        });

    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }

    /**
     * Looks up the views once per row so that binding does not search the hierarchy again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView appItemName;
        ImageView appItemIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            appItemName = itemView.findViewById(R.id.appItemName);
            appItemIcon = itemView.findViewById(R.id.appItemIcon);
        }
    }
}

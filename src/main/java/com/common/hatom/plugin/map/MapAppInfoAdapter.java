/*
 * RecyclerView adapter showing each MapAppInfo as an icon and name row inflated from
 * mellera_lib_item_map_app. It reads the list it was given by reference, so the caller must notify
 * it after changing that list. Taps and long presses go to one optional OnItemClickListener with
 * the item, the clicked view and its position.
 */
package com.common.hatom.plugin.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.hatom.R;

import java.util.ArrayList;

/**
 * 地图应用列表
 */
public class MapAppInfoAdapter extends RecyclerView.Adapter<MapAppInfoAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<MapAppInfo> list;
    /**
     * Read when a click fires, not at bind time, so setting or replacing it later also affects
     * rows already bound.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(MapAppInfo info, View view, int pos);

        void onItemLongClick(MapAppInfo info, View view, int pos);
    }

    public MapAppInfoAdapter(Context context, ArrayList<MapAppInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.mellera_lib_item_map_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final MapAppInfo info = list.get(position);
        holder.icon.setImageDrawable(info.getAppIcon());
        holder.name.setText(info.getAppName());
        // Listeners are rebuilt on each bind and capture that bind's item. The position comes from
        // getAdapterPosition at click time and can be NO_POSITION (-1) if the row is being
        // removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(info, v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemLongClick(info, v, holder.getAdapterPosition());
                // Returning true consumes the long press, so the normal click listener doesn't
                // also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}

/*
 * Shows videos as rows with a Glide-loaded thumbnail, the video name and the album, and supports
 * tapping, a context menu and filtering by name. videosArrayList is the list on screen and the
 * filter rewrites it in place. Non-empty queries search the snapshot arrayListVideosSearch, taken
 * in the constructor. An empty query restores the list from VideosFrag.arrayListVideosSearch. Each
 * context menu item carries the row's adapter position as its group ID, so the menu handler can
 * find the row.
 */
package com.PelraVo.VideoPlayer2020.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.Fragments.VideosFrag;
import com.PelraVo.VideoPlayer2020.Others.ModelClassForVideo;
import com.PelraVo.VideoPlayer2020.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> implements Filterable {

    private Context context;
    /**
     * This is the list object the caller passed in, and publishResults clears and refills it, so
     * the caller's list changes with each filter.
     */
    private ArrayList<ModelClassForVideo> videosArrayList;
    private OnItemClickListener mListener;
    /**
     * The snapshot is taken once in the constructor, so entries added to the caller's list later
     * are not searched.
     */
    private ArrayList<ModelClassForVideo> arrayListVideosSearch;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemCLickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public VideoAdapter(Context context, ArrayList<ModelClassForVideo> videosArrayList) {
        this.context = context;
        this.videosArrayList = videosArrayList;
        this.arrayListVideosSearch = new ArrayList<>(videosArrayList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // As with folders, 0 selects custom_video and any other value selects custom_video_linear,
        // and the ViewHolder constructor must follow the same branch.
        if (MainActivity.sharedPrefView.loadingViewValue()==0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_video, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_video_linear, parent, false);
        }

        return new ViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide loads the thumbnail into the ImageView, scaled with center crop.
        Glide.with(context).load(videosArrayList.get(position).getSongThumb()).apply(new RequestOptions().centerCrop()).into(holder.mThumbnail);
        holder.mSongName.setText(videosArrayList.get(position).getSongName());
        holder.mSongAlbum.setText(videosArrayList.get(position).getSongAlbum());
        // A TextView that ellipsizes with a marquee only scrolls while it is selected.
        holder.mSongName.setSelected(true);
    }

    @Override
    public int getItemCount() {
        return videosArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        ImageView mThumbnail;
        TextView mSongName;
        TextView mSongAlbum;
        ConstraintLayout mParentView;

        public ViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);

            if(MainActivity.sharedPrefView.loadingViewValue()==0){
                mThumbnail = itemView.findViewById(R.id.songThumbnail);
                mSongName = itemView.findViewById(R.id.songName);
                mSongAlbum = itemView.findViewById(R.id.songAlbum);
                mParentView = itemView.findViewById(R.id.customVideo);
            }else {
                mThumbnail = itemView.findViewById(R.id.linearThumbnail);
                mSongName = itemView.findViewById(R.id.linearSongName);
                mSongAlbum = itemView.findViewById(R.id.linearSongAlbum);
                mParentView = itemView.findViewById(R.id.parent);
            }

            // The context menu is attached to the inner parent view, while plain taps go to
            // itemView.
            mParentView.setOnCreateContextMenuListener(this);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            contextMenu.setHeaderTitle("Select an action");
            // The group ID is the row's adapter position, and item IDs 1, 2 and 3 stand for
            // Rename, Delete and Share, which the handler reads back from the MenuItem.
            contextMenu.add(this.getAdapterPosition(), 1, 0, "Rename");
            contextMenu.add(this.getAdapterPosition(), 2, 1, "Delete");
            contextMenu.add(this.getAdapterPosition(), 3, 2, "Share");
        }
    }

    //implement  filtering for search feature
    @Override
    public Filter getFilter() {
        return searchFilter;
    }

    /**
     * Filter calls performFiltering on a worker thread and publishResults on the UI thread.
     */
    private Filter searchFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<ModelClassForVideo> filteredList = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                // An empty or null query shows everything again, taken from the static list in
                // VideosFrag and not from this adapter's snapshot.
                filteredList.addAll(VideosFrag.arrayListVideosSearch);
            } else {
                // Matching ignores case and surrounding spaces: the query "  Cat " becomes "cat"
                // and matches a name such as "My CAT clip".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (ModelClassForVideo item : arrayListVideosSearch) {
                    if (item.getSongName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list is replaced in place, so getItemCount and onBindViewHolder see
            // the filtered entries after the notify.
            videosArrayList.clear();
            videosArrayList.addAll((ArrayList<ModelClassForVideo>) results.values);
            notifyDataSetChanged();
        }
    };
}

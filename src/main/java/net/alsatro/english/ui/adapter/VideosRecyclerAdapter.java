/*
 * Supplies a RecyclerView with one row per string in the given list, each row inflated from the
 * programmes video layout and wrapped in an ImageOrVideoViewHolder. Binding only recolors the
 * row's date text to black; the string at that position is not read.
 */
package net.alsatro.english.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.alsatro.english.R;
import net.alsatro.english.ui.viewholder.ImageOrVideoViewHolder;

public class VideosRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<String> listVideo;

    public VideosRecyclerAdapter(Context c, ArrayList<String> lvideos) {

        listVideo = lvideos;
        context = c;

    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor, so a null list throws
        // NullPointerException here.
        return listVideo.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.programmes_video_adapter, parent, false);
        return new ImageOrVideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ((ImageOrVideoViewHolder) holder).setTextColor(context.getResources().getColor(android.R.color.black));


    }
}

/*
 * Binds a list of video items to rows showing a thumbnail, title and singer, and reports row taps
 * to a listener with the item and its position. One position can be marked as selected.
 * setSelectedPosition stores it and rebinds every row, and the selected row gets the accent title
 * colour and a progress bar that is hidden again after three seconds. The Handler made in the
 * constructor runs that delayed hide.
 */
package com.galmeLio.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galmeLio.music.R;
import com.galmeLio.music.model.YouTubeVideoItem;
import com.galmeLio.music.myview.FontTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ArtistRecyclerViewAdapter extends RecyclerView.Adapter<ArtistRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<YouTubeVideoItem> videoItems;
    /**
     * -1 means no row is selected; any value outside 0..size-1 has the same effect.
     */
    private int selectedPosition = -1;
    private Handler handler;
    private ArtistItemClickListener onItemClickListener = null;

    public interface ArtistItemClickListener {
        void onItemClick(YouTubeVideoItem item, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView videoImage;
        FontTextView titleText;
        View topLine;
        FontTextView singerText;
        ProgressBar progressBar;
        public ViewHolder(View view) {
            super(view);
            rootView = view;
            videoImage = (ImageView)view.findViewById(R.id.video_image);
            titleText = (FontTextView)view.findViewById(R.id.video_title);
            topLine = view.findViewById(R.id.top_line);
            singerText = (FontTextView)view.findViewById(R.id.video_singer);
            progressBar = (ProgressBar)view.findViewById(R.id.ProgressBar);
        }
    }

    public ArtistRecyclerViewAdapter(List<YouTubeVideoItem> videoItems, Context context) {
        this.videoItems = videoItems;
        this.context = context;
        // new Handler() binds to the current thread's looper, so the adapter has to be built on a
        // thread that has one, normally the main thread.
        handler = new Handler();
    }

    public void setOnItemClickListener(ArtistItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context must be an Activity, because its inflater is reached through this cast.
        View v = ((Activity)context).getLayoutInflater().inflate(R.layout.lunbotu_recycler_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The colour is set in both branches on every bind, because a recycled holder otherwise
        // keeps the previous row's colour.
        if(selectedPosition == position) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.f64a6c));
            this.flashProgressBar(holder);
        }else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color._333333));
        }

        final YouTubeVideoItem item = videoItems.get(position);
        holder.titleText.setText(item.getVideoTitle());
        holder.singerText.setText(item.getVideoSinger());
        // Row 0 hides the divider above it; rows 1, 2 and onward show it.
        if(position == 0) {
            holder.topLine.setVisibility(View.INVISIBLE);
        }else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        // A null or empty URL shows the bundled default image instead of loading anything.
        if(item.getImageUrl() != null && !item.getImageUrl().equals("")) {
            Picasso.with(context).load(item.getImageUrl()).into(holder.videoImage);
        }else {
            holder.videoImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image_));
        }

        // The listener must be set before rows bind; rows bound earlier get no click handler until
        // they are rebound. The handler keeps the position from bind time.
        if(onItemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(item, position);
                }
            });
        }

    }

    private void flashProgressBar(final ViewHolder holder) {
        if(holder.progressBar.getVisibility() == View.INVISIBLE) {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        // The hide acts on the holder, not on a position, so if the holder is rebound to another
        // row within 3000 ms, the bar is hidden there instead. Each bind of the selected row posts
        // its own hide.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (holder.progressBar.getVisibility() == View.VISIBLE) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }, 3000);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The whole list is redrawn, so both the old and the new selected rows update.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }
}

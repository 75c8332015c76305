/*
 * Shows history songs as a ranked list in which each row has its rank, title, author and play
 * count. Taps report the song, holder and position to the listener. The rank follows the order of
 * the list passed in, which the adapter does not sort.
 */
package com.galmeLio.music.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galmeLio.music.R;
import com.galmeLio.music.model.HistoryPlaySong;
import com.galmeLio.music.myview.FontTextView;

import java.util.List;
import java.util.Random;

public class HistoryMostPlayAdapter extends RecyclerView.Adapter<HistoryMostPlayAdapter.ViewHolder> {
    private Context context;
    private HistoryItemClickListener onItemClickListener;
    private final List<HistoryPlaySong> songs;
    /**
     * One of these backgrounds is picked at random for each row; the 3 passed to nextInt below
     * must match the array's length.
     */
    private int[] backgroundResIds = {
        R.drawable.history_back_1,
        R.drawable.history_back_2,
        R.drawable.history_back_3
    };

    public class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        FontTextView topNumberText;
        FontTextView playTimesText;
        FontTextView songTitleText;
        FontTextView songAuthorText;
        RelativeLayout itemLayout;
        public ViewHolder(View view) {
            super(view);
            rootView = view;
            topNumberText = (FontTextView)view.findViewById(R.id.top_number);
            playTimesText = (FontTextView)view.findViewById(R.id.play_times);
            songTitleText = (FontTextView)view.findViewById(R.id.song_title);
            songAuthorText = (FontTextView)view.findViewById(R.id.song_author);
            itemLayout = (RelativeLayout)view.findViewById(R.id.item_view);
        }
    }

    public interface HistoryItemClickListener {
        void onItemClick(HistoryPlaySong item, ViewHolder holder, int position);
    }

    public HistoryMostPlayAdapter(Context context, List<HistoryPlaySong> songs) {
        this.context = context;
        this.songs = songs;
    }

    public void setOnItemClickListener(HistoryItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.history_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HistoryPlaySong song = this.songs.get(position);
        Log.v("onBindView","" + position);
        // The rank is 1-based: position 0 shows "1" and position 9 shows "10".
        holder.topNumberText.setText("" + (position + 1));
        holder.songTitleText.setText(song.getSongName());
        holder.songAuthorText.setText(song.getAuthor());
        // The count is joined to an empty string so that setText gets text rather than an int,
        // which it would treat as a string resource id.
        holder.playTimesText.setText("" + song.getPlayTimes());
        // A new background is drawn at each bind, so a row can change colour when it is scrolled
        // away and rebound.
        Random random = new Random();
        int backIndex = random.nextInt(3);
        holder.itemLayout.setBackgroundResource(backgroundResIds[backIndex]);
        // The listener must be set before binding. The handler keeps the holder and the position
        // from bind time.
        if(onItemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(song, holder, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}

/*
 * Shows in-memory Song objects as numbered rows with title, singer, formatted duration and a
 * favourite icon read from SongRepository at each bind. Taps go to the listener. The more button
 * remembers the row and opens one shared SongMenuDialog that gets this adapter, so it can call
 * refresh or removeCurrent. removeCurrent removes from the global PlaybackState.playlist and then
 * shows that list, whatever list the constructor received.
 */
package com.galmeLio.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeLio.music.R;
import com.galmeLio.music.dialog.SongMenuDialog;
import com.galmeLio.music.service.SongRepository;
import com.galmeLio.music.util.ImageUtils;
import com.galmeLio.music.util.PlaybackState;
import com.galmeLio.music.model.Song;

import java.util.List;

public class SongListDetailAdapter extends RecyclerView.Adapter<SongListDetailAdapter.ViewHolder> {
    private Context context;
    /**
     * -1 means no row shows the volume icon.
     */
    private int selectedPosition = -1;
    private SongListItemClickListener onItemClickListener;
    private List<Song> songs;
    private SongListDetailAdapter self;
    private SongMenuDialog menuDialog;
    private SongRepository songRepository;
    /**
     * The index of the row whose menu was last opened, and 0 until one is.
     */
    private int removePosition;

    public class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView volumeIcon;
        TextView nameText;
        TextView artistText;
        TextView numberText;
        LinearLayout moreButtonLayout;
        TextView timeText;
        ImageView favIcon;
        View lineView;
        public ViewHolder(View view) {
            super(view);
            rootView = view;
            nameText = (TextView)view.findViewById(R.id.play_list_item_name_detail);
            artistText = (TextView)view.findViewById(R.id.play_list_item_arts_detail);
            numberText = (TextView)view.findViewById(R.id.song_play_list_number_detail);
            volumeIcon = (ImageView)view.findViewById(R.id.song_play_list_volume_img_detail);
            moreButtonLayout = (LinearLayout)view.findViewById(R.id.more_btn_layout);
            timeText = (TextView)view.findViewById(R.id.song_time_text);
            favIcon = (ImageView)view.findViewById(R.id.image_fav);
            lineView = view.findViewById(R.id.line_view);
        }
    }

    public interface SongListItemClickListener {
        void onItemClick(Song song, ViewHolder holder, int position);
    }

    public SongListDetailAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
        self = this;
        this.songRepository = new SongRepository(context);
        // One dialog is shared by all rows. The context must be an Activity for this cast.
        menuDialog = new SongMenuDialog((Activity) context, "song", null);
    }

    public void setOnItemClickListener(SongListItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.detail_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Log.v("position", "position = " + position);
        final Song song = this.songs.get(position);
        holder.nameText.setText(song.getTitle());
        // Row numbers are 1-based: position 0 shows "1".
        holder.numberText.setText("" + (position + 1));
        holder.artistText.setText(song.getSinger());
        holder.timeText.setText(ImageUtils.formatDuration(song.getDuration()));
        // The selected row shows the volume icon in place of its number, and every other row is
        // reset to show the number, which recycled holders need.
        if(selectedPosition == position) {
            if(holder.volumeIcon.getVisibility() == View.INVISIBLE) {
                holder.volumeIcon.setVisibility(View.VISIBLE);
                holder.numberText.setVisibility(View.INVISIBLE);
            }
        }else {
            holder.volumeIcon.setVisibility(View.INVISIBLE);
            holder.numberText.setVisibility(View.VISIBLE);
        }
        // Only row 0 hides its top divider line.
        if(position == 0) {
            holder.lineView.setVisibility(View.INVISIBLE);
        }else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // The listener must be set before binding. The handler keeps the song and position
        // captured at bind time.
        if(onItemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(song, holder, position);
                }
            });
        }
        setFavIcon(song, holder);
        bindMoreButton(holder, song, position);

    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Installed again at every bind, so the handler always holds the song and position now shown
     * in this holder.
     */
    private void bindMoreButton(final ViewHolder holder, final Song song, final int position) {
        holder.moreButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remember the row whose menu was opened, for removeCurrent()
                removePosition = position;
                menuDialog.setSongListDetailAdapter(self);
                menuDialog.setSong(song);
                menuDialog.show();
            }
        });
    }

    private void setFavIcon(Song song, ViewHolder holder) {
        // The lookup uses the song's title and file URL, the same pair ListDetailAdapter passes as
        // name and path.
        boolean favourite = songRepository.isFavourite(song.getTitle(), song.getFileUrl());
        if(favourite) {
            holder.favIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.red_collecction_icon));
        }else {
            holder.favIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.five_star_red_icon));
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Rebinds every row without changing the list, so the favourite icons and the selected row are
     * read again.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void removeCurrent() {
        // The row index from the menu is applied to PlaybackState.playlist, so songs has to be
        // that list, or match it index for index, for the right song to go.
        PlaybackState.playlist.remove(removePosition);
        // From here on the adapter shows the shared playlist.
        songs = PlaybackState.playlist;
        notifyDataSetChanged();
    }
}

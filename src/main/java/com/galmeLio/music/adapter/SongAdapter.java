/*
 * Lists songs with a 1-based number, title and singer. The row at playingPosition shows a playing
 * icon in place of its number. Each row's "more" area opens one shared SongMenuDialog for that
 * song, and the row's index is recorded so removeCurrentSong can later delete it.
 * removeCurrentSong removes that index from PlaybackState.playlist and tells PlayMusicService
 * about the removal. It then shifts playingPosition, switches to the shared playlist and
 * refreshes. Row clicks go to an optional listener with the view, song and position.
 */
package com.galmeLio.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeLio.music.R;
import com.galmeLio.music.dialog.SongMenuDialog;
import com.galmeLio.music.model.Song;
import com.galmeLio.music.service.PlayMusicService;
import com.galmeLio.music.util.PlaybackState;

import java.util.List;

/**
 * 歌曲列表适配器
 */
public class SongAdapter extends BaseAdapter {
    private Context context;
    private List<Song> songs = null;
    /**
     * -1 marks no row as playing, since no position equals it.
     */
    private int playingPosition = -1; //选中项
    /**
     * Lets the anonymous click handler pass this adapter, because inside that handler `this` is
     * the handler itself.
     */
    private SongAdapter selfAdapter;
    /**
     * One dialog shared by every row. It is built once here, so the context given to the
     * constructor must be an Activity for the cast to succeed.
     */
    private SongMenuDialog menuDialog;
    /**
     * Index of the row whose menu was opened last, set on the click and read later by
     * removeCurrentSong.
     */
    private int removePosition;
    private OnSongItemClickListener itemClickListener;

    public SongAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
        selfAdapter = this;
        menuDialog = new SongMenuDialog((Activity)context, "song", null);
    }

    public void setOnItemClickListener(OnSongItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    public Song getSong(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift when earlier rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Song song = getSong(position);

        SongViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.play_list_item, null);
            holder = new SongViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (SongViewHolder) convertView.getTag();
        }

        //设置歌曲信息的显示内容
        holder.titleView.setText(song.getTitle());
        holder.singerView.setText(song.getSinger());
        // Converted to 1-based text: position 0 shows "1" and position 4 shows "5".
        holder.numberView.setText((position + 1) + "");

        // On the playing row the icon replaces the number. All other rows show the number and hide
        // the icon.
        if (playingPosition == position) {
            // The swap runs only while the icon is INVISIBLE. A row whose icon is already VISIBLE
            // is left as it is.
            if (holder.playingIcon.getVisibility() == View.INVISIBLE) {
                holder.playingIcon.setVisibility(View.VISIBLE);
                holder.numberView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Needed on every non-playing bind because a recycled row may still show the icon from
            // the last row it displayed.
            holder.playingIcon.setVisibility(View.INVISIBLE);
            holder.numberView.setVisibility(View.VISIBLE);
        }
        if(itemClickListener != null){
            // Attached to the whole row and replaced on each bind, so a recycled row reports its
            // current song and position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onSongItemClick(view, song, position);
                }
            });
        }
        bindMoreButton(holder, song, position);
        return convertView;
    }

    private void bindMoreButton(SongViewHolder holder, final Song song, final int position) {
        // Set on every bind, so the handler captures this row's song and position.
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //记录打开菜单的歌曲位置
                removePosition = position;
                // Because one dialog serves every row, it is given this adapter and the song each
                // time it opens.
                menuDialog.setPlayQueueAdapter(selfAdapter);
                menuDialog.setSong(song);
                menuDialog.show();
            }
        });
    }


    /**
     * 用于设置选中
     *
     * @param position
     */
    public void setPlayingPosition(int position) {
        playingPosition = position;
        // Rebinds the visible rows so the icon moves to the new position.
        notifyDataSetChanged();
    }

    public void removeCurrentSong() {
        // Removes by index from the shared playlist. removePosition must be a valid index in
        // that list.
        PlaybackState.playlist.remove(removePosition);
        // A row removed before the playing one moves the playing index, and its icon, up by one.
        PlayMusicService.onPlaylistRowRemoved(removePosition);
        // Example: with song 5 playing, removing row 2 makes it 4. Removing row 7 or row 5 itself
        // leaves playingPosition at 5.
        if (removePosition < playingPosition) {
            playingPosition = playingPosition - 1;
        }
        // From here on the adapter shows the shared playlist, whatever list it was built with.
        songs = PlaybackState.playlist;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        // Unlike the other adapters, this returns the song at the position.
        return getSong(i);
    }

    /**
     * Caches the row's view lookups once per inflated row.
     */
    private final class SongViewHolder {
        TextView titleView;
        TextView singerView;
        TextView numberView;
        ImageView playingIcon;
        LinearLayout moreLayout;

        SongViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.play_list_item_name);
            singerView = (TextView) convertView.findViewById(R.id.play_list_item_arts);
            numberView = (TextView) convertView.findViewById(R.id.song_play_list_number);
            playingIcon = (ImageView) convertView.findViewById(R.id.song_play_list_volume_img);
            moreLayout = (LinearLayout) convertView.findViewById(R.id.more_layout_);
        }
    }

    /**
     * 每个条目的监听接口
     */
    public interface OnSongItemClickListener{
        void onSongItemClick(View view, Song song, int position);
    }
}

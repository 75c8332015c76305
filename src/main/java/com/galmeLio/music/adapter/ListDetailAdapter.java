/*
 * Lists stored song records for one song-list screen. Each row's artist and duration come from
 * matching the record's path against the shared playback playlist. The sortType string picks which
 * provider query reloadSongs uses. Each row's more button remembers that row and opens one shared
 * SongMenuDialog, which gets this adapter so it can call removeItem or reloadSongs. Favourite
 * state is read from SongRepository at every bind.
 */
package com.galmeLio.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeLio.music.R;
import com.galmeLio.music.schema.SongListProvider;
import com.galmeLio.music.dialog.SongMenuDialog;
import com.galmeLio.music.service.SongRepository;
import com.galmeLio.music.util.ImageUtils;
import com.galmeLio.music.util.PlaybackState;
import com.galmeLio.music.db.dbmodel.DBSongInfo;
import com.galmeLio.music.model.Song;

import java.util.List;

public class ListDetailAdapter extends RecyclerView.Adapter<ListDetailAdapter.ViewHolder> {
    private Context context;
    /**
     * -1 means no row shows the volume icon.
     */
    private int selectedPosition = -1;
    private ListItemClickListener onItemClickListener;
    private List<DBSongInfo> dbSongs;
    private List<Song> songs;
    private SongListProvider songListProvider;
    /**
     * Picks the query in reloadSongs: "Recently played" and "My Collection" each have their own
     * list, and any other value loads the playlist songs.
     */
    private String sortType;
    /**
     * Kept so the anonymous click handler can pass this adapter to the dialog.
     */
    private ListDetailAdapter self;
    private SongMenuDialog menuDialog;
    private SongRepository songRepository;
    /**
     * Set when a row's menu opens, and 0 until any menu has been opened.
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

    public interface ListItemClickListener {
        void onItemClick(DBSongInfo song, ViewHolder holder, int position);
    }

    public ListDetailAdapter(Context context, List<DBSongInfo> songs, SongListProvider songListProvider, String sortType, String songListName) {
        this.context = context;
        this.dbSongs = songs;
        this.sortType = sortType;
        this.songListProvider = songListProvider;
        self = this;
        // Holds the list object that PlaybackState.playlist refers to right now. If that field is
        // later pointed at another list, this adapter keeps the old one.
        this.songs = PlaybackState.playlist;
        this.songRepository = new SongRepository(context);
        // One dialog serves every row, and bindMoreButton points it at the tapped record before
        // showing it. The context must be an Activity for this cast.
        menuDialog = new SongMenuDialog((Activity) context, "dbSongInfo", songListName);
    }

    public void setOnItemClickListener(ListItemClickListener listener) {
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
        final DBSongInfo dbSong = dbSongs.get(position);
        holder.nameText.setText(dbSong.getSongName());
        // Numbers are 1-based, so position 0 shows "1".
        holder.numberText.setText("" + (position + 1));

        // Scans the whole playlist on every bind. If several entries share the path, the last one
        // wins. With no match, artist and time are left blank for this row.
        holder.artistText.setText("");
        holder.timeText.setText("");
        for(final Song song : songs){
            if(song.getFileUrl().equals(dbSong.getSongPath())) {
                holder.artistText.setText(song.getSinger());
                holder.timeText.setText(ImageUtils.formatDuration(song.getDuration()));
            }
        }

        // The selected row swaps its number for the volume icon, and the INVISIBLE check skips the
        // swap if it is already done. Every other row is reset, which recycled holders need.
        if(selectedPosition == position) {
            if(holder.volumeIcon.getVisibility() == View.INVISIBLE) {
                holder.volumeIcon.setVisibility(View.VISIBLE);
                holder.numberText.setVisibility(View.INVISIBLE);
            }
        }else {
            holder.volumeIcon.setVisibility(View.INVISIBLE);
            holder.numberText.setVisibility(View.VISIBLE);
        }
        if(position == 0) {
            holder.lineView.setVisibility(View.INVISIBLE);
        }else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // The listener must be set before binding; the handler keeps this row's record and its
        // position from bind time.
        if(onItemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(dbSong, holder, position);
                }
            });
        }
        // The favourite state is looked up by this row's own record, as its menu does, so a row
        // with no playlist match shows it too.
        setFavIcon(dbSong, holder);
        bindMoreButton(holder, dbSong, position);

    }

    @Override
    public int getItemCount() {
        return dbSongs.size();
    }

    /**
     * Installed again at every bind so the handler holds the current record and position of a
     * recycled holder.
     */
    private void bindMoreButton(final ViewHolder holder, final DBSongInfo dbSong, final int position) {
        holder.moreButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remember the row whose menu was opened, for removeItem()
                removePosition = position;
                menuDialog.setListDetailAdapter(self);
                menuDialog.setDbSongInfo(dbSong);
                menuDialog.show();
            }
        });
    }

    /**
     * Favourite state is looked up by the record's song name and path. The red collection icon
     * marks a favourite.
     */
    private void setFavIcon(DBSongInfo song, ViewHolder holder) {
        boolean favourite = songRepository.isFavourite(song.getSongName(), song.getSongPath());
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
     * clear() empties the current list object, which is the caller's own list if it is still the
     * one given to the constructor. dbSongs then points at a fresh provider result. sortType must
     * not be null, since a switch on a null String throws NullPointerException.
     */
    public void reloadSongs() {
        dbSongs.clear();
        switch (sortType) {
            case "Recently played":
                dbSongs = songListProvider.getRecentlyPlayedSongs();
                break;
            case "My Collection":
                dbSongs = songListProvider.getFavouriteSongs();
                break;
            default:
                dbSongs = songListProvider.getPlaylistSongs();
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the row remembered by the last menu open. Before any menu has opened this is index
     * 0, and on an empty list it throws IndexOutOfBoundsException. Only this adapter's list
     * changes here.
     */
    public void removeItem() {
        dbSongs.remove(removePosition);
        notifyDataSetChanged();
    }
}

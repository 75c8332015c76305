/*
 * Fills a grid with one cell per hot artist, showing the artist's name and picture. It uses the
 * same cell layout and view ids as the other grid adapters. Each bind resets the image through
 * ImageUtils.setHotPlaceholder, sets the name, and starts a background load of the artist's
 * picture. The loaded bitmap is passed through the single-argument ImageUtils.transform and set as
 * the image view's background. Clicks on the cell container go to an optional listener with the
 * bean and its position.
 */
package com.galmeLio.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeLio.music.R;
import com.galmeLio.music.callback.BitmapCallback;
import com.galmeLio.music.model.HomePageData;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.MusicDataLoader;
import com.galmeLio.music.util.ImageUtils;

import java.util.List;

/**
 * 热门艺术家的适配器
 *
 **/
public class HotArtistsAdapter extends BaseAdapter {
    private Context context;
    private List<HomePageData.DataBean.HotArtistsBean> artists;
    /**
     * Null until a listener is set; only cells bound afterwards get a click handler.
     */
    private OnHotArtistClickListener listener = null;
    private MusicDataLoader imageLoader;
    /**
     * Bound to the looper of the constructing thread, which is where the loaded bitmaps are
     * applied.
     */
    private Handler handler;

    public HotArtistsAdapter(Context context, List<HomePageData.DataBean.HotArtistsBean> data){
        this.context = context;
        this.artists = data;
        this.imageLoader = new MusicDataLoader();
        this.handler = new Handler();
    }

    /**
     * 设置点击接口
     * @param onHotArtistClickListener
     */
    public void setOnHotArtistClickListener(OnHotArtistClickListener onHotArtistClickListener){
        this.listener = onHotArtistClickListener;
    }

    @Override
    public int getCount() {
        // The cell count follows the list passed to the constructor, since it is kept by
        // reference.
        return artists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotArtistViewHolder holder = null;
        // New cells get a holder stored in their tag, and recycled cells take it back from the
        // tag.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.gridview_item_layout, null);
            holder = new HotArtistViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (HotArtistViewHolder) convertView.getTag();
        }
        //设置网格条目的布局
        setupGridItem(holder);
        //获得对应的热门艺术家
        final HomePageData.DataBean.HotArtistsBean artist = artists.get(position);
        // A final copy of the position for the click handler to capture.
        final int pos = position;
        //设置艺术家名字
        holder.nameView.setText(artist.getArtist_name());
        //加载热门艺术家图片
        loadArtistImage(holder, artist);
        if(listener != null){
            // Set again on each bind, so a recycled cell reports its current artist and position.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onHotArtistClick(artist, pos);
                }
            });
        }
        return convertView;
    }

    private void setupGridItem(HotArtistViewHolder holder) {
        // Uses the hot-artist placeholder rather than the one the genre, mood and scene grids use,
        // and runs on every bind before the new load starts.
        ImageUtils.setHotPlaceholder(context, holder.image);
    }

    /**
     * Starts one thread per bind. The bitmap arrives on the loader's thread and is handed to the
     * main thread through the handler. The image is tagged with its artist, so a load that ends
     * after the cell is rebound to another artist leaves it alone.
     */
    private void loadArtistImage(final HotArtistViewHolder holder, final HomePageData.DataBean.HotArtistsBean artist) {
        holder.image.setTag(artist);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread and passes the app cache directory for the loader's
                // storage.
                imageLoader.loadBitmap(artist.getArtist_img(), context.getCacheDir(), new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(holder.image.getTag() == artist){
                                    // This artist grid uses the one-argument transform, where the
                                    // genre, mood and scene grids pass an extra value.
                                    holder.image.setBackground(new BitmapDrawable(ImageUtils.transform(bitmap)));
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }


    /**
     * Holds the views of the shared grid cell layout; the name view's id is the same one the genre
     * cell uses.
     */
    class HotArtistViewHolder{
        LinearLayout container;
        ImageView image;
        FontTextView nameView;

        public HotArtistViewHolder(View view){
            container = (LinearLayout) view.findViewById(R.id.gridview_layout);
            image = (ImageView) view.findViewById(R.id.image_gridview_item);
            nameView = (FontTextView) view.findViewById(R.id.genre_chart_name);
        }
    }

    public interface OnHotArtistClickListener{
        void onHotArtistClick(HomePageData.DataBean.HotArtistsBean artist, int position);
    }


}

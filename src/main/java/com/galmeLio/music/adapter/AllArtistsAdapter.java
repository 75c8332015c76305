/*
 * Supplies a list widget with one row per artist bean, each showing the artist's name and picture.
 * getView reuses the holder kept in a recycled row's tag and sets the name. It then shows a
 * bundled default picture when the image URL is null or empty. Otherwise it starts a background
 * thread that fetches the bitmap through MusicDataLoader, using the app cache directory. The
 * bitmap comes back through a Handler and is applied after ImageUtils.transform. An optional
 * listener receives clicks with the bean and its position.
 */
package com.galmeLio.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmeLio.music.R;
import com.galmeLio.music.callback.BitmapCallback;
import com.galmeLio.music.model.AllArtistsModel;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.MusicDataLoader;
import com.galmeLio.music.util.ImageUtils;

import java.util.List;

/**
 * 所有艺术家的适配器
 *
 **/
public class AllArtistsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read by index on every bind, and getCount follows its size, so changes to it show only after
     * the list is told to refresh.
     */
    private List<AllArtistsModel.DataBean> artists;
    private OnArtistClickListener listener;
    private MusicDataLoader imageLoader;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * adapter; the adapter has to be built on the main thread for the image updates to run there.
     */
    private Handler handler;

    public AllArtistsAdapter(Context context, List<AllArtistsModel.DataBean> artists){
        this.context = context;
        this.artists = artists;
        imageLoader = new MusicDataLoader();
        handler = new Handler();
    }

    /**
     * Only rows bound after this call get a click handler, because getView attaches one only while
     * a listener is set.
     */
    public void setOnArtistClickListener(OnArtistClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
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
        //缓存处理
        ArtistViewHolder holder = null;
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // holder is stored in the tag. Otherwise the tag already holds the holder from that row's
        // first inflation.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.all_artist_item, null);
            //创建hold，找到控件，保存到holder
            holder = new ArtistViewHolder(convertView);
            //设置标签
            convertView.setTag(holder);
        }
        else{
            holder = (ArtistViewHolder) convertView.getTag();
        }
        //获得对应的艺术家
        final AllArtistsModel.DataBean artist = artists.get(position);
        //设置艺术家名字
        holder.artistName.setText(artist.getArtist_name());
        //加载艺术家图片
        // Tagged with the artist on every bind, so a load that ends after the row is rebound to
        // another artist leaves it alone.
        holder.artistImage.setTag(artist);
        // Null and empty URLs both use the default picture, which is decoded from resources again
        // on each such bind.
        if(artist.getArtist_img() == null || artist.getArtist_img().equals("")){//加载默认图片
            holder.artistImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image_));
        }
        else{//加载网络图片
            loadArtistImage(holder, artist);
        }
        if(listener != null){
            // Each bind installs a new handler that captures this bind's artist and position,
            // replacing whatever a recycled row carried from its earlier artist.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onArtistClick(artist, position);
                }
            });
        }
        return convertView;
    }

    /**
     * 加载艺术家图片
     * @param holder
     * @param artist
     */
    private void loadArtistImage(final ArtistViewHolder holder, final AllArtistsModel.DataBean artist) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // loadBitmap runs on the new thread and receives the cache directory. Its callback
                // may arrive off the main thread, so the view change is posted to handler.
                imageLoader.loadBitmap(artist.getArtist_img(), context.getCacheDir(), new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        //通过handler回到主线程更新控件
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // This is an identity check against the exact bean tagged in
                                // getView. An equal but distinct bean would not match.
                                if(holder.artistImage.getTag() == artist){
                                    holder.artistImage.setImageBitmap(ImageUtils.transform(bitmap));
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Holds the row's view lookups so findViewById runs once per inflated row, not once per bind.
     */
    class ArtistViewHolder{
        View itemView;//条目
        ImageView artistImage;//艺术家图片
        FontTextView artistName;//艺术家名字

        /**
         * 初始化控件，保存到holder对象
         * @param itemView
         */
        public ArtistViewHolder(View itemView){
            this.itemView = itemView;
            this.artistImage = (ImageView) itemView.findViewById(R.id.all_artist_image);
            this.artistName = (FontTextView) itemView.findViewById(R.id.artist_name);
        }
    }

    /**
     * 每一个条目被点击的接口
     */
    public interface OnArtistClickListener{
        void onArtistClick(AllArtistsModel.DataBean artist, int position);
    }
}

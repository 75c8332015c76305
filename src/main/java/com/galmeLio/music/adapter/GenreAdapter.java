/*
 * Fills a grid with one cell per genre item, showing its chart name and a picture. Each bind first
 * resets the cell through ImageUtils.setPlaceholder. It then tags the image view with the genre
 * bean and starts a thread that loads the picture through MusicDataLoader into the cache
 * directory. The bitmap returns through a Handler and goes through ImageUtils.transform. It is
 * then set as the image view's background, but only while the tag still matches. Clicks on the
 * cell container go to an optional listener.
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
 * 音乐类型的GridView适配器
 *
 **/
public class GenreAdapter extends BaseAdapter {
    private Context context;
    private List<HomePageData.DataBean.GenreBean.ItemsBean> genres;
    private MusicDataLoader imageLoader;//图片加载器
    /**
     * Created without a looper argument, so it posts to the thread that constructed the adapter;
     * the loaded bitmaps reach the view on that thread.
     */
    private Handler handler;//获取下载后的图片，并放到Handler里

    private int[] genreNameIds = {R.string.pop, R.string.Hip_Hop, R.string.Alternative_Rock,
            R.string.Country, R.string.Heavy_Metal, R.string.Reggae};

    /**
     * Stays null until setOnGenreClickListener is called; getView attaches click handlers only
     * while it is set.
     */
    private OnGenreClickListener listener = null;//监听对象


    public GenreAdapter(Context context, List<HomePageData.DataBean.GenreBean.ItemsBean> genres){
        this.context = context;
        this.genres = genres;
        imageLoader = new MusicDataLoader();
        handler = new Handler();
    }

    /**
     * 添加监听器
     * @param listener
     */
    public void setOnGenreClickListener(OnGenreClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return genres.size();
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
        GenreViewHolder holder = null;
        // New cells are inflated and get a holder in their tag. Recycled cells reuse the holder
        // stored there.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.gridview_item_layout, null);
            holder = new GenreViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (GenreViewHolder) convertView.getTag();
        }
        //设置网格条目的布局
        setupGridItem(holder);
        //获得对应的音乐类型对象
        final HomePageData.DataBean.GenreBean.ItemsBean genre = genres.get(position);
        // A final copy of the position so the click handler can capture it.
        final int pos = position;
        //设置音乐类型的名字
        holder.nameView.setText(genre.getChart_name());
        //加载音乐类图片
        loadGenreImage(holder, genre);
        if(listener != null){
            // Replaced on each bind, so a recycled cell reports the genre it currently shows.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onGenreClick(genre, pos);
                }
            });
        }
        return convertView;
    }

    /**
     * 通过工具类设置条目的默认图片
     * @param holder
     */
    private void setupGridItem(GenreViewHolder holder) {
        // Runs on every bind before the new load starts, resetting the image view through
        // ImageUtils whatever the cell showed for its previous genre.
        ImageUtils.setPlaceholder(context, holder.image);
    }

    /**
     * 通过图片加载器加载数据
     * @param holder
     * @param genre
     */
    private void loadGenreImage(final GenreViewHolder holder, final HomePageData.DataBean.GenreBean.ItemsBean genre){

        // Starts one thread per bind, on every bind of the cell. The image is tagged with its genre,
        // so a load that ends after the cell is rebound to another genre leaves it alone.
        holder.image.setTag(genre);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // loadBitmap runs on the worker thread with the app cache directory. Its callback
                // hands the bitmap back here, and the handler carries it to the adapter's thread.
                imageLoader.loadBitmap(genre.getChart_img(), context.getCacheDir(), new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {//通过handler回到主线程
                        handler.post(new Runnable() {
                            @Override
                            public void run() {//处理图片之后，释放到控件上去
                                if(holder.image.getTag() == genre){
                                    // Wrapped in a BitmapDrawable and applied as the background,
                                    // so it is drawn to the view's bounds rather than set as the
                                    // image source.
                                    holder.image.setBackground(new BitmapDrawable(ImageUtils.transform(bitmap, 10.0F)));
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }


    /**
     * Caches the three lookups in the shared grid cell layout so each inflated cell does them
     * once.
     */
    class GenreViewHolder{
        LinearLayout container;
        ImageView image;
        FontTextView nameView;

        public GenreViewHolder(View view){
            container = (LinearLayout) view.findViewById(R.id.gridview_layout);
            image = (ImageView) view.findViewById(R.id.image_gridview_item);
            nameView = (FontTextView) view.findViewById(R.id.genre_chart_name);
        }
    }

    public interface OnGenreClickListener{//用于监听特定的条目
        void onGenreClick(HomePageData.DataBean.GenreBean.ItemsBean genre, int position);
    }

}

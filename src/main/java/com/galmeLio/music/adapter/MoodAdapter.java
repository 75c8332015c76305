/*
 * Fills a grid with one cell per mood item. The label comes from a fixed array of string resources
 * indexed by position, not from the bean. Each bind resets the image through
 * ImageUtils.setPlaceholder, tags the image view with the mood bean, and starts a thread that
 * loads the bean's chart image through MusicDataLoader. The bitmap comes back through a Handler
 * and passes through ImageUtils.transform. It is then set as the background while the tag still
 * matches. Clicks on the container go to an optional listener.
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
 * 心情的GridView适配器
 *
 **/
public class MoodAdapter extends BaseAdapter {
    private Context context;
    private List<HomePageData.DataBean.MoodBean.ItemsBeanXX> moods;
    /**
     * Null until set; getView adds click handlers only while a listener exists.
     */
    private OnMoodClickListener listener = null;
    private MusicDataLoader imageLoader;
    /**
     * Posts to the looper of the thread that constructed the adapter, which is where loaded images
     * are applied.
     */
    private Handler handler;

    /**
     * Indexed by position in getView, so the mood list can hold at most these six entries. A
     * seventh position would index past the array and throw.
     */
    private int[] moodNameIds = {R.string.Sad, R.string.Chill, R.string.Happy,
            R.string.Meditating, R.string.Lonely, R.string.Exciting};

    public MoodAdapter(Context context, List<HomePageData.DataBean.MoodBean.ItemsBeanXX> data){
        this.context = context;
        this.moods = data;
        imageLoader = new MusicDataLoader();
        handler = new Handler();
    }

    public void setOnMoodClickListener(OnMoodClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return moods.size();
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
        MoodViewHolder holder = null;
        // New cells get a holder in their tag, and recycled cells reuse it.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.gridview_item_layout, null);
            holder = new MoodViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (MoodViewHolder) convertView.getTag();
        }
        //设置网格条目的布局
        setupGridItem(holder);
        final HomePageData.DataBean.MoodBean.ItemsBeanXX mood = moods.get(position);
        // Used both as the array index for the label and as the position reported on click.
        final int pos = position;
        //设置心情的名字
        holder.nameView.setText(context.getResources().getString(moodNameIds[pos]));
        //加载心情图片
        loadMoodImage(holder, mood);
        if(listener != null){
            // Replaced on every bind so a recycled cell reports its current mood.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMoodClick(mood, pos);
                }
            });
        }
        return convertView;
    }

    /**
     * 通过工具类设置条目的默认图片
     * @param holder
     */
    private void setupGridItem(MoodViewHolder holder) {
        // Runs on every bind before the new load starts, resetting the image view of a recycled
        // cell.
        ImageUtils.setPlaceholder(context, holder.image);
    }

    private void loadMoodImage(final MoodViewHolder holder, final HomePageData.DataBean.MoodBean.ItemsBeanXX mood) {
        // One thread per bind. The loader calls back on its own thread. The image is tagged with its
        // mood, so a load that ends after the cell is rebound to another mood leaves it alone.
        holder.image.setTag(mood);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // loadBitmap runs on the worker thread and is given the app cache directory.
                imageLoader.loadBitmap(mood.getChart_img(), context.getCacheDir(), new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(holder.image.getTag() == mood){
                                    // Applied as a background drawable, and only if the cell still
                                    // shows this mood.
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
     * Holds the shared grid cell's views so lookups happen once per inflated cell.
     */
    class MoodViewHolder{
        LinearLayout container;
        ImageView image;
        FontTextView nameView;

        public MoodViewHolder(View view){
            container = (LinearLayout) view.findViewById(R.id.gridview_layout);
            image = (ImageView) view.findViewById(R.id.image_gridview_item);
            nameView = (FontTextView) view.findViewById(R.id.genre_chart_name);
        }
    }

    public interface OnMoodClickListener{
        void onMoodClick(HomePageData.DataBean.MoodBean.ItemsBeanXX mood, int position);
    }


}

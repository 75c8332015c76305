/*
 * Fills a grid with topic cells, each showing a name and an image that is fetched off the main
 * thread. getView binds the cell and starts a background load through MusicDataLoader. The result
 * is posted back through a Handler created on the constructing thread. The image view's tag ties
 * each load to the topic it was started for, and clicks go to an optional OnTopicClickListener
 * with the topic and its position.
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
 * 专题的GridView适配器
 *
 **/
public class TopicAdapter extends BaseAdapter {
    /**
     * Grid cells for topics. Each cell's name comes from its item's chart name.
     */
    private Context context;
    private List<HomePageData.DataBean.TopicBean.ItemsBeanXXX> topics;
    private MusicDataLoader imageLoader;
    /**
     * Created in the constructor, so it posts to the constructing thread's looper, and image
     * updates reach the UI thread only when the adapter is built there.
     */
    private Handler handler;
    /**
     * Null until set, and getView checks it on each bind.
     */
    private OnTopicClickListener listener = null;

    public TopicAdapter(Context context, List<HomePageData.DataBean.TopicBean.ItemsBeanXXX> data){
        this.context = context;
        this.topics = data;
        imageLoader = new MusicDataLoader();
        handler = new Handler();
    }

    /**
     * Cells bound before this call get no click listener until they are bound again.
     */
    public void setOnTopicClickListener(OnTopicClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return topics.size();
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
        TopicViewHolder holder = null;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.gridview_item_layout, null);
            holder = new TopicViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (TopicViewHolder) convertView.getTag();
        }
        // Resets the image first, so a recycled cell does not show the previous topic's image
        // while the new one loads.
        ImageUtils.setPlaceholder(context, holder.image);
        final HomePageData.DataBean.TopicBean.ItemsBeanXXX topic = topics.get(position);
        // Copied to a final local so that the anonymous click listener can capture it.
        final int pos = position;
        holder.nameView.setText(topic.getChart_name());
        loadTopicImage(holder, topic);
        if(listener != null){
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTopicClick(topic, pos);
                }
            });
        }
        return convertView;
    }

    /**
     * Starts one thread per bind, so fast scrolling can leave several loads running for the same
     * cell, and only the result for the last-bound topic is applied.
     */
    private void loadTopicImage(final TopicViewHolder holder, final HomePageData.DataBean.TopicBean.ItemsBeanXXX topic) {
        // The image is tagged with its topic, so a load that ends after the cell is rebound to
        // another topic leaves it alone.
        holder.image.setTag(topic);
        new Thread(new Runnable() {
            @Override
            public void run() {
                imageLoader.loadBitmap(topic.getChart_img(), context.getCacheDir(), new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Compares by reference, so a different object with the same
                                // fields still counts as another topic.
                                if(holder.image.getTag() == topic){
                                    // The bitmap returned by ImageUtils.transform is set as the
                                    // view's background, not through setImageBitmap.
                                    holder.image.setBackground(new BitmapDrawable(ImageUtils.transform(bitmap, 10.0F)));
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    class TopicViewHolder{
        LinearLayout container;
        ImageView image;
        FontTextView nameView;

        public TopicViewHolder(View view){
            container = (LinearLayout) view.findViewById(R.id.gridview_layout);
            image = (ImageView) view.findViewById(R.id.image_gridview_item);
            nameView = (FontTextView) view.findViewById(R.id.genre_chart_name);
        }
    }

    /**
     * Receives the clicked topic and the position it had when the cell was bound.
     */
    public interface OnTopicClickListener{
        void onTopicClick(HomePageData.DataBean.TopicBean.ItemsBeanXXX topic, int position);
    }
}

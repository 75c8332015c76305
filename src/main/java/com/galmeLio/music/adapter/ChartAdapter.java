/*
 * Binds a list of charts. Each row shows a title, a chart picture and a nested ListView of that
 * chart's songs. getView reuses the holder stored in the row's tag, sets the title, and starts an
 * ImageLoadTask for the picture. It also gives the nested list a fresh MusiclistAdapter over the
 * chart's song list. Tapping a nested song opens WebActivity with that song's URL under the "key"
 * extra. Tapping the picture area goes to the optional OnChartClickListener. The inner adapter
 * uses the outer context for inflation and the outer handler for default covers.
 */
package com.galmeLio.music.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galmeLio.music.R;
import com.galmeLio.music.activity.WebActivity;
import com.galmeLio.music.model.AllChartModel;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.util.ImageLoadTask;

import java.util.List;

/**
 * 音乐社团条目的适配器
 *
 **/
public class ChartAdapter extends BaseAdapter {
    private Context context;
    private List<AllChartModel.DataBean> charts;
    private OnChartClickListener clickListener;
    /**
     * Bound to the looper of the thread that constructs the adapter. MusiclistAdapter posts its
     * default covers through it, so construction belongs on the main thread.
     */
    private Handler handler;

    public ChartAdapter(Context context, List<AllChartModel.DataBean> charts){
        this.context = context;
        this.charts = charts;
        handler = new Handler();
    }

    /**
     * Rows bound before this call get no picture-area click handler until they are bound again.
     */
    public void setOnChartClickListener(OnChartClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return charts.size();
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
        ChartViewHolder holder = null;
        // A recycled row already carries its holder in the tag. Only a new row is inflated and has
        // its views looked up.
        if(convertView == null){
            //创建条目布局文件 设置hold对象
            convertView = View.inflate(context, R.layout.chart_list_item, null);
            holder = new ChartViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (ChartViewHolder) convertView.getTag();
        }
        final AllChartModel.DataBean chart = charts.get(position);
        // A final copy of the position, so the anonymous click handler can capture it.
        final int pos = position;
        //设置标题
        holder.titleView.setText(chart.getChart_name());
        //加载每个条目的图片
        loadChartImage(holder, chart);
        //绑定数据
        bindMusicList(holder, chart);

        if(clickListener != null){
            // The click target is the picture layout, not the whole row, so taps on the nested
            // song list are handled separately in bindMusicList.
            holder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onChartClick(chart, pos);
                }
            });
        }
        return convertView;
    }

    /**
     * Runs on every bind, so a recycled row's nested list gets a new adapter and a new item
     * listener for the current chart. The captured list is this chart's own songs.
     */
    private void bindMusicList(ChartViewHolder holder, AllChartModel.DataBean chart) {
        final List<AllChartModel.DataBean.MusiclistBean> list = chart.getMusiclist();
        //设置相关适配器
        holder.musicList.setAdapter(new MusiclistAdapter(list));
        //相关条目点击事件
        holder.musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //用intent跳转之返回点击条目的网址url
                Intent intent = new Intent(context, WebActivity.class);
                // position here indexes the nested list, so it picks from this chart's captured
                // song list, not from charts.
                intent.putExtra("key", list.get(position).getUrl());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 用图片加载工具加载图片
     * @param holder
     * @param chart
     */
    private void loadChartImage(final ChartViewHolder holder, AllChartModel.DataBean chart) {
        // A new task is created per bind and receives both the URL and the target ImageView as
        // execute arguments.
        ImageLoadTask task = new ImageLoadTask(context);
        task.execute(chart.getChart_img(), holder.chartImage);
    }


    class ChartViewHolder {
        ImageView chartImage;
        FontTextView titleView;
        ListView musicList;
        RelativeLayout imageLayout;

        public ChartViewHolder(View view){
            chartImage = (ImageView) view.findViewById(R.id.chart_item_image);
            titleView = (FontTextView) view.findViewById(R.id.chart_item_title);
            musicList = (ListView) view.findViewById(R.id.chart_item_list_view);
            imageLayout = (RelativeLayout) view.findViewById(R.id.chart_image_layout);
        }
    }

    /**
     * Lists the songs inside one chart row, using the outer adapter's context and handler.
     */
    class MusiclistAdapter extends BaseAdapter {
        List<AllChartModel.DataBean.MusiclistBean> songs;
        public MusiclistAdapter(List<AllChartModel.DataBean.MusiclistBean> songs){
            this.songs = songs;
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            MusiclistViewHolder holder = null;
            if(convertView == null){
                convertView = View.inflate(context, R.layout.lunbotu_recycler_item, null);
                holder = new MusiclistViewHolder(convertView);
                convertView.setTag(holder);
            }
            else{
                holder = (MusiclistViewHolder) convertView.getTag();
            }
            // The first song hides its top divider and every later row shows it, so dividers
            // appear only between songs. Both branches are needed because a recycled row keeps its
            // visibility from its last bind.
            if(i == 0 ){
                holder.topLine.setVisibility(View.GONE);
            }
            else{
                holder.topLine.setVisibility(View.VISIBLE);
            }
            final AllChartModel.DataBean.MusiclistBean bean = songs.get(i);
            holder.titleView.setText(bean.getTitle());
            holder.singerView.setText(bean.getSinger());

            // Null or empty cover URLs get the default picture. The change is posted through the
            // handler, so it runs after this getView returns rather than during it.
            if(bean.getImg_url() == null || bean.getImg_url().equals("")){
                // A final local copy so the posted Runnable can reach this bind's holder.
                final MusiclistViewHolder target = holder;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.cover.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image_));
                    }
                });
            }
            else{
                loadCover(holder, bean);
            }
            return convertView;
        }

        private void loadCover(final MusiclistViewHolder holder, AllChartModel.DataBean.MusiclistBean bean) {
            ImageLoadTask task = new ImageLoadTask(context);
            task.execute(bean.getImg_url(), holder.cover);
        }

        class MusiclistViewHolder {
            ImageView cover;
            FontTextView titleView;
            View topLine;
            FontTextView singerView;
            public MusiclistViewHolder(View view){
                cover = (ImageView) view.findViewById(R.id.video_image);
                titleView = (FontTextView) view.findViewById(R.id.video_title);
                topLine = view.findViewById(R.id.top_line);
                singerView = (FontTextView) view.findViewById(R.id.video_singer);
            }
        }
    }


    public interface OnChartClickListener{
        /**
         * pos is the chart's index in the outer list, not a song index.
         */
        void onChartClick(AllChartModel.DataBean chart, int pos);
    }
}

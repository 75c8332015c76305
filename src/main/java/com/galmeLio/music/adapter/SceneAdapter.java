/*
 * Fills a grid with one cell per scene item, showing the bean's chart name and picture. Each bind
 * resets the image through ImageUtils.setPlaceholder and sets the name. It then tags the image
 * view with the scene bean and starts a worker thread that fetches the picture through
 * MusicDataLoader into the cache directory. The result returns through a Handler and passes
 * through ImageUtils.transform. It becomes the background only while the tag still names the same
 * scene. Clicks on the container go to an optional listener with the bean and position.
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
 * 场景的GridView适配器
 *
 **/
public class SceneAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until set; only cells bound after setOnSceneClickListener get a click handler.
     */
    private OnSceneClickListener listener = null;
    private List<HomePageData.DataBean.SceneBean.ItemsBeanX> scenes;
    private MusicDataLoader imageLoader;
    /**
     * Created without a looper argument, so the adapter must be built on the thread whose views it
     * updates.
     */
    private Handler handler;

    private int[] sceneNameIds = {R.string.Dinner, R.string.Coffee_Shop, R.string.Shower,
            R.string.Workout, R.string.Party, R.string.Weekend};

    public SceneAdapter(Context context, List<HomePageData.DataBean.SceneBean.ItemsBeanX> data){
        this.context = context;
        this.scenes = data;
        imageLoader = new MusicDataLoader();
        handler = new Handler();
    }

    /**
     * Cells already on screen keep having no handler until they are bound again.
     */
    public void setOnSceneClickListener(OnSceneClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The count follows the list passed to the constructor, kept by reference.
        return scenes.size();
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
        SceneViewHolder holder = null;
        if(convertView == null){
            // A new cell is inflated and gets its holder stored in the tag. A recycled cell takes
            // the holder from its tag.
            convertView = View.inflate(context, R.layout.gridview_item_layout, null);
            holder = new SceneViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (SceneViewHolder) convertView.getTag();
        }
        //设置网格条目布局
        setupGridItem(holder);
        final HomePageData.DataBean.SceneBean.ItemsBeanX scene = scenes.get(position);
        // A final copy of the position for the click handler.
        final int pos = position;
        //设置场景的名字
        holder.nameView.setText(scene.getChart_name());
        //加载场景的图片
        loadSceneImage(holder, scene);
        if(listener != null){
            // Set again on each bind, so recycled cells report the scene they now show.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSceneClick(scene, pos);
                }
            });
        }
        return convertView;
    }

    /**
     * 通过工具类设置条目的默认图片
     * @param holder
     */
    private void setupGridItem(SceneViewHolder holder) {
        // Runs on every bind, before the load is started, to reset the image of a recycled cell.
        ImageUtils.setPlaceholder(context, holder.image);
    }

    /**
     * 通过图片加载器加载数据
     * @param holder
     * @param scene
     */
    private void loadSceneImage(final SceneViewHolder holder, final HomePageData.DataBean.SceneBean.ItemsBeanX scene) {
        // Starts one thread per bind of the cell. The image is tagged with its scene, so a load that
        // ends after the cell is rebound to another scene leaves it alone.
        holder.image.setTag(scene);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread with the app cache directory; the callback is posted
                // back through handler.
                imageLoader.loadBitmap(scene.getChart_img(), context.getCacheDir(), new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(holder.image.getTag() == scene){
                                    // The transformed bitmap is wrapped in a BitmapDrawable and
                                    // used as the background, drawn to the view's bounds.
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
     * Caches the shared cell layout's view lookups once per inflated cell.
     */
    class SceneViewHolder{
        LinearLayout container;
        ImageView image;
        FontTextView nameView;

        public SceneViewHolder(View view){
            container = (LinearLayout) view.findViewById(R.id.gridview_layout);
            image = (ImageView) view.findViewById(R.id.image_gridview_item);
            nameView = (FontTextView) view.findViewById(R.id.genre_chart_name);
        }
    }

    public interface OnSceneClickListener{
        void onSceneClick(HomePageData.DataBean.SceneBean.ItemsBeanX scene, int position);
    }


}

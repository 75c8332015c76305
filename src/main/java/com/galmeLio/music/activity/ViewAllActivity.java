/*
 * Shows a full list of entries chosen by the "viewAllFlag" extra. "Chart", "Genres", "Scene",
 * "Moods" and "Topic" each start a different MusicDataLoader call on a new thread. Every loader
 * callback goes through onDataLoaded, which moves the data to the main thread, appends it to the
 * list behind the ChartAdapter and swaps the progress bar for the list. Tapping an entry opens
 * LunBoTuActivity with the entry's name, id and image URL.
 */
package com.galmeLio.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galmeLio.music.R;
import com.galmeLio.music.adapter.ChartAdapter;
import com.galmeLio.music.callback.DataCallback;
import com.galmeLio.music.model.AllChartModel;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.MusicDataLoader;

import java.util.ArrayList;
import java.util.List;

public class ViewAllActivity extends AppCompatActivity {

    private MusicDataLoader chartService;
    private String viewAllFlag;
    private ListView listView;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private FontTextView titleText;
    private ChartAdapter adapter;

    /**
     * This same instance is handed to the ChartAdapter. It is only appended to, never replaced, so
     * notifyDataSetChanged shows the new items.
     */
    private List<AllChartModel.DataBean> dataList = new ArrayList<>();
    private Context context;
    /**
     * Created in onCreate on the main thread; onDataLoaded uses it to move results onto that
     * thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_chart);
        // Kept in a field so the anonymous thread and callback code can pass it to the loader.
        context = this;
        chartService = new MusicDataLoader();
        handler = new Handler();
        viewAllFlag = getIntent().getStringExtra("viewAllFlag");
        setupViews();
    }

    private void setupViews(){
        bindViews();
        loadByFlag();
    }

    private void bindViews(){
        toolbar = (Toolbar)findViewById(R.id.chart_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView)findViewById(R.id.chart_list_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_hint);
        titleText = (FontTextView)findViewById(R.id.viewAll_title_text);
        // The flag is shown directly as the screen title.
        titleText.setText(viewAllFlag);
        // The adapter is attached before any load starts, so results can only be appended to it.
        adapter = new ChartAdapter(this,dataList);
        listView.setAdapter(adapter);
        setItemClickListener();
    }


    private void setItemClickListener(){
        adapter.setOnChartClickListener(new ChartAdapter.OnChartClickListener() {
            @Override
            public void onChartClick(AllChartModel.DataBean model, int position) {
                Intent intent = new Intent(ViewAllActivity.this,LunBoTuActivity.class);
                // The receiving screen reads the name under "key", plus "chartId" and "imageUrl".
                intent.putExtra("key",model.getChart_name());
                intent.putExtra("chartId",model.getChart_id());
                intent.putExtra("imageUrl",model.getChart_img());
                startActivity(intent);
            }
        });
    }

    private void loadByFlag(){
        // An unknown flag starts no load, so the list stays empty. A null flag would throw here,
        // since switching on a String dereferences it.
        switch(viewAllFlag){
            case "Chart":
                loadCharts();
                break;
            case "Genres":
                loadGenres();
                break;
            case "Scene":
                loadScenes();
                break;
            case "Moods":
                loadMoods();
                break;
            case "Topic":
                loadTopics();
                break;
            default:
                break;
        }
    }

    private void loadTopics(){
        // Each load method uses the same pattern: a new thread calls the loader, and the callback
        // sends the result to onDataLoaded. That method posts it to the main thread whatever
        // thread the callback runs on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                chartService.loadAllTopics(context, new DataCallback() {
                    @Override
                    public void onAllChartLoaded(AllChartModel model) {
                        onDataLoaded(model);
                    }
                });
            }
        }).start();
    }

    private void loadMoods(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                chartService.loadAllMoods(context, new DataCallback() {
                    @Override
                    public void onAllChartLoaded(AllChartModel model) {
                        onDataLoaded(model);
                    }
                });
            }
        }).start();
    }

    private void loadScenes(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                chartService.loadAllScenes(context, new DataCallback() {
                    @Override
                    public void onAllChartLoaded(AllChartModel model) {
                        onDataLoaded(model);
                    }
                });
            }
        }).start();
    }

    private void loadGenres(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                chartService.loadAllGenres(context, new DataCallback() {
                    @Override
                    public void onAllChartLoaded(AllChartModel model) {
                        onDataLoaded(model);
                    }
                });
            }
        }).start();
    }

    private void loadCharts(){
        // Same pattern as loadTopics.
        new Thread(new Runnable() {
            @Override
            public void run() {
                chartService.loadAllCharts(context, new DataCallback() {
                    @Override
                    public void onAllChartLoaded(AllChartModel model) {
                        onDataLoaded(model);
                    }
                });
            }
        }).start();
    }

    private void onDataLoaded(AllChartModel model){
        // Copied here, so a missing list still fails on the loader's thread; the adapter's list
        // changes only on the main thread.
        final List<AllChartModel.DataBean> data = new ArrayList<>(model.getData());
        // Every callback appends, so repeated callbacks add to the list rather than replacing it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dataList.addAll(data);
                adapter.notifyDataSetChanged();
                // The swap happens only while the list is still invisible, so later callbacks just
                // refresh the adapter.
                if(listView.getVisibility() == View.INVISIBLE){
                    listView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        switch (menuItem.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}

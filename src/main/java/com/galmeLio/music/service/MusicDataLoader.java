/*
 * Fetches track lists, the home page, chart and artist catalogs, and bitmaps over HTTP, and hands
 * the results to a DataCallback or BitmapCallback. Every load method builds a GET request,
 * enqueues it on the one shared OkHttpClient and returns at once. Parsing with Gson and the
 * callback happen later, on an OkHttp worker thread. Track replies are mapped into lists of
 * YouTubeVideoItem, while catalog replies are passed on as parsed. Bitmaps are looked up first in
 * a soft-reference memory map, then in a file under a caller-given directory, then on the network,
 * and network results are written back to both.
 */
package com.galmeLio.music.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.galmeLio.music.callback.BitmapCallback;
import com.galmeLio.music.callback.DataCallback;
import com.galmeLio.music.model.AllArtistsModel;
import com.galmeLio.music.model.AllChartModel;
import com.galmeLio.music.model.ArtistMusicModel;
import com.galmeLio.music.model.HomePageData;
import com.galmeLio.music.model.NewMusicModel;
import com.galmeLio.music.model.YouTubeVideoItem;
import com.galmeLio.music.util.UrlBuilder;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicDataLoader {

    /**
     * One client serves every request, so all loads share its connection pool and dispatcher.
     * Enqueued calls run concurrently, and their callbacks may arrive in any order.
     */
    private OkHttpClient client = new OkHttpClient();
    /**
     * Keyed by the exact URL string. The map is synchronized because loadBitmapFromMemory reads it
     * on the caller's thread while cacheBitmap writes to it from OkHttp worker threads. Values are
     * soft references, so the collector may clear a bitmap under memory pressure. A cleared entry
     * stays in the map and reads as a miss.
     */
    private Map<String, SoftReference<Bitmap>> bitmapCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    /**
     * Null until loadNewMusic, loadHotMusic or loadHomePage first runs. Only those three log
     * events, and their callbacks check for null before use.
     */
    private FirebaseAnalytics analytics;

    public MusicDataLoader() {
    }

    /**
     * Loads a chart into a new video list. On a network failure only a stack trace is printed
     * and the callback is never called.
     */
    public void loadNewMusic(Context context, final DataCallback callback) {

        // Set on the calling thread before the request is enqueued, so the worker-thread callback
        // can read it.
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }

        String url = UrlBuilder.buildChart107Url(context);

        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once. The result only ever arrives through the callback.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx response is closed unread, with no callback and no analytics event.
                if (response.isSuccessful()) {
                    String responseResult;
                    NewMusicModel newMusicModel;
                    Gson gson = new Gson();
                    // string() reads the whole body into memory and closes it, so this path needs
                    // no separate close.
                    responseResult = response.body().string();
                    // The full raw JSON goes to the verbose log on every successful response.
                    Log.v("responseResult", responseResult);
                    // There is no try block here. Malformed JSON, or a reply with no data list,
                    // throws out of onResponse before the callback is reached.
                    newMusicModel = gson.fromJson(responseResult, NewMusicModel.class);
                    List<NewMusicModel.DataBean> dataBeans = newMusicModel.getData();

                    // A new list for each response, so it holds only this response's items, in
                    // server order.
                    List<YouTubeVideoItem> videoItems = new ArrayList<YouTubeVideoItem>();

                    // Each DataBean becomes one YouTubeVideoItem, with url, singer, image URL and
                    // title copied across. An empty data list passes an empty list to the
                    // callback.
                    for (int i = 0; i < dataBeans.size(); i++) {

                        NewMusicModel.DataBean dataBean = dataBeans.get(i);

                        YouTubeVideoItem youTubeVideoItem = new YouTubeVideoItem();
                        youTubeVideoItem.setVideoUrl(dataBean.getUrl());
                        youTubeVideoItem.setVideoSinger(dataBean.getSinger());
                        youTubeVideoItem.setImageUrl(dataBean.getImg_url());
                        youTubeVideoItem.setVideoTitle(dataBean.getTitle());

                        videoItems.add(youTubeVideoItem);

                    }

                    // This runs on the OkHttp worker thread, not the Android main thread, so any
                    // UI work in the callback has to be posted to the main thread.
                    callback.onYouTubeVideosLoaded(videoItems);

                    // The event is logged after the callback, so an exception thrown by the
                    // callback skips it. The count is the server's count: 20 beans logs newSize=20
                    // under newMusicSize.
                    if(analytics != null) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("newSize", dataBeans.size());
                        analytics.logEvent("newMusicSize", bundle);

                    }

                } else {
                    response.body().close();
                }
            }
        });

    }

    /**
     * Does the same mapping as loadNewMusic, using the buildChart106Url address, with two
     * differences. The status code is not checked, so any response body is parsed. Parse failures
     * are caught and printed instead of escaping.
     */
    public void loadHotMusic(Context context, final DataCallback callback) {

        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }

        String url = UrlBuilder.buildChart106Url(context);

        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String responseResult;
                NewMusicModel newMusicModel;
                Gson gson = new Gson();
                responseResult = response.body().string();
                Log.v("responseResult", responseResult);
                // The try also covers the callback and the analytics call. An exception from the
                // callback is swallowed here, and the hotMusicSize event is then skipped.
                try {
                    newMusicModel = gson.fromJson(responseResult, NewMusicModel.class);
                    List<NewMusicModel.DataBean> dataBeans = newMusicModel.getData();

                    List<YouTubeVideoItem> videoItems = new ArrayList<YouTubeVideoItem>();

                    for (int i = 0; i < dataBeans.size(); i++) {

                        NewMusicModel.DataBean dataBean = dataBeans.get(i);

                        YouTubeVideoItem youTubeVideoItem = new YouTubeVideoItem();
                        youTubeVideoItem.setVideoUrl(dataBean.getUrl());
                        youTubeVideoItem.setVideoSinger(dataBean.getSinger());
                        youTubeVideoItem.setImageUrl(dataBean.getImg_url());
                        youTubeVideoItem.setVideoTitle(dataBean.getTitle());

                        videoItems.add(youTubeVideoItem);

                    }

                    callback.onYouTubeVideosLoaded(videoItems);

                    if(analytics != null) {

                        Bundle bundle = new Bundle();
                        // Logs the bean count: 15 beans gives hotSize=15 under the event
                        // hotMusicSize.
                        bundle.putInt("hotSize", dataBeans.size());
                        analytics.logEvent("hotMusicSize", bundle);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Hands the parsed HomePageData to onHomePageLoaded. Each outcome is logged under
     * homePageData: 1 for a network failure, 0 for any response.
     */
    public void loadHomePage(Context context, final DataCallback callback) {

        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }

        String url = UrlBuilder.buildAppGoUrl(context);

        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

                // On failure only the event is logged. The callback is never called and nothing is
                // printed.
                if(analytics != null) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("homePage", 1);
                    analytics.logEvent("homePageData", bundle);

                }

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String responseResult;
                HomePageData homePageData = null;
                Gson gson = new Gson();
                // The body is read before the try, so an IOException while reading it escapes
                // onResponse instead of being caught below.
                responseResult = response.body().string();
                Log.v("getHomePageData", responseResult);
                try {
                    homePageData = gson.fromJson(responseResult, HomePageData.class);
                    // There is no status check and no null check, so whatever Gson returns is
                    // passed on.
                    callback.onHomePageLoaded(homePageData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This runs after the try, so homePage=0 is logged even when parsing or the
                // callback threw. The 0/1 value tells a reply from a network failure, not a good
                // parse from a bad one.
                if(analytics != null) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("homePage", 0);
                    analytics.logEvent("homePageData", bundle);

                }

            }
        });

    }

    /**
     * Unlike the three loaders above, this one never touches analytics. The parsed AllChartModel
     * is passed on unmapped.
     */
    public void loadAllCharts(Context context, final DataCallback callback) {
        String url = UrlBuilder.buildAllChartsUrl(context);

        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String responseResult;
                AllChartModel allChartModel;
                // The raw reply is logged under the tag getAllChartData before parsing.
                responseResult = response.body().string();
                Log.v("getAllChartData", responseResult);

                Gson gson = new Gson();
                try {
                    allChartModel = gson.fromJson(responseResult, AllChartModel.class);
                    callback.onAllChartLoaded(allChartModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delivers the same type through the same callback method as loadAllCharts, loadAllScenes,
     * loadAllMoods and loadAllTopics. The call itself does not say which of these lists arrived.
     */
    public void loadAllGenres(Context context, final DataCallback callback) {
        String url = UrlBuilder.buildType13Url(context);

        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            // A network failure is dropped here with nothing printed, unlike the sibling loaders.
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String responseResult;
                AllChartModel allChartModel;
                responseResult = response.body().string();
                Log.v("getAllGenresData", responseResult);

                try {
                    allChartModel = new Gson().fromJson(responseResult, AllChartModel.class);
                    callback.onAllChartLoaded(allChartModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * loadAllScenes, loadAllMoods and loadAllTopics differ only in the UrlBuilder method that
     * picks the URL.
     */
    public void loadAllScenes(Context context, final DataCallback callback) {
        String url = UrlBuilder.buildType14Url(context);

        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String responseResult;
                AllChartModel allChartModel;
                // Parsed with no log line and no status check. The same holds for loadAllMoods and
                // loadAllTopics.
                responseResult = response.body().string();

                Gson gson = new Gson();
                try {
                    allChartModel = gson.fromJson(responseResult, AllChartModel.class);
                    callback.onAllChartLoaded(allChartModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void loadAllMoods(Context context, final DataCallback callback) {
        String url = UrlBuilder.buildType15Url(context);

        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String responseResult;
                AllChartModel allChartModel;
                responseResult = response.body().string();

                Gson gson = new Gson();
                try {
                    allChartModel = gson.fromJson(responseResult, AllChartModel.class);
                    callback.onAllChartLoaded(allChartModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void loadAllTopics(Context context, final DataCallback callback) {
        String url = UrlBuilder.buildType16Url(context);

        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String responseResult;
                AllChartModel allChartModel;
                responseResult = response.body().string();

                Gson gson = new Gson();
                try {
                    allChartModel = gson.fromJson(responseResult, AllChartModel.class);
                    callback.onAllChartLoaded(allChartModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * chartId is first passed through UrlBuilder.buildChartUrl. It then fills a new video list
     * the same way as loadNewMusic.
     */
    public void loadChartMusic(String chartId, final DataCallback callback) {

        String url = UrlBuilder.buildChartUrl(chartId);

        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Read outside the try, so an IOException while reading the body is not caught
                // here. Errors from parsing, a null data list or the callback are caught below.
                String responseResult = response.body().string();
                NewMusicModel newMusicModel;
                List<NewMusicModel.DataBean> dataBeans;
                try {
                    newMusicModel = new Gson().fromJson(responseResult, NewMusicModel.class);
                    dataBeans = newMusicModel.getData();

                    List<YouTubeVideoItem> videoItems = new ArrayList<YouTubeVideoItem>();

                    for (int i = 0; i < dataBeans.size(); i++) {
                        NewMusicModel.DataBean dataBean = dataBeans.get(i);
                        YouTubeVideoItem youTubeVideoItem = new YouTubeVideoItem();
                        youTubeVideoItem.setVideoUrl(dataBean.getUrl());
                        youTubeVideoItem.setVideoSinger(dataBean.getSinger());
                        youTubeVideoItem.setImageUrl(dataBean.getImg_url());
                        youTubeVideoItem.setVideoTitle(dataBean.getTitle());

                        videoItems.add(youTubeVideoItem);
                    }
                    callback.onYouTubeVideosLoaded(videoItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public void loadArtistMusic(String artistId, final DataCallback callback) {

        // The reply nests its videos under data.videolist, unlike the flat data list of the chart
        // replies.
        String url = UrlBuilder.buildArtistUrl(artistId);

        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String responseResult;
                ArtistMusicModel artistMusicModel;
                responseResult = response.body().string();

                Gson gson = new Gson();
                try {
                    artistMusicModel = gson.fromJson(responseResult, ArtistMusicModel.class);
                    // If data or videolist is missing, the caught exception means no callback is
                    // made.
                    List<YouTubeVideoItem> videoItems = new ArrayList<YouTubeVideoItem>();
                    List<ArtistMusicModel.DataBean.VideolistBean> videolistBeans = artistMusicModel.getData().getVideolist();
                    // The size is read once. The same four fields as the chart loaders are copied;
                    // the different order of the setter calls has no effect.
                    int listBeanSize = videolistBeans.size();
                    for (int i = 0; i < listBeanSize; i++) {
                        ArtistMusicModel.DataBean.VideolistBean videolistBean = videolistBeans.get(i);
                        YouTubeVideoItem youTubeVideoItem = new YouTubeVideoItem();
                        youTubeVideoItem.setVideoTitle(videolistBean.getTitle());
                        youTubeVideoItem.setImageUrl(videolistBean.getImg_url());
                        youTubeVideoItem.setVideoSinger(videolistBean.getSinger());
                        youTubeVideoItem.setVideoUrl(videolistBean.getUrl());
                        videoItems.add(youTubeVideoItem);
                    }
                    callback.onYouTubeVideosLoaded(videoItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Parses the artist catalog and passes it to onAllArtistsLoaded unchanged. Analytics is not
     * used.
     */
    public void loadAllArtists(Context context, final DataCallback callback) {

        final String url = UrlBuilder.buildType17Url(context);
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String responseResult;
                AllArtistsModel allArtistsModel;
                responseResult = response.body().string();

                Gson gson = new Gson();
                try {
                    allArtistsModel = gson.fromJson(responseResult, AllArtistsModel.class);
                    callback.onAllArtistsLoaded(allArtistsModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends clickUrl exactly as given, without UrlBuilder. The reply is parsed into the same model
     * and delivered to the same callback method as loadAllArtists.
     */
    public void loadArtistsFromUrl(String clickUrl, final DataCallback callback) {

        Request request = new Request.Builder()
                .url(clickUrl)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String responseResult;
                AllArtistsModel allArtistsModel;
                responseResult = response.body().string();

                Gson gson = new Gson();
                try {
                    allArtistsModel = gson.fromJson(responseResult, AllArtistsModel.class);
                    callback.onAllArtistsLoaded(allArtistsModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Memory and disk hits call back at once, on the caller's thread. Network results call back
     * later, on an OkHttp worker thread. If the network fetch fails, nothing is called back. If
     * dir does not exist, the disk read misses and the write in cacheBitmap fails and is printed.
     */
    public void loadBitmap(final String url, final File dir, final BitmapCallback callback) {

        if(!loadBitmapFromMemory(url, callback)) {
            if(!loadBitmapFromDisk(url, dir, callback)) {
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // Two calls for the same URL made before either finishes both miss the caches and
                // both fetch. The later write overwrites the file.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // The status code is not checked, so an error body is decoded too.
                        // decodeByteArray returns null for bytes it cannot decode, and the
                        // callback then receives null.
                        byte[] bytes = response.body().bytes();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        callback.onBitmapLoaded(bitmap);
                        // Only a decoded bitmap is cached, so a null result is fetched from the
                        // network again next time.
                        if (bitmap != null) {
                            // Caching runs after the callback, on the worker thread, so
                            // compressing and writing the file do not delay delivery.
                            cacheBitmap(url, dir, bitmap);
                        }
                        Log.v("getBitmap", "getBitmapFromUrl");
                    }
                });
            }
        }

    }

    /**
     * A hit needs both a map entry and a referent that has not been cleared. If either is missing,
     * it returns false without calling back.
     */
    private boolean loadBitmapFromMemory(String url, BitmapCallback callback) {

        SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(url);
        Bitmap bitmap = null;
        boolean isOk =  false;

        if(bitmapSoftReference != null) {
            bitmap = bitmapSoftReference.get();
        }

        if(bitmap != null) {
            callback.onBitmapLoaded(bitmap);
            isOk = true;
            Log.v("getBitmap", "getBitmapToMemory");
        }

        return isOk;

    }

    /**
     * Returns true only after decoding a non-null bitmap. A missing file, a read error or a failed
     * decode returns false, so loadBitmap falls back to the network. A hit is also put back into
     * the memory map, which refills the entry after its soft reference was cleared.
     */
    private boolean loadBitmapFromDisk(String url, File dir, BitmapCallback callback) {

        try {
            // The file name is the whole URL, encoded. For example, "http://a/b/c.jpg" gives
            // "http%3A%2F%2Fa%2Fb%2Fc.jpg", so each URL has a file of its own inside dir.
            String fileName = URLEncoder.encode(url, "UTF-8");
            File file = new File(dir, fileName);
            Bitmap bitmap = null;
            if(file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                // decodeStream returns null for a corrupt or truncated file, and that counts as a
                // miss. The next network result then overwrites the file.
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            if(bitmap != null) {
                callback.onBitmapLoaded(bitmap);
                bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
                Log.v("getBitmap", "getBitmapToCache");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Stores the bitmap in memory first, then in the file named the same way loadBitmapFromDisk
     * reads it. Both methods must encode the URL identically, or disk hits are lost.
     */
    private void cacheBitmap(String url, File dir, Bitmap bitmap) {

        bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
        try {
            String fileName = URLEncoder.encode(url, "UTF-8");
            File file = new File(dir, fileName);
            if(!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream  outputStream = new FileOutputStream(file);
            // The bitmap is re-encoded as JPEG at quality 100, whatever format the server sent.
            // The stream is opened without append, so an existing file is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            if(outputStream != null) {
                outputStream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

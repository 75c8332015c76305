/*
 * A home screen fragment that inflates its layout, runs a banner carousel, fills one interstitial
 * and three native ad slots, and builds six content sections with a refresh panel. The carousel
 * shows three built-in images on a ViewPager with an almost endless page count, and every page
 * index is reduced modulo the image count. A java.util.Timer advances it on the UI thread, touches
 * pause it and releasing restarts it. Page changes update the shared currentPosition, which picks
 * the dot to highlight and the image to give a click action. The ad requests are held by the
 * application, and each gets its listener before loadAd is called.
 */
package com.galmeLio.music.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdChoicesView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.monkey.monkey.AdResponse;
import com.monkey.monkey.MediatedName;
import com.monkey.monkey.NativeAdListener;
import com.monkey.monkey.NativeAdRequest;
import com.monkey.monkey.ResultCode;
import com.galmeLio.music.R;
import com.galmeLio.music.schema.HotArtistsSection;
import com.galmeLio.music.schema.ChartSection;
import com.galmeLio.music.schema.GenreSection;
import com.galmeLio.music.schema.MoodSection;
import com.galmeLio.music.schema.SceneSection;
import com.galmeLio.music.schema.TopicSection;
import com.galmeLio.music.activity.LunBoTuActivity;
import com.galmeLio.music.activity.MainActivity;
import com.galmeLio.music.activity.InterstitialAdPopup;
import com.galmeLio.music.app.TheApplication;
import com.galmeLio.music.service.HomePageCache;
import com.galmeLio.music.util.AdAnalyticsListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OnlineMusicFragment extends Fragment {
	
	private Handler handler;
	private ViewPager viewPager;
	private List<ImageView> bannerViews;
	private LinearLayout pointGroup;
	/**
	 * One carousel page and one indicator dot are built per id, so the length of this array sets
	 * both counts.
	 */
	private int[] bannerResIds={R.mipmap.p1,R.mipmap.p2,R.mipmap.p3};//lunboID
	/**
	 * Replaced by a new Timer on every startAutoScroll call, and cancelled on touch and in
	 * onDestroyView.
	 */
	private Timer autoScrollTimer = null;
	int pageIndex;
	/**
	 * Index of the shown image in bannerViews, from 0 to size - 1. It also marks the highlighted
	 * dot, which the next page change clears.
	 */
	int currentPosition = 0;
	private View rootView;
    private HomePageCache homePageCache;
    private LinearLayout refreshLayout;
    private RadioButton refreshButton;
    private LinearLayout contentLayout;
    
    private HotArtistsSection hotArtistsSection;
    private ChartSection chartSection;
    private GenreSection genreSection;
    private SceneSection sceneSection;
    private MoodSection moodSection;
    private TopicSection topicSection;
	private FirebaseAnalytics analytics;
	private InterstitialAdPopup adPopupDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// rootView is set first because the ad listeners and sections all look views up through it.
		rootView =inflater.inflate(R.layout.home, container, false);
		// homePageCache and analytics must exist before initSections, which calls
		// updateNetworkState.
		homePageCache = new HomePageCache(getActivity());
		handler = new Handler();
		analytics = FirebaseAnalytics.getInstance(getContext());
		initBanner();
		initAds();
        initSections();
        return rootView;
    }
	/**
	 * Each of the four requests gets its listener before loadAd runs, so the load result reaches
	 * the handlers set here. A failure only logs, so that slot's views are left as they are.
	 */
	private void initAds() {
		
		//插页广告
		TheApplication.getInstance().getInsAdRequest().setAdListener(new AdAnalyticsListener() {

			@Override
			public void onAdClicked(AdResponse adResponse) {
			}

			@Override
			public void onAdLoaded(AdResponse adResponse) {
				super.onAdLoaded(adResponse);
				Log.d("LodingActivity", "~~~~~~~~~~~~~~~onAdLoaded~~~~~~~~~~~~~~~");
				// The response is stored on the application before the popup is built and shown
				// centred over this fragment's root view; onStop dismisses it.
				TheApplication.getInstance().setAdResponse(adResponse);
				adPopupDialog = new InterstitialAdPopup(getActivity());
				adPopupDialog.showAtCenter(rootView);
			}

			@Override
			public void onAdRequestFailed(AdResponse adResponse, ResultCode otherCode, String message) {
				super.onAdRequestFailed(adResponse, otherCode, message);
				Log.d("LodingActivity", "~~~~~~~~~~~~~~~onAdFailed~~~~~~~~~~~~~~~");
			}

			@Override
			public void onAdExpanded() {
			}

			@Override
			public void onAdCollapsed() {
				Log.d("LodingActivity", "~~~~~~~~~~~~~~~onAdCollapsed~~~~~~~~~~~~~~~");
			}
		});
		TheApplication.getInstance().getInsAdRequest().loadAd();

		//banner广告
		NativeAdRequest request = TheApplication.getInstance().getHomeBannerRequest1();
		request.setAdListener(new NativeAdListener() {
			@Override
			public void onAdClicked(AdResponse adResponse) {

			}

			@Override
			public void onAdLoaded(AdResponse adResponse) {
				//容器
				Log.d("homeAd", "~~~~~~~~~~~~~~~~~~~~onload~~~~~~~~~~~~~~~~~~~~~~~~`");
				// The first native slot's views are looked up in rootView at load time, and the
				// container is made visible only once a load succeeds.
				LinearLayout adBanner = (LinearLayout) rootView.findViewById(R.id.home_ad);
				Button adButton = (Button) rootView.findViewById(R.id.home_ad_button);
				TextView adTitle = (TextView) rootView.findViewById(R.id.home_ad_title);
				ImageView adImage = (ImageView) rootView.findViewById(R.id.home_ad_image);
				LinearLayout adChoiceView = (LinearLayout) rootView.findViewById(R.id.home_native_ad_icon);

				adTitle.setText(adResponse.Title());
				adButton.setText(adResponse.ButtonStr());
				adTitle.setSelected(true);
				// For Facebook-mediated ads, the AdChoices icon replaces the one of an earlier load
				// and title, button and image are registered as the clickable parts.
				if (adResponse.getMediated() == MediatedName.Facebook) {
					adChoiceView.removeAllViews();
					adChoiceView.addView(new AdChoicesView(FacebookSdk.getApplicationContext(), adResponse.getFbNativeAd(), true));

					List<View> clickableViews = new ArrayList<>();
					clickableViews.add(adTitle);
					clickableViews.add(adButton);
					clickableViews.add(adImage);

					adResponse.fbRegisterViewList(adBanner, clickableViews);
				}

				// The image is loaded only for a non-null, non-empty URL. Otherwise adImage keeps
				// whatever it showed before.
				if ((adResponse.ImageURL() != null) && !adResponse.ImageURL().isEmpty()) {
					Picasso.with(FacebookSdk.getApplicationContext()).load(adResponse.ImageURL()).into(adImage);
				}
				adBanner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdExpanded() {

			}

			@Override
			public void onAdCollapsed() {

			}

			@Override
			public void onAdRequestFailed(AdResponse adResponse, ResultCode otherCode, String statusDescription) {
				Log.d("homeAd", "~~~~~~~~~~~~~~~~~~~~onLoadFailed~~~~~~~~~~~~~~~~~~~~~~~~`");
			}
		});
		request.loadAd();

		// The second slot works like the first, but with the "2" view ids, and it also shows the
		// separator line above it.
		NativeAdRequest request2 = TheApplication.getInstance().getHomeBannerRequest2();
		request2.setAdListener(new NativeAdListener() {
			@Override
			public void onAdClicked(AdResponse adResponse) {

			}

			@Override
			public void onAdLoaded(AdResponse adResponse) {
				//容器
				Log.d("homeAd", "~~~~~~~~~~~~~~~~~~~~onload~~~~~~~~~~~~~~~~~~~~~~~~`");
				LinearLayout adBanner = (LinearLayout) rootView.findViewById(R.id.home_ad2);
				Button adButton = (Button) rootView.findViewById(R.id.home_ad_button2);
				TextView adTitle = (TextView) rootView.findViewById(R.id.home_ad_title2);
				ImageView adImage = (ImageView) rootView.findViewById(R.id.home_ad_image2);
				LinearLayout adChoiceView = (LinearLayout) rootView.findViewById(R.id.home_native_ad_icon2);

				adTitle.setText(adResponse.Title());
				adButton.setText(adResponse.ButtonStr());
				adTitle.setSelected(true);
				if (adResponse.getMediated() == MediatedName.Facebook) {
					adChoiceView.removeAllViews();
					adChoiceView.addView(new AdChoicesView(FacebookSdk.getApplicationContext(), adResponse.getFbNativeAd(), true));

					List<View> clickableViews = new ArrayList<>();
					clickableViews.add(adTitle);
					clickableViews.add(adButton);
					clickableViews.add(adImage);

					adResponse.fbRegisterViewList(adBanner, clickableViews);
				}

				if ((adResponse.ImageURL() != null) && !adResponse.ImageURL().isEmpty()) {
					Picasso.with(FacebookSdk.getApplicationContext()).load(adResponse.ImageURL()).into(adImage);
				}
				adBanner.setVisibility(View.VISIBLE);
				//设置线
				RelativeLayout ad2_line = (RelativeLayout) rootView.findViewById(R.id.home_ad2_line);
				ad2_line.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdExpanded() {

			}

			@Override
			public void onAdCollapsed() {

			}

			@Override
			public void onAdRequestFailed(AdResponse adResponse, ResultCode otherCode, String statusDescription) {
				Log.d("homeAd", "~~~~~~~~~~~~~~~~~~~~onLoadFailed~~~~~~~~~~~~~~~~~~~~~~~~`");
			}
		});
		request2.loadAd();

		// The third slot repeats the same pattern with the "3" view ids and its own separator
		// line.
		NativeAdRequest request3 = TheApplication.getInstance().getHomeBannerRequest3();
		request3.setAdListener(new NativeAdListener() {
			@Override
			public void onAdClicked(AdResponse adResponse) {

			}

			@Override
			public void onAdLoaded(AdResponse adResponse) {
				//容器
				Log.d("homeAd", "~~~~~~~~~~~~~~~~~~~~onload~~~~~~~~~~~~~~~~~~~~~~~~`");
				LinearLayout adBanner = (LinearLayout) rootView.findViewById(R.id.home_ad3);
				Button adButton = (Button) rootView.findViewById(R.id.home_ad_button3);
				TextView adTitle = (TextView) rootView.findViewById(R.id.home_ad_title3);
				ImageView adImage = (ImageView) rootView.findViewById(R.id.home_ad_image3);
				LinearLayout adChoiceView = (LinearLayout) rootView.findViewById(R.id.home_native_ad_icon3);

				adTitle.setText(adResponse.Title());
				adButton.setText(adResponse.ButtonStr());
				adTitle.setSelected(true);
				if (adResponse.getMediated() == MediatedName.Facebook) {
					adChoiceView.removeAllViews();
					adChoiceView.addView(new AdChoicesView(FacebookSdk.getApplicationContext(), adResponse.getFbNativeAd(), true));

					List<View> clickableViews = new ArrayList<>();
					clickableViews.add(adTitle);
					clickableViews.add(adButton);
					clickableViews.add(adImage);

					adResponse.fbRegisterViewList(adBanner, clickableViews);
				}

				if ((adResponse.ImageURL() != null) && !adResponse.ImageURL().isEmpty()) {
					Picasso.with(FacebookSdk.getApplicationContext()).load(adResponse.ImageURL()).into(adImage);
				}
				adBanner.setVisibility(View.VISIBLE);
				//设置线
				RelativeLayout ad3_line = (RelativeLayout) rootView.findViewById(R.id.home_ad3_line);
				ad3_line.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdExpanded() {

			}

			@Override
			public void onAdCollapsed() {

			}

			@Override
			public void onAdRequestFailed(AdResponse adResponse, ResultCode otherCode, String statusDescription) {
				Log.d("homeAd", "~~~~~~~~~~~~~~~~~~~~onLoadFailed~~~~~~~~~~~~~~~~~~~~~~~~`");
			}
		});
		request3.loadAd();
	}

	/**
	 * 初始化 Banner LoopViewPager
	 */
	private void initBanner() {
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		pointGroup = (LinearLayout) rootView.findViewById(R.id.pointgroup);
		bannerViews = new ArrayList<>();
		// With the three ids this builds three full-screen images and three dots, and only dot 0
		// starts out selected.
		for (int i = 0; i < bannerResIds.length; i++) {
			//初始化bannerViews (图片)
			ImageView image = new ImageView(getActivity());
			image.setImageResource(bannerResIds[i]);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			bannerViews.add(image);

			//初始化 pointViews (圆点)
			ImageView pointView = new ImageView(getActivity());
			pointView.setImageResource(R.drawable.shape_point_selector);

			// Each dot is a square whose side is point_size pixels.
			int px = getResources().getDimensionPixelSize(R.dimen.point_size);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, px);

			// Only dots after the first get a left margin, so the gaps fall between dots and not
			// before the first one.
			if (i > 0) {
				layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.point_margin);
				pointView.setSelected(false);
			} else {
				pointView.setSelected(true);
			}
			pointView.setLayoutParams(layoutParams);

			pointGroup.addView(pointView);



		}

		// The adapter reports Integer.MAX_VALUE pages and maps each position onto the three
		// images, so the user can keep swiping forward.
		MyPagerAdapter adapter = new MyPagerAdapter(bannerViews);

		viewPager.setAdapter(adapter);

		// bindBannerClick here gives image 0 its click action, because currentPosition is still 0
		// until the first page change.
		initPageListener();
		bindBannerClick();
		startAutoScroll();
		initTouchPause();
	}


	/**
	 * PageChangeListener
	 */
	private void initPageListener() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				//更新点背景
				pointGroup.getChildAt(currentPosition).setSelected(false);
				// The old dot is cleared while currentPosition still holds the previous index, so
				// this order matters. Example: position 7 with 3 images gives 7 % 3 = 1, so dot 1
				// becomes selected.
				pointGroup.getChildAt(position % bannerViews.size()).setSelected(true);

				currentPosition = position % bannerViews.size();
				// After both indices are updated, the newly shown image gets its click action.
				pageIndex =  position % bannerViews.size();  //获取当前页面index

				//绑定图片点击事件
				bindBannerClick();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private void startAutoScroll() {
		// TimerTask.run executes on the Timer's background thread, so the page change is posted to
		// the UI thread through MainActivity.mainActivity.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				((Activity) MainActivity.mainActivity).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int position = viewPager.getCurrentItem();
						// One page forward each tick. With the huge page count no wrap to 0 is
						// needed, and the modulo in the adapter cycles the images.
						viewPager.setCurrentItem(position + 1);
					}
				});

			}
		};
		// A cancelled java.util.Timer cannot be scheduled again, so each restart creates a new
		// one.
		autoScrollTimer = new Timer();
		// First advance after 3000 ms, then every 4000 ms.
		autoScrollTimer.schedule(task,3000,4000);
	}

	/**
	 * 设置banner touch 监听  滑动停止，滑动开始
	 */
	private void initTouchPause(){
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN and MOVE stop auto scrolling and UP or CANCEL starts it again. Returning
				// false lets the ViewPager still handle the swipe.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN://触碰时停止检查
						// The field keeps pointing at the cancelled timer until ACTION_UP or
						// ACTION_CANCEL calls startAutoScroll.
						autoScrollTimer.cancel();
						break;
					case MotionEvent.ACTION_MOVE://触碰时停止检查
						autoScrollTimer.cancel();
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						startAutoScroll();
				}
				return false;

			}
		});
	}

	/**
	 * 为当前页面 banner 进行点击事件绑定
	 */
	private void bindBannerClick() {
		// Each call adds a listener to the image that is shown now. Because the listener reads
		// currentPosition when clicked, the image that is visible when the user taps decides the
		// action.
		ImageView view = bannerViews.get(currentPosition);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), LunBoTuActivity.class);
				// Image 0 opens LunBoTuActivity with key "Latest Music" and image 1 with "Hot
				// Music". Image 2 falls to default and opens nothing.
				switch (currentPosition){
					case 0://最新歌曲
						intent.putExtra("key","Latest Music");
						getContext().startActivity(intent);
						break;
					case 1://热门歌曲
						intent.putExtra("key","Hot Music");
						getContext().startActivity(intent);
						break;
					default :
						break;
				}

			}
		});

		// The image gets the same pause and resume touch handling as the ViewPager.
		attachTouchPause(view);
	}

	/**
	 * 触碰时暂停自动滚动，松开后重新开始
	 */

	private void attachTouchPause(ImageView imageView) {
		// Returning false leaves the event unconsumed, so the click listener set in
		// bindBannerClick still fires.
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN://触碰时停止检查
						autoScrollTimer.cancel();
						break;
					case MotionEvent.ACTION_MOVE://触碰时停止检查
						autoScrollTimer.cancel();
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						startAutoScroll();
				}
				return false;

			}
		});
	}

	public class MyPagerAdapter extends PagerAdapter {
		//展示页面数量
		@Override
		public int getCount() {
			// With an almost endless count, paging forward never reaches an end.
			return Integer.MAX_VALUE;
		}


		//数据源
		List<ImageView> pages;

		public MyPagerAdapter(List<ImageView> pages){
			this.pages = pages;
		}




		//生成指定ViweGroup中position位置下的View，
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			Log.v("ViewPagerPos",(position%pages.size())+"");

			// Positions with the same remainder share one ImageView. A View may have only one
			// parent, so it is detached from its current parent before it is added to the
			// container.
			View v = pages.get(position % pages.size());
			ViewGroup parent = (ViewGroup)v.getParent();

			if (parent!=null){
				parent.removeView(v);
			}
			container.addView(v);
			return v;
		}


		/**
		 * Nothing is removed here, so pages stay in the container until instantiateItem moves them
		 * again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		//通知Adapter执行操作后刷新视图
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself, so an identity check is enough.
			return view == object;
		}
	}


	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView starts the banner again with a new timer.
		autoScrollTimer.cancel();
	}



	/**
	 * The three panel views must be found before updateNetworkState, which toggles them, and
	 * before initRefresh, which wires refreshButton. Each section is built from the same rootView.
	 */
	public void initSections() {
	    refreshLayout = (LinearLayout) rootView.findViewById(R.id.refresh_layout_home);
	    refreshButton = (RadioButton) rootView.findViewById(R.id.refresh_radioButton);
	    contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout_hone);

        chartSection = new ChartSection(getActivity(), rootView);
        genreSection = new GenreSection(getActivity(), rootView);
        hotArtistsSection = new HotArtistsSection(getActivity(), rootView);
        sceneSection = new SceneSection(getActivity(), rootView);
        moodSection = new MoodSection(getActivity(), rootView);
        topicSection = new TopicSection(getActivity(), rootView);

        updateNetworkState();
        initRefresh();
    }


    private void updateNetworkState() {
	    // A null result from the cache shows the refresh panel, hides the content and logs
	    // "isInternet" with internet = 0. Any other result does the reverse and logs 1. The panels
	    // are set to INVISIBLE, not GONE, so they still take up space.
	    if (homePageCache.loadHomePageData() == null){
            refreshLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
			if (analytics != null) {
				Bundle data = new Bundle();
				data.putInt("internet", 0);
				analytics.logEvent("isInternet", data);
			}
        } else {
            refreshLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
			if (analytics != null) {
				Bundle data = new Bundle();
				data.putInt("internet", 1);
				analytics.logEvent("isInternet", data);
			}
        }
    }

    private void initRefresh() {
        refreshButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Start a scale animation
                        ScaleAnimation zoom = new ScaleAnimation(.5f, 1f, .5f, 1f, 1f, 1f);
                        zoom.setDuration(500L);
                        refreshButton.startAnimation(zoom);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The reload runs only on ACTION_UP, and ACTION_CANCEL does nothing.
                        // Returning true consumes every touch, so the button's own click handling
                        // never runs.
                        reloadSections();
                }
                return true;
            }
        });
    }

    private void reloadSections() {
        // The panel state is checked again once the refreshed home data has been saved.
        chartSection.fetchCharts(new Runnable() {
            @Override
            public void run() {
                updateNetworkState();
            }
        });
        // These loads take no callback, and the call below runs at once, so it reflects the cache
        // as it stood before the chart fetch finishes.
        genreSection.loadGenres();
        hotArtistsSection.loadArtists();
        sceneSection.loadScenes();
        moodSection.loadMoods();
        topicSection.loadTopics();
        updateNetworkState();
    }

    @Override
	public void onStop() {
		super.onStop();
		// Dismissing the popup on stop keeps it from staying attached after the fragment leaves
		// the screen.
		if (adPopupDialog != null && adPopupDialog.isShowing()) {
			adPopupDialog.dismiss();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Each time the fragment becomes visible, the three native slots load again, and their
		// results go to the listeners set in initAds. An exception from any of the calls is caught
		// and printed, and the later calls in the block are skipped.
		if (isVisibleToUser) {
			try {
				TheApplication.getInstance().getHomeBannerRequest1().loadAd();
				TheApplication.getInstance().getHomeBannerRequest2().loadAd();
				TheApplication.getInstance().getHomeBannerRequest3().loadAd();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}

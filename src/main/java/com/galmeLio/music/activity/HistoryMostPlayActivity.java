/*
 * Shows the play history as three featured cards for its first three entries, with the full list
 * below, and opens HistoryMenuDialog for whichever song is picked. onCreate runs initAll, whose
 * order matters. Views are looked up first, and the per-card text views are gathered into
 * index-aligned lists. The history is then loaded from HistoryLoader and bound to the adapter, and
 * only after that are the cards filled and animated in one after another. Card taps (onClick) and
 * list taps both end in playSong, which hands the whole list to PlayMusicService before showing
 * the dialog. A song's index in songs serves both as its card number and as the position passed
 * on.
 */
package com.galmeLio.music.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.galmeLio.music.R;
import com.galmeLio.music.adapter.HistoryMostPlayAdapter;
import com.galmeLio.music.dialog.HistoryMenuDialog;
import com.galmeLio.music.util.HistoryLoader;
import com.galmeLio.music.util.ShadowHelper;
import com.galmeLio.music.model.HistoryPlaySong;
import com.galmeLio.music.myview.FontTextView;
import com.galmeLio.music.service.PlayMusicService;

import java.util.ArrayList;
import java.util.List;

public class HistoryMostPlayActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private HistoryMostPlayAdapter mostPlayAdapter;
    private Toolbar toolbar;
    private LinearLayout oneListLayout;
    private LinearLayout twoListLayout;
    private LinearLayout threeListLayout;
    private HistoryLoader historyLoader;
    /**
     * The whole history as returned by HistoryLoader. The adapter, the cards and PlayMusicService
     * all share it, and all use the same index for a song.
     */
    private List<HistoryPlaySong> songs;
    private FontTextView onePlayTimes;
    private FontTextView twoPlayTimes;
    private FontTextView threePlayTimes;
    /**
     * Index i in each of these three lists is card i, filled from songs.get(i); collectTextViews
     * fixes that order.
     */
    private List<FontTextView> titleViews = new ArrayList<>();
    private List<FontTextView> playTimesViews = new ArrayList<>();
    private List<FontTextView> authorViews = new ArrayList<>();
    private FontTextView oneTitle;
    private FontTextView twoTitle;
    private FontTextView threeTitle;
    private FontTextView oneAuthor;
    private FontTextView twoAuthor;
    private FontTextView threeAuthor;
    private FontTextView top10Text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_most_play);
        initAll();
    }

    private void initAll() {
        initViews();
        collectTextViews();
        setupList();
        fillTopThree();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.history_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        oneListLayout = (LinearLayout) findViewById(R.id.one_list_layout);
        // Each of the three cards gets the same large shadow and has this activity as its click
        // listener.
        ShadowHelper.applyLargeShadow(this, oneListLayout);
        twoListLayout = (LinearLayout) findViewById(R.id.two_list_layout);
        ShadowHelper.applyLargeShadow(this, twoListLayout);
        threeListLayout = (LinearLayout) findViewById(R.id.three_list_layout);
        ShadowHelper.applyLargeShadow(this, threeListLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.history_appbar_layout);
        top10Text = (FontTextView) findViewById(R.id.top_10_text);
        onePlayTimes = (FontTextView) findViewById(R.id.one_play_times);
        twoPlayTimes = (FontTextView) findViewById(R.id.two_plat_times);
        threePlayTimes = (FontTextView) findViewById(R.id.three_play_times);
        oneTitle = (FontTextView) findViewById(R.id.one_title);
        // Titles are marked selected because a TextView only scrolls a marquee ellipsis while
        // selected, which lets long titles scroll.
        oneTitle.setSelected(true);
        twoTitle = (FontTextView) findViewById(R.id.two_title);
        twoTitle.setSelected(true);
        threeTitle = (FontTextView) findViewById(R.id.three_title);
        threeTitle.setSelected(true);
        oneAuthor = (FontTextView) findViewById(R.id.one_author);
        twoAuthor = (FontTextView) findViewById(R.id.two_author);
        threeAuthor = (FontTextView) findViewById(R.id.three_author);
        recyclerView = (RecyclerView) findViewById(R.id.rmp_a_list);
        oneListLayout.setOnClickListener(this);
        twoListLayout.setOnClickListener(this);
        threeListLayout.setOnClickListener(this);
    }

    /**
     * Must run after initViews, or null references would be stored. The add order makes index 0, 1
     * and 2 mean cards one, two and three.
     */
    private void collectTextViews() {
        playTimesViews.add(onePlayTimes);
        playTimesViews.add(twoPlayTimes);
        playTimesViews.add(threePlayTimes);
        titleViews.add(oneTitle);
        titleViews.add(twoTitle);
        titleViews.add(threeTitle);
        authorViews.add(oneAuthor);
        authorViews.add(twoAuthor);
        authorViews.add(threeAuthor);
    }

    private void setupList() {
        historyLoader = new HistoryLoader(this);
        // The adapter receives the same list object kept in songs, so both read one order.
        songs = historyLoader.getHistory();
        mostPlayAdapter = new HistoryMostPlayAdapter(this, songs);
        recyclerView.setAdapter(mostPlayAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mostPlayAdapter.setOnItemClickListener(new HistoryMostPlayAdapter.HistoryItemClickListener() {
            @Override
            public void onItemClick(HistoryPlaySong song, HistoryMostPlayAdapter.ViewHolder viewHolder, int position) {
                // The adapter position is passed on unchanged, just like a card's index.
                playSong(song, position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With more than three songs, every card has a song. Otherwise each card checks the size
        // first, so a card without a song ignores taps. With 2 songs, tapping card three tests 2 >
        // 2, which is false, so nothing happens. Exactly 3 songs goes to the else branch, and all
        // three checks pass.
        if (songs.size() > 3) {
            switch (v.getId()) {
                case R.id.one_list_layout:
                    playSong(songs.get(0), 0);
                    break;
                case R.id.two_list_layout:
                    playSong(songs.get(1), 1);
                    break;
                case R.id.three_list_layout:
                    playSong(songs.get(2), 2);
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.one_list_layout:
                    if (songs.size() > 0) {
                        playSong(songs.get(0), 0);
                    }
                    break;
                case R.id.two_list_layout:
                    if (songs.size() > 1) {
                        playSong(songs.get(1), 1);
                    }
                    break;
                case R.id.three_list_layout:
                    if (songs.size() > 2) {
                        playSong(songs.get(2), 2);
                    }
                    break;
            }
        }
    }

    private void playSong(HistoryPlaySong song, int position) {
        // These static fields are set before the dialog is shown. That way the list that position
        // indexes into, and the "history" source, are already in place when the dialog acts.
        PlayMusicService.setHistoryList(songs);
        PlayMusicService.playSource = "history";
        // The dialog is built on this activity and given the song together with its index.
        HistoryMenuDialog menuDialog = new HistoryMenuDialog(HistoryMostPlayActivity.this, song, position);
        menuDialog.show();
    }

    private void fillTopThree() {
        Log.v("songsSize", songs.size() + "");
        // Same split as onClick. With 0 songs no card text is set and the layout's own text
        // remains; with 1 or 2 songs only those cards are filled.
        if (songs.size() > 3) {
            for (int i = 0; i < 3; i++) {
                titleViews.get(i).setText(songs.get(i).getSongName());
                // Appending "" turns the count into a String, so setText shows it as text.
                playTimesViews.get(i).setText(songs.get(i).getPlayTimes() + "");
                authorViews.get(i).setText(songs.get(i).getAuthor());
            }
        } else {
            if (songs.size() > 0) {
                titleViews.get(0).setText(songs.get(0).getSongName());
                playTimesViews.get(0).setText(songs.get(0).getPlayTimes() + "");
                authorViews.get(0).setText(songs.get(0).getAuthor());
            }
            if (songs.size() > 1) {
                titleViews.get(1).setText(songs.get(1).getSongName());
                playTimesViews.get(1).setText(songs.get(1).getPlayTimes() + "");
                authorViews.get(1).setText(songs.get(1).getAuthor());
            }
            if (songs.size() > 2) {
                titleViews.get(2).setText(songs.get(2).getSongName());
                playTimesViews.get(2).setText(songs.get(2).getPlayTimes() + "");
                authorViews.get(2).setText(songs.get(2).getAuthor());
            }
        }
        // Runs even with no songs, so all three cards animate in regardless of how many were
        // filled.
        playEnterAnimations();
    }

    private void playEnterAnimations() {
        // Each card becomes VISIBLE only when its own animation starts, so later cards keep their
        // layout visibility until their turn.
        AnimatorSet oneAnimator = createEnterAnimation(oneListLayout);
        oneAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                oneListLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet twoAnimator = createEnterAnimation(twoListLayout);
        twoAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                twoListLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        AnimatorSet threeAnimator = createEnterAnimation(threeListLayout);
        threeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                threeListLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // setDuration on the set gives each child 600 ms. The two before calls chain one, two,
        // three, so the cards enter in sequence over about 1800 ms.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(600);
        set.play(oneAnimator).before(twoAnimator);
        set.play(twoAnimator).before(threeAnimator);
        set.start();

    }

    private AnimatorSet createEnterAnimation(final LinearLayout layout) {
        // Slides translationY from 100 px to 0. The OvershootInterpolator carries it slightly past
        // 0, upward, before it settles at 0.
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(100, 0);
        slideAnimator.setInterpolator(new OvershootInterpolator());
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float y = (float) valueAnimator.getAnimatedValue();
                layout.setTranslationY(y);
            }
        });
        // Fades alpha from 0 to 1, running alongside the slide because of with().
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0, 1);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                layout.setAlpha(alpha);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(slideAnimator).with(fadeAnimator);
        return set;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

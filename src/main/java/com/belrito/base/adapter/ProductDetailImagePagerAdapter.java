/*
 * Builds one page per media item: an image loaded with Glide, or a video page with its own
 * ExoPlayer. A player stays in players from page creation until that page is destroyed, where it
 * is released; pausePlayers pauses the players still held. A one-item list posts an event to hide
 * the pager indicator, and the fullscreen button posts the media with the current playback
 * position.
 */
package com.belrito.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.belrito.base.R;
import com.belrito.base.model.Media;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

import event.HidePagerIndicatorEvent;
import event.VideoFullscreenEvent;
import org.greenrobot.eventbus.EventBus;

/** The product's media pages: images, and videos each with its own player and a fullscreen button. */
public class ProductDetailImagePagerAdapter extends PagerAdapter {
    public final List<Media> mediaList;
    public final List<ExoPlayer> players = new ArrayList<>();
    private final boolean autoPlay;
    private final float volume;

    public ProductDetailImagePagerAdapter(List<Media> mediaList, boolean autoPlay, float volume) {
        this.mediaList = mediaList;
        this.autoPlay = autoPlay;
        this.volume = volume;
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Posted on every instantiate call while the list has exactly one item, not only once.
        if (getCount() == 1) {
            EventBus.getDefault().post(new HidePagerIndicatorEvent());
        }
        Media media = mediaList.get(position);
        View page;
        if (media.isVideo()) {
            page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_media_video, container, false);
            ExoPlayer player = new ExoPlayer.Builder(container.getContext()).build();
            player.setMediaItem(MediaItem.fromUri(media.getUrl()));
            // Volume and autoPlay are fixed for the adapter's life and apply to every video page.
            player.setVolume(volume);
            player.setPlayWhenReady(autoPlay);
            player.prepare();
            players.add(player);
            ((PlayerView) page.findViewById(R.id.video_player)).setPlayer(player);
            page.findViewById(R.id.fullscreen).setOnClickListener(v ->
                    EventBus.getDefault().post(new VideoFullscreenEvent(media, player.getCurrentPosition())));
        } else {
            page = new ImageView(container.getContext());
            Glide.with(container).load(media.getUrl()).into((ImageView) page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        container.removeView(page);
        // Image pages are bare ImageViews, so findViewById finds no player view there and only
        // video pages release a player.
        PlayerView playerView = page.findViewById(R.id.video_player);
        if (playerView != null) {
            players.remove(playerView.getPlayer());
            // The player is dropped from players before release, so pausePlayers never reaches a
            // released player.
            playerView.getPlayer().release();
        }
    }

    public void pausePlayers() {
        for (ExoPlayer player : players) {
            player.pause();
        }
    }
}

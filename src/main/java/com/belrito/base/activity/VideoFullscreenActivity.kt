/*
 * Owns one ExoPlayer for its whole lifetime: built in onCreate, shown in a PlayerView that fills
 * the screen, and released in onDestroy.
 */
package com.belrito.base.activity

import android.content.Intent
import android.os.Bundle
import com.belrito.base.model.Media
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView

/** Plays the "media" video from "media_position"; on leaving, returns the position reached as "media_position". */
class VideoFullscreenActivity : BelritoBaseActivity() {
    private lateinit var player: ExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        player = ExoPlayer.Builder(this).build()
        setContentView(PlayerView(this).also { it.player = player })
        // The media extra must be a Media; anything else fails the cast.
        player.setMediaItem(MediaItem.fromUri((intent.getSerializableExtra("media") as Media).url))
        player.seekTo(intent.getLongExtra("media_position", 0))
        player.playWhenReady = true
        player.prepare()
    }

    override fun finish() {
        // finish runs before onDestroy releases the player, so currentPosition still reports the
        // point reached.
        setResult(RESULT_OK, Intent().putExtra("media_position", player.currentPosition))
        super.finish()
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }
}

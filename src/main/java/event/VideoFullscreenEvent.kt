/*
 * An event carrying a Media item and a playback position as a Long.
 */
package event

import com.belrito.base.model.Media

class VideoFullscreenEvent(val media: Media, val position: Long)

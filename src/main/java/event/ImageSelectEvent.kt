/*
 * An event carrying an image URL, which may be null.
 */
package event

class ImageSelectEvent(val url: String?)

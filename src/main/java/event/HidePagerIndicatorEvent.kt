/*
 * A data-free event class; its type alone is the signal.
 */
package event

class HidePagerIndicatorEvent

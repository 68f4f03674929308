/*
 * A data-free event class; receiving it is the whole message.
 */
package events

class RefreshEvent

/*
 * A signal with no fields: receivers learn only that it happened.
 */
package updates

class ItemUpdateEvent

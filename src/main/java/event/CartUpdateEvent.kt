/*
 * An EventBus event with no data, posted after an item is added to the cart.
 */
package event

class CartUpdateEvent

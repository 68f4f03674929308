/*
 * An event carrying the chosen Variant, which cannot be null.
 */
package event

import model.Variant

class VariantSelectEvent(val variant: Variant)

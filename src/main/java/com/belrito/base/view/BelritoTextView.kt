/*
 * A TextView with setters for typeface and letter spacing; setFont applies only the typeface and
 * does nothing with its context argument.
 */
package com.belrito.base.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

class BelritoTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    fun setFont(context: Context?, typeface: Typeface?) {
        setTypeface(typeface)
    }

    fun setSpacing(spacing: Float) {
        letterSpacing = spacing
    }
}

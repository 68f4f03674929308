// Stand-in for the Skeleton library: shows 10 non-clickable placeholder rows, then puts the real adapter back.
package com.ethanhua.skeleton

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class Skeleton {
    companion object {
        @JvmStatic fun bind(recyclerView: RecyclerView) = RecyclerViewSkeletonScreen.Builder(recyclerView)
    }
}

class RecyclerViewSkeletonScreen private constructor(private val rv: RecyclerView, private val real: RecyclerView.Adapter<*>?) {
    fun hide() { rv.adapter = real }

    class Builder(private val rv: RecyclerView) {
        private var real: RecyclerView.Adapter<*>? = null
        private var layout = 0
        fun adapter(a: RecyclerView.Adapter<*>?) = apply { real = a }
        fun load(@LayoutRes layout: Int) = apply { this.layout = layout }
        fun show(): RecyclerViewSkeletonScreen {
            val l = layout
            // Plain inflated rows with no shimmer, unlike the library, which shimmers by default
            // and animates them.
            rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 10
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(l, parent, false).apply { isClickable = false }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
            return RecyclerViewSkeletonScreen(rv, real)
        }
    }
}

/*
 * Binds products to cells inflated from item_product_theme3, setting the title and formatted price
 * and loading the image with Glide. Tapping a cell opens Theme3ProductDetailActivity with the
 * product's shopifyId as "productId". The items list is public, so CategoryListCallback can swap
 * it out. It then calls notifyDataSetChanged so the grid redraws.
 */
package com.belrito.theme3.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrito.theme3.R;
import com.belrito.theme3.activity.Theme3ProductDetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

import model.Product;

/** The product grid: each product's image, title and price. */
public class Theme3ItemListAdapter extends RecyclerView.Adapter<Theme3ItemListAdapter.ItemHolder> {
    private final Context context;
    public List<Product> items;

    public Theme3ItemListAdapter(Context context, List<Product> items, String source) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_product_theme3, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Product product = items.get(position);
        holder.title.setText(product.getTitle());
        holder.price.setText(product.getFormattedPrice());
        Glide.with(context).load(product.getImageUrl()).into(holder.image);
        // The listener is set again on every bind, so a recycled cell opens the product it now
        // shows rather than the one it held before.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(
                new Intent(v.getContext(), Theme3ProductDetailActivity.class).putExtra("productId", product.getShopifyId())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three views once per cell, so binding does not search the layout again.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView price;

        ItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.productIv);
            title = view.findViewById(R.id.productTitleTv);
            price = view.findViewById(R.id.productPriceTv);
        }
    }
}

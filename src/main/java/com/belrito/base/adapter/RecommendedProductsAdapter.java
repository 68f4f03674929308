/*
 * Binds a fixed list of products into inflated cards showing image, title and price; the list is
 * held as given, and its size sets the item count. A tap on a card starts the product detail page,
 * passing the product's Shopify id as the productId extra.
 */
package com.belrito.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrito.base.R;
import com.belrito.theme3.activity.Theme3ProductDetailActivity;
import com.bumptech.glide.Glide;

import java.util.List;

import model.Product;

/** A row of products; a tap opens the product's page. */
public class RecommendedProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Product> items;

    public RecommendedProductsAdapter(Context context, List<Product> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommended_product, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Product product = items.get(position);
        View view = holder.itemView;
        // Glide loads into the card's image view, so a recycled card gets the new product's URL.
        Glide.with(context).load(product.getImageUrl()).into((ImageView) view.findViewById(R.id.productIv));
        ((TextView) view.findViewById(R.id.productTitleTv)).setText(product.getTitle());
        ((TextView) view.findViewById(R.id.productPriceTv)).setText(product.getFormattedPrice());
        // The listener is set again on each bind, so a recycled card opens the product now shown
        // on it.
        view.setOnClickListener(v -> context.startActivity(new Intent(context, Theme3ProductDetailActivity.class).putExtra("productId", product.getShopifyId())));
    }
}

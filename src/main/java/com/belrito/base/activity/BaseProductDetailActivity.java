/*
 * Subclasses call these helpers while filling the product page. The helpers read stored theme and
 * app settings from the default Realm, or hand a URI or text to another app through an intent.
 * Beyond the request queue and a main-thread handler, no state is kept. Event bus registration is
 * paired across onStart and onStop, so subscriber methods in subclasses miss events posted while
 * the page is stopped.
 */
package com.belrito.base.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.belrito.base.R;
import com.belrito.base.view.BelritoTextView;

import java.util.List;

import io.realm.Realm;
import model.Product;
import org.greenrobot.eventbus.EventBus;
import sizechart.SizeChart;
import util.CommonFunctions;
import util.RealmHelper;

/** The product page's shared parts; it receives the page's events while started. */
public class BaseProductDetailActivity extends BelritoBaseActivity {
    protected RequestQueue requestQueue;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregisters before super.onStop, mirroring the registration made after super.onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    protected void setupViews() {
        getWindow().setStatusBarColor(CommonFunctions.getThemeColor());
    }

    protected void updateLayout() {
        getWindow().getDecorView().requestLayout();
    }

    /** Shows "N payments of X" when the theme splits prices into N > 1 instalments. */
    protected void updatePrice(LinearLayout layout, double amount, String currencyCode, BelritoTextView title, ImageView image) {
        // With a count of 3 and an amount of 30, the title gets 3 and the price 10 formatted in
        // the given currency. A count of 0 or 1 hides the row.
        int count = RealmHelper.getThemeConfig(Realm.getDefaultInstance()).getInstalmentCount();
        layout.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        if (count > 1) {
            title.setText(getString(R.string.instalment, count, Product.formatPrice(amount / count, currencyCode)));
        }
    }

    protected void setupDescription(Product product, WebView webView, ViewGroup layout) {
        // A null base URL with text/html and utf-8 renders the description markup as a page; the
        // view is added to the layout after loading starts.
        webView.loadDataWithBaseURL(null, product.getDescription(), "text/html", "utf-8", null);
        layout.addView(webView);
    }

    /** The page id held by the product's metafield namespace.key, or "". */
    public String resolveMetafieldPage(Product product, String namespace, String key) {
        // The first metafield matching both namespace and key wins; later duplicates are ignored.
        for (Product.Metafield metafield : product.getMetafields()) {
            if (namespace.equals(metafield.getNamespace()) && key.equals(metafield.getKey())) {
                return metafield.getValue();
            }
        }
        return "";
    }

    protected void sizeChart(SizeChart sizeChart) {
        // The size chart URL opens in whichever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sizeChart.getUrl())));
    }

    protected String joinNames(List<String> names) {
        // For example, [S, M] becomes "S,M", with no space after the comma.
        return TextUtils.join(",", names);
    }

    /** Shares the app link that opens this product. */
    protected void shareProduct(Product product) {
        // appendQueryParameter encodes the Shopify id, so ids containing reserved characters
        // survive in the link.
        Uri link = Uri.parse("https://belrito.app.link/open").buildUpon().appendQueryParameter("productId", product.getShopifyId()).build();
        // The shared text is the title, a space, and then the link.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, product.getTitle() + " " + link);
        startActivity(Intent.createChooser(send, product.getTitle()));
    }

    protected void openFeedback() {
        // Builds a mailto URI from the feedback address in app settings. ACTION_SENDTO limits the
        // choice to apps that handle that scheme.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + RealmHelper.getAppSettings(Realm.getDefaultInstance()).getFeedbackEmail())));
    }

    public Context currentContext() {
        return this;
    }

    /**
     * Bound to the main looper, so work posted to it runs on the UI thread.
     */
    public Handler handler() {
        return handler;
    }

    /** Ends the opening animation: the pager comes back and the image over it goes. */
    protected void startAnimation() {
        // Fades the pager in over 300 ms, while the cover image disappears at once without fading.
        findViewById(R.id.image_pager).animate().alpha(1f).setDuration(300);
        findViewById(R.id.animationImage).setVisibility(View.GONE);
    }
}

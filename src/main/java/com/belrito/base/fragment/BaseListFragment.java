/*
 * Holds the list state that product-list fragments share: the menu, category and filter read from
 * the arguments in onCreate, plus the page token and size, sort choice and adapters. buildSortList
 * supplies the options a sort view shows. loadFilteredProducts asks ProductRequests for a page,
 * and CategoryListCallback writes the results back into this fragment's fields. Arguments must be
 * set before onCreate runs, because getArguments() is read there without a null check.
 */
package com.belrito.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrito.base.R;
import com.belrito.base.adapter.CommonSortListAdapter;
import com.belrito.theme3.fragment.Theme3CategoryFragment;

import java.util.ArrayList;
import java.util.List;

import handlers.CategoryListCallback;
import model.Product;
import models.SortOption;
import network.ProductRequests;
import util.CommonFunctions;
import utils.QuickSortListener;

public class BaseListFragment extends BaseFragment {
    public String menuId;
    public String categoryId;
    /** A product search text narrowing the list (the "filter" argument); null lists everything. */
    public String filter;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public SortOption sortKey;
    public CommonSortListAdapter sortListAdapter;
    /**
     * Token of the next page to fetch; null means the first page, and CategoryListCallback reads
     * it when the callback is built.
     */
    public String pageToken;
    public int pageNumber;
    public int pageSize = ProductRequests.PAGE_SIZE;
    public TextView filterTextView;
    public List<Product> searchResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuId = getArguments().getString("menuId");
        categoryId = getArguments().getString("categoryId");
        filter = getArguments().getString("filter");
    }

    public Context getAppContext() {
        return getActivity();
    }

    /**
     * True only when the arguments carried a "filter" string; an empty string still counts as
     * filter mode.
     */
    public boolean isFilterMode() {
        return filter != null;
    }

    /**
     * Tints the view only in filter mode; otherwise the view keeps whatever colour it had.
     */
    public void applyFilterStyle(TextView view) {
        if (isFilterMode()) {
            view.setTextColor(CommonFunctions.getThemeColor());
        }
    }

    /** The sort options; the first is the list's own order: best selling for all products, relevance for a search. */
    public List<SortOption> buildSortList(boolean allProducts, boolean search) {
        List<SortOption> list = new ArrayList<>();
        // Search takes precedence over allProducts when both are true.
        if (search) {
            list.add(new SortOption(getString(R.string.sort_relevance), "RELEVANCE", false));
        } else if (allProducts) {
            list.add(new SortOption(getString(R.string.sort_best_selling), "BEST_SELLING", false));
        } else {
            list.add(new SortOption(getString(R.string.sort_featured), "COLLECTION_DEFAULT", false));
        }
        // Both price options share the key "PRICE" and differ only in the reverse flag: low to
        // high is false, high to low is true.
        list.add(new SortOption(getString(R.string.sort_price_low), "PRICE", false));
        list.add(new SortOption(getString(R.string.sort_price_high), "PRICE", true));
        list.add(new SortOption(getString(R.string.sort_newest), "CREATED_AT", true));
        return list;
    }

    /** Loads the products matching the filter; reset starts again from the first page. */
    public void loadFilteredProducts(View progressBar, boolean reset, SortOption sort, QuickSortListener listener) {
        progressBar.setVisibility(View.VISIBLE);
        // The token is cleared before the callback is built on the next line, so
        // CategoryListCallback treats the response as a first page and replaces the list instead
        // of appending to it.
        if (reset) {
            pageToken = null;
        }
        // The callback needs this fragment to be a Theme3CategoryFragment, and the cast throws
        // ClassCastException on any other subclass. The progress bar shown above is hidden again
        // by the callback.
        ProductRequests.INSTANCE.loadProducts(getActivity(), pageToken, sort, new CategoryListCallback((Theme3CategoryFragment) this), filter);
    }
}

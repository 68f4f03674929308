/*
 * Tracks which value is chosen for each product option and finds the variant matching all of them,
 * keeping the price, stock and add-to-cart views in step. The caller must assign the public view
 * fields before any selection, because showing a variant writes to them. selectInitialVariant
 * seeds the choices. Block rows and dropdowns both pass picks to choose, which redraws every
 * registered block row and then either shows and announces the matching variant on the event bus
 * or clears the selection and posts a deselect event.
 */
package com.belrito.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrito.base.view.BelritoTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import event.ImageSelectEvent;
import event.VariantDeselectEvent;
import event.VariantSelectEvent;
import model.Product;
import model.SelectedOption;
import model.Variant;
import model.VariantType;
import org.greenrobot.eventbus.EventBus;
import util.CommonFunctions;

/** Variant selection: one value per option, the variant having all chosen values, and the views that show it. */
public class CommonVariant {
    public final Context context;
    public final Product product;
    public BelritoTextView addToCartButton;
    public BelritoTextView salePriceText;
    public BelritoTextView unitPriceText;
    public BelritoTextView priceText;
    public BelritoTextView variantQuantityText;
    public ImageView variantQuantityImage;
    public BelritoTextView vendorText;
    public boolean hasStockMessage;
    public View stockLayout;
    public String selectorType;
    public Variant selectedVariant;
    /**
     * Maps each option name to its chosen value; rows, dropdowns and variant matching all read
     * this same state.
     */
    private final HashMap<String, String> chosen = new HashMap<>();
    /**
     * Every block row adapter bound so far; they are all redrawn together whenever any choice
     * changes.
     */
    private final List<RecyclerView.Adapter<?>> rows = new ArrayList<>();

    public CommonVariant(Context context, Product product) {
        this.context = context;
        this.product = product;
    }

    /** The first variant for sale, else the first one; its events go out once onCreate is done and the page is registered. */
    public void selectInitialVariant() {
        // Needs at least one variant, since get(0) on an empty list throws. When no variant is for
        // sale, the first one is kept.
        Variant initial = product.getVariants().get(0);
        for (Variant variant : product.getVariants()) {
            if (variant.isAvailableForSale()) {
                initial = variant;
                break;
            }
        }
        for (SelectedOption option : initial.getSelectedOptions()) {
            chosen.put(option.getName(), option.getValue());
        }
        // A final copy for the lambda below, because initial is reassigned inside the loop.
        Variant first = initial;
        // show runs at once, so the price, stock and button views are filled before the deferred
        // events reach any subscriber.
        show(first);
        new Handler(Looper.getMainLooper()).post(() -> announce(first));
    }

    /** Binds a block row: one tappable value per option value, the chosen one in the theme colour. */
    public void onVariantTypeLoaded(RecyclerView recycler, VariantType type, ViewGroup container, View row) {
        // The adapter reads chosen on each bind, so a notifyDataSetChanged call from choose is
        // enough to move the highlight.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return type.getValues().size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(context);
                // Gives 12 dp of horizontal padding and 6 dp of vertical padding around each
                // value.
                int padding = CommonFunctions.dpToPx(context, 12);
                view.setPadding(padding, padding / 2, padding, padding / 2);
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                TextView view = (TextView) holder.itemView;
                String value = type.getValues().get(position);
                view.setText(value);
                // Only the value equal to this option's chosen value gets the theme colour; every
                // other value is gray.
                view.setTextColor(value.equals(chosen.get(type.getName())) ? CommonFunctions.getThemeColor() : Color.GRAY);
                view.setOnClickListener(v -> choose(type.getName(), value));
            }
        };
        // Registered in rows before it is attached, so later choices in any row redraw it.
        rows.add(adapter);
        recycler.setAdapter(adapter);
        container.addView(row);
    }

    /** One labelled dropdown per option, showing the initial variant's values. */
    public void createDropdownVariants(ViewGroup layout) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        layout.addView(column);
        // Selecting first fills chosen, so each spinner below can start on the initial variant's
        // value for its option.
        selectInitialVariant();
        for (VariantType type : product.getVariantTypes()) {
            TextView label = new TextView(context);
            label.setText(type.getName());
            Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
            spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, type.getValues()));
            spinner.setSelection(type.getValues().indexOf(chosen.get(type.getName())));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A report of the value already chosen, such as the spinner's own initial
                    // selection, is ignored so it does not re-run the match and re-announce the
                    // variant.
                    if (!type.getValues().get(position).equals(chosen.get(type.getName()))) {
                        choose(type.getName(), type.getValues().get(position));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            column.addView(label);
            column.addView(spinner);
        }
    }

    private void choose(String name, String value) {
        chosen.put(name, value);
        for (RecyclerView.Adapter<?> row : rows) {
            row.notifyDataSetChanged();
        }
        // The first variant whose option values all equal the chosen ones wins. For example, with
        // Size=M and Color=Red chosen, a variant with M and Red matches, while one with M and Blue
        // does not.
        for (Variant variant : product.getVariants()) {
            boolean matches = true;
            for (SelectedOption option : variant.getSelectedOptions()) {
                // With &=, checking continues past a mismatch. An option name missing from chosen
                // gives null, which never equals a value, so the variant fails.
                matches &= option.getValue().equals(chosen.get(option.getName()));
            }
            if (matches) {
                select(variant);
                return;
            }
        }
        // No variant has this combination, so nothing is selected and the button is disabled,
        // while the price and stock views keep the last variant's text.
        selectedVariant = null;
        showAvailable(false);
        EventBus.getDefault().post(new VariantDeselectEvent());
    }

    private void select(Variant variant) {
        show(variant);
        announce(variant);
    }

    private void show(Variant variant) {
        // Also used by selectInitialVariant, where no events are sent, so this only updates state
        // and views.
        selectedVariant = variant;
        vendorText.setText(product.getVendor());
        salePriceText.setText(variant.getFormattedPrice());
        priceText.setText(variant.getFormattedCompareAtPrice());
        // The compare-at price shows only when its formatted text is non-empty; the unit price
        // below follows the same rule.
        priceText.setVisibility(TextUtils.isEmpty(variant.getFormattedCompareAtPrice()) ? View.GONE : View.VISIBLE);
        unitPriceText.setText(variant.getFormattedUnitPrice());
        unitPriceText.setVisibility(TextUtils.isEmpty(variant.getFormattedUnitPrice()) ? View.GONE : View.VISIBLE);
        // Sold out always shows; a variant's stock note only when some variant has one.
        String stock = !variant.isAvailableForSale() ? context.getString(R.string.sold_out) : hasStockMessage ? variant.getStockNote() : null;
        variantQuantityText.setText(stock);
        // The stock row hides when the text is null or empty, for example for an available variant
        // while hasStockMessage is false.
        stockLayout.setVisibility(TextUtils.isEmpty(stock) ? View.GONE : View.VISIBLE);
        showAvailable(variant.isAvailableForSale());
    }

    private void announce(Variant variant) {
        // Posts two events in order: first the variant, then its image URL.
        EventBus.getDefault().post(new VariantSelectEvent(variant));
        EventBus.getDefault().post(new ImageSelectEvent(variant.getImageUrl()));
    }

    private void showAvailable(boolean available) {
        addToCartButton.setEnabled(available);
        // Half alpha marks the disabled state, and the label switches to sold out.
        addToCartButton.setAlpha(available ? 1f : 0.5f);
        addToCartButton.setText(available ? R.string.add_to_cart : R.string.sold_out);
    }
}

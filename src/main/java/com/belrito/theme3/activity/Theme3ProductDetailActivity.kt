/*
 * Shows one product's detail screen. onCreate loads the product from the default Realm by the
 * "productId" extra and finishes if it is absent. It then binds the views and builds the
 * description, variant selector, size chart, recommended and recently viewed rows, reviews and the
 * customization entry. Network work starts asynchronously, and its results arrive through callback
 * objects that are handed this activity. CommonVariant is given the price, stock, vendor and
 * add-to-cart views that variant changes affect, and EventBus subscriber methods handle variant
 * selection, image selection, quick add, indicator hiding and fullscreen video. onResume reports a
 * product view to the analytics integrations it checks, and onPause, onStop and onDestroy pause or
 * release the description WebView and media players.
 */
package com.belrito.theme3.activity

import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import action.QuickAddEvent

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.airbnb.lottie.LottieAnimationView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fatboyindustrial.gsonjodatime.Converters
import com.fatboyindustrial.gsonjodatime.DateTimeConverter
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.GsonBuilder
import com.belrito.BelritoApplication
import com.belrito.base.CommonVariant
import com.belrito.base.R as BaseR
import com.belrito.base.activity.BaseProductDetailActivity
import com.belrito.base.activity.VideoFullscreenActivity
import com.belrito.base.adapter.ProductDetailImagePagerAdapter
import com.belrito.base.adapter.RecommendedProductsAdapter
import com.belrito.base.model.Media
import com.belrito.base.util.ActivityFunction
import com.belrito.base.view.BelritoTextView
import com.belrito.base.view.ShopneyChatButton
import com.belrito.base.view.ShopneyFavoriteView
import com.belrito.theme3.R
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

import detail.AddToCartClickListener
import detail.CustomizeClickListener
import detail.KiwiSizeChartCallback
import detail.MinusClickListener
import detail.PlusClickListener
import detail.RecommendedProductsCallback
import detail.ReviewCallback
import detail.SummaryLayoutListener

import event.CartUpdateEvent
import event.HidePagerIndicatorEvent
import event.ImageSelectEvent
import event.VariantDeselectEvent
import event.VariantSelectEvent
import event.VideoFullscreenEvent

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.CurrencyType
import io.realm.Realm
import io.swagger.client.api.IntegrationEndpointsApi
import io.swagger.client.model.ThemeConfigDTO

import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

import klaviyo.KlaviyoProductProperties

import kotlin.jvm.internal.Ref

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import model.FontType
import model.Integration
import model.Product
import model.ReviewRequest
import model.SizeChartListType
import model.Variant
import model.VariantStockInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import pagequery.TabPageQuery

import productdetail.FavoriteClickListener
import productdetail.KiwiErrorListener
import productdetail.KiwiResponseListener
import productdetail.PageDescriptionCallback
import productdetail.PageServicesCompletion
import productdetail.TabPagesCallback

import recommendquery.RecommendedProductsQuery

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

import service.PageService
import service.RecommendedGraphCallback
import service.ReviewApiCallback
import service.TabPageGraphCallback

import sizechart.SizeChart

import util.AddToCartAnimationListener
import util.AnalyticsManager
import util.CommonFunctions
import util.ProductMediaHelper
import util.RealmHelper

import tracking.CustomerProperties
import tracking.EventTracker

/**
 * Most view fields stay null until setupViews and onCreate have run. Later code dereferences them
 * with !!, so the event handlers and lifecycle methods assume onCreate got past the product
 * lookup.
 */
@ActivityFunction
class Theme3ProductDetailActivity : BaseProductDetailActivity() {
    var imagePager: ViewPager? = null
    var pagerIndicator: ScrollingPagerIndicator? = null
    var productId: String? = null
    var descriptionWebView: WebView? = null
    var product: Product? = null
    /**
     * Request code checked in onActivityResult. A result with this code and RESULT_OK relayouts
     * the screen and restores the scroll position.
     */
    var productEditRequest = 1
    var productInfoTabs: LinearLayout? = null
    var variantLayout: FrameLayout? = null
    var imageRootLayout: FrameLayout? = null
    var variantBackground: ViewGroup? = null
    /**
     * Set by onVariantSelectEvent and cleared by onVariantDeselectEvent. Null means no variant is
     * currently chosen.
     */
    var selectedVariant: Variant? = null
    var detailScroll: NestedScrollView? = null
    var summaryLayout: ViewGroup? = null
    var addToCartRoot: ViewGroup? = null
    var addToCartAnimation: LottieAnimationView? = null
    var favoriteView: ShopneyFavoriteView? = null
    var pendingRefresh = false
    var reviewRequest: ReviewRequest? = null

    var customizeText: BelritoTextView? = null
    var customizeIcon: ImageView? = null
    var customizeLayout: LinearLayout? = null

    //Recommended
    var relatedProductsRecycler: RecyclerView? = null
    var relatedLayoutManager: LinearLayoutManager? = null
    var relatedAdapter: RecommendedProductsAdapter? = null
    /**
     * The same list instance is passed to relatedAdapter when it is created, so this is the list
     * the recommended row is built from.
     */
    var recommendedProducts: ArrayList<Product> = ArrayList<Product>()
    var recommendedTitle: BelritoTextView? = null
    var noRecommendedView: View? = null
    /**
     * Read once when the activity object is constructed, before onCreate runs, from the theme
     * config in the default Realm. When true, onCreate hides the quantity row and its divider.
     */
    var hideQuantity = RealmHelper.getThemeConfig(Realm.getDefaultInstance()).isQuantityHidden()
    /**
     * Built in onCreate. Its hasStockMessage flag is copied into CommonVariant.
     */
    var variantStock: VariantStockInfo? = null
    var instalmentLayout: LinearLayout? = null
    var instalmentTitle: BelritoTextView? = null
    var instalmentImage: ImageView? = null
    var variantQuantityText: BelritoTextView? = null
    var variantQuantityImage: ImageView? = null
    /**
     * Created by ProductMediaHelper.setupMedia. Its mediaList is searched for image selection, and
     * its players are paused in onPause and onStop and released in onDestroy.
     */
    var imagePagerAdapter: ProductDetailImagePagerAdapter? = null

    /**
     * Registered in onCreate. The VideoFullscreenEvent handler launches through it, and its
     * callback seeks the visible player to the returned position.
     */
    var videoLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Variant helper created in onCreate from the product. The price, stock, vendor and
     * add-to-cart views are assigned to it before the selector is built.
     */
    var commonVariant: CommonVariant? = null
    var price: BelritoTextView? = null
    var salePrice: BelritoTextView? = null
    var unitPrice: BelritoTextView? = null
    var productName: BelritoTextView? = null
    var quantityText: BelritoTextView? = null
    var addToCartButton: BelritoTextView? = null
    var amountText: BelritoTextView? = null
    var vendorText: BelritoTextView? = null
    var plusButton: ImageView? = null
    var minusButton: ImageView? = null
    var chatButton: FrameLayout? = null
    var animationImage: ImageView? = null

    /**
     * Loads the chart image with Glide, or hides the image view when the chart has no image URL.
     * It then underlines the label, makes the entry visible, and opens the chart through the
     * inherited sizeChart method when tapped.
     */
    fun showSizeChart(sizeChartLayout: ViewGroup, sizeChart: SizeChart) {
        val sizeChartTextView = findViewById<BelritoTextView>(R.id.sizeChartTv)
        val sizeChartImageView = findViewById<ImageView>(R.id.sizeChartIv)
        if (!TextUtils.isEmpty(sizeChart.getImageUrl())) {
            Glide.with(this).load(sizeChart.getImageUrl()).into(sizeChartImageView)
        } else {
            sizeChartImageView.visibility = View.GONE
        }
        sizeChartTextView.setFont(this, CommonFunctions.getFontByType(this, FontType.DEFAULT.toString()))
        // ORing in the underline flag keeps whatever paint flags the text view already has.
        sizeChartTextView.paintFlags = sizeChartTextView.paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
        sizeChartLayout.visibility = View.VISIBLE
        // The chart title replaces the label only when it is non-empty, so otherwise the layout's
        // own text stays.
        if (!TextUtils.isEmpty(sizeChart.getTitle())) {
            sizeChartTextView.text = sizeChart.getTitle()
        }
        sizeChartLayout.setOnClickListener {
            sizeChart(sizeChart)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // data!! requires the returning screen to send back an Intent whenever it reports
        // RESULT_OK with this request code.
        if (requestCode == productEditRequest && resultCode == RESULT_OK) {
            // A missing "lastPosition" extra falls back to DEFAULT_INDEX, which is offset 0.
            val lastPos: Int = data!!.getIntExtra("lastPosition", DEFAULT_INDEX)
            // The no-argument Handler binds to the current thread's looper, here the main thread,
            // so this block runs at least 100 ms after onActivityResult returns. updateLayout runs
            // first, then the scroll view moves to the saved offset and then to its bottom edge.
            Handler().postDelayed({
                updateLayout()
                detailScroll!!.scrollTo(0, lastPos)
                detailScroll!!.fullScroll(View.FOCUS_DOWN)
            }, 100)
        } else if (requestCode == 700 && resultCode == RESULT_OK) {
            amountText!!.text = "1"
        }
    }

    /**
     * The enter transition is set before super.onCreate, and the layout is inflated before any
     * findViewById call. setupViews also runs before the product lookup, so an unknown id finishes
     * the activity with only the views bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(
            BaseR.anim.slide_in_right,
            BaseR.anim.slide_out_left
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail_theme3)
        setupViews()
        // A missing extra or an id not found in Realm finishes the activity here, and nothing
        // below runs.
        productId = intent.getStringExtra("productId")
        val openedProduct = RealmHelper.getProductById(Realm.getDefaultInstance(), productId)
        product = openedProduct
        if (openedProduct == null) {
            finish()
            return
        }
        val application = BelritoApplication.instance
        // Moves this product to the end of the application's recently viewed list so it appears
        // there once. For example, with [A, B, C], opening B gives [A, C, B]. Both contains and
        // remove rely on Product equality. A null list is left untouched.
        try {
            val recentlyViewed = application.recentlyViewedProducts
            if (recentlyViewed != null) {
                if (recentlyViewed.contains(openedProduct)) {
                    application.recentlyViewedProducts.remove(openedProduct)
                }
                application.recentlyViewedProducts.add(openedProduct)
            }
        } catch (e: Exception) {
            application.recentlyViewedProducts = ArrayList()
            application.recentlyViewedProducts.add(openedProduct)
        }
        relatedProductsRecycler = findViewById(R.id.relatedProductsRecycler)
        recommendedTitle = findViewById(R.id.recommendedProductsRecyclerTitle)
        recommendedTitle!!.setFont(this, CommonFunctions.getFontByType(this, FontType.DEFAULT.toString()))
        recommendedTitle!!.text = CommonFunctions.formatTitle(resources.getString(R.string.recommended_products_title))
        // The recommended row scrolls horizontally. The adapter starts with the empty
        // recommendedProducts list, and the recommendation query further down supplies the
        // products.
        relatedLayoutManager = LinearLayoutManager(
            this,
            RecyclerView.HORIZONTAL, false
        )
        relatedAdapter = RecommendedProductsAdapter(
            this,
            recommendedProducts
        )
        relatedProductsRecycler!!.layoutManager = relatedLayoutManager
        relatedProductsRecycler!!.adapter = relatedAdapter
        noRecommendedView = findViewById(R.id.noRecommendedView)
        vendorText = findViewById(R.id.vendorTv)
        vendorText!!.setFont(this, CommonFunctions.getFontByType(this, FontType.DEFAULT.toString()))
        val toolbar = findViewById<ViewGroup>(R.id.toolbar)
        addToCartRoot = findViewById(R.id.addToCartRootLy)
        addToCartAnimation = findViewById(R.id.addToCartAnimation)
        summaryLayout = findViewById(R.id.summaryLy)
        val quantityRoot = findViewById<ViewGroup>(R.id.quantityRoot)
        // The quantity row and its divider are hidden together when the theme config hides
        // quantity.
        if (hideQuantity) {
            quantityRoot.visibility = View.GONE
            val quantityDivider: View = findViewById(R.id.quantityDivider)
            quantityDivider.visibility = View.GONE
        }
        price = findViewById(R.id.price)
        instalmentLayout = findViewById(R.id.instalment_layout)
        instalmentTitle = findViewById(R.id.instalment_title)
        instalmentImage = findViewById(R.id.instalment_image)
        salePrice = findViewById(R.id.salePrice)
        unitPrice = findViewById(R.id.unitPrice)
        productName = findViewById(R.id.product_name)
        val shareButton: ImageView = findViewById(R.id.share)
        animationImage = findViewById(R.id.animationImage)
        val backButton: FrameLayout = findViewById(R.id.backBtn)
        val menuButton: FrameLayout = findViewById(R.id.menu_button)
        imagePager = findViewById(R.id.image_pager)
        pagerIndicator = findViewById(R.id.titles)
        addToCartButton = findViewById(R.id.addtoCart)
        val feedbackButton: ImageView = findViewById(R.id.feedback)
        // The feedback icon's drawable is chosen by the chat button helper rather than set in the
        // layout.
        ShopneyChatButton.setImageDrawableByType(this, feedbackButton)
        quantityText = findViewById(R.id.quantity_tv)
        amountText = findViewById(R.id.amount)
        amountText!!.text = "1"
        amountText!!.setFont(this, CommonFunctions.getFontByType(this, FontType.MEDIUM.toString()))
        plusButton = findViewById(R.id.plus)
        minusButton = findViewById(R.id.minus)
        chatButton = findViewById(R.id.chat_button)
        productInfoTabs = findViewById(R.id.product_info_tabs)
        variantLayout = findViewById(R.id.variant_layout)
        imageRootLayout = findViewById(R.id.imageRootLy)
        detailScroll = findViewById(R.id.detail_scroll)
        variantBackground = findViewById(R.id.variant_bg)
        productName!!.setFont(this, CommonFunctions.getFontByType(this, FontType.MEDIUM.toString()))
        quantityText!!.setFont(this, CommonFunctions.getFontByType(this, FontType.DEFAULT.toString()))
        salePrice!!.setFont(this, CommonFunctions.getFontByType(this, FontType.DEFAULT.toString()))
        unitPrice!!.setFont(this, CommonFunctions.getFontByType(this, FontType.DEFAULT.toString()))
        price!!.setFont(this, CommonFunctions.getFontByType(this, FontType.DEFAULT.toString()))
        addToCartButton!!.setTextColor(CommonFunctions.getButtonTextColor())
        addToCartButton!!.setFont(
            this,
            CommonFunctions.getFontByType(this, FontType.DEFAULT.toString())
        )
        addToCartButton!!.setSpacing(0.125f)
        // The login button drawable is set first and tintBackground then colors it with the theme
        // color. Setting the drawable after tinting would replace the tinted background.
        addToCartButton!!.setBackgroundDrawable(resources.getDrawable(BaseR.drawable.login_button_bg))
        CommonFunctions.tintBackground(addToCartButton, CommonFunctions.getThemeColor())
        // The lambda reads the product field at tap time, not the value it holds at this point.
        shareButton.setOnClickListener { shareProduct(product) }
        backButton.visibility = View.VISIBLE
        menuButton.visibility = View.GONE
        // The app setting decides whether the feedback entry is visible. Its click listener is
        // attached either way.
        if (RealmHelper.getAppSettings(Realm.getDefaultInstance()).isFeedbackEnabled()) {
            feedbackButton.visibility = View.VISIBLE
        } else {
            feedbackButton.visibility = View.GONE
        }
        feedbackButton.setOnClickListener { openFeedback() }
        // The chat button stays hidden on this screen.
        chatButton!!.visibility = View.GONE
        backButton.setOnClickListener { finish() }
        product = RealmHelper.getProductById(Realm.getDefaultInstance(), productId)
        if (product == null) {
            finish()
        } else {
            val productInfoLayout: ViewGroup = productInfoTabs!!
            // The description WebView is created in code, not inflated. It is kept in
            // descriptionWebView so onPause, onResume and onDestroy can pause, resume and destroy
            // it.
            val description = WebView(this)
            descriptionWebView = description
            val currentProduct: Product = product!!
            // With page services enabled, the description and extra tabs come from store pages,
            // fetched asynchronously when they are not already stored. Otherwise setupDescription
            // builds them directly from the product.
            if (RealmHelper.getThemeConfig(Realm.getDefaultInstance()).isPageServicesEnabled()) {

                productInfoLayout.setPadding(0, 0, 0, CommonFunctions.dpToPx(this, 8))
                // tabViewHolder.onComplete(true) is the shared completion step for the
                // description-page fetch and the tab-page fetch below.
                val tabViewHolder = PageServicesCompletion(this, currentProduct, description, productInfoLayout)

                // Two flags are shared with the callbacks: metaDescriptionLoaded covers
                // description blocks and pageTabsLoaded covers tag-based tabs. When a side has
                // nothing to fetch, it sets its own flag and calls onComplete only if the other
                // flag is already set, so the side marked last triggers completion. The Ref
                // holders let the callbacks read and write the same two values.
                val metaDescriptionLoaded = Ref.BooleanRef()
                val pageTabsLoaded = Ref.BooleanRef()
                val metaDescriptions: ArrayList<String> = ArrayList()

                val productPageConfig = RealmHelper.getThemeConfig(Realm.getDefaultInstance()).getProductPageConfig()
                // Description blocks come from the theme's product page config. A null or empty
                // block list queues nothing.
                if (productPageConfig?.getDescriptionBlocks() != null) {
                    if (!productPageConfig.getDescriptionBlocks()!!.isEmpty()) {
                        val currentPageConfig = RealmHelper.getThemeConfig(Realm.getDefaultInstance()).getProductPageConfig()
                        val metaDescriptionNodes = currentPageConfig?.getDescriptionBlocks()
                        if (metaDescriptionNodes != null) {
                            for (metaDescriptionNode in metaDescriptionNodes) {
                                if ("PAGEID" == metaDescriptionNode.getType()) {
                                    val metaDescriptionURL = "gid://shopify/Page/" + metaDescriptionNode.getSource()!!.getPageId().toString()
                                    if (RealmHelper.getPageById(metaDescriptionURL) == null) {
                                        metaDescriptions.add(metaDescriptionURL)
                                    }
                                    continue
                                }
                                // PAGEREF_METAFIELD blocks point to a product metafield by
                                // namespace and key, and resolveMetafieldPage turns that into a
                                // page ID. Empty results and pages already stored are skipped.
                                // Block types other than these two are ignored.
                                if ("PAGEREF_METAFIELD" == metaDescriptionNode.getType()) {
                                    val resolvedMetaDescriptionURL = resolveMetafieldPage(
                                        currentProduct,
                                        metaDescriptionNode.getSource()!!.getNamespace()!!,
                                        metaDescriptionNode.getSource()!!.getKey()!!
                                    )
                                    if (!TextUtils.isEmpty(resolvedMetaDescriptionURL) && RealmHelper.getPageById(resolvedMetaDescriptionURL) == null) {
                                        metaDescriptions.add(resolvedMetaDescriptionURL)
                                    }
                                }
                            }
                        }
                    }
                }
                // Only the queued, uncached pages are fetched. When there are none, the
                // description side is marked done immediately.
                if (metaDescriptions.isNotEmpty()) {
                    PageService.fetchPages(metaDescriptions, PageDescriptionCallback(this, metaDescriptionLoaded, pageTabsLoaded, tabViewHolder))
                } else {
                    metaDescriptionLoaded.element = true
                    if (pageTabsLoaded.element) {
                        tabViewHolder.onComplete(true)
                    }
                }

                // Tab pages come from product tags that contain both "__tab" and ":". The handle
                // is the text after the first colon, up to any second colon. For example,
                // "__tab:shipping" gives "shipping" and "__tab:size:eu" gives "size". tag!!
                // assumes the tag list holds no nulls.
                val metaDescriptionTabs: ArrayList<String> = ArrayList()
                val productTags = currentProduct.getTags()
                for (tag in productTags) {
                    if (tag!!.contains("__tab") && tag.contains(":")) {
                        val tabPageHandle = tag.split(":")[1]
                        // Handles whose page is already stored in Realm are not fetched again.
                        if (RealmHelper.getPageByHandle(tabPageHandle) == null) {
                            metaDescriptionTabs.add(tabPageHandle)
                        }
                    }
                }
                if (metaDescriptionTabs.isNotEmpty()) {
                    // One counter, shared by every tab callback, starts at the number of handles
                    // to fetch; three missing handles start it at 3. Each handle gets its own
                    // Storefront query and its own callback, and all of them see the same two
                    // flags.
                    val tabsLoaded = Ref.ObjectRef<AtomicInteger>()
                    tabsLoaded.element = AtomicInteger(metaDescriptionTabs.size)
                    for (metaDescriptionTab in metaDescriptionTabs) {
                        val callback = TabPagesCallback(this, tabsLoaded, pageTabsLoaded, metaDescriptionLoaded, tabViewHolder)
                        val pagesRequest = Storefront.query(
                            CommonFunctions.getStorefrontContext(),
                            TabPageQuery(metaDescriptionTab)
                        )
                        val pagesCall = BelritoApplication.instance.getGraphClient().queryGraph(pagesRequest)
                        (pagesCall as QueryGraphCall).enqueue(TabPageGraphCallback(callback))
                    }
                } else {
                    // With no tab pages to fetch, the tab side is done at once. onComplete fires
                    // here only if the description side already finished.
                    pageTabsLoaded.element = true
                    if (metaDescriptionLoaded.element) {
                        tabViewHolder.onComplete(true)
                    }
                }

            } else {
                setupDescription(currentProduct, description, productInfoLayout)
            }
            // Instalment details start from the product-level price and currency.
            // onVariantSelectEvent repeats this call with the selected variant's values.
            updatePrice(instalmentLayout, product!!.getPriceAmount(), product!!.getCurrencyCode(), instalmentTitle, instalmentImage)
            val variants = product!!.getVariants()
            // hasStockMessage becomes true when at least one variant has a non-empty stock note.
            // One such variant is enough.
            val variantStock = VariantStockInfo()
            for (variant in variants) {
                if (!TextUtils.isEmpty(variant.getStockNote())) {
                    variantStock.hasStockMessage = true
                }
            }
            this.variantStock = variantStock
            val variantQuantityLayout = findViewById<ViewGroup>(R.id.variant_quantity_layout)
            val noVariantStockLayout = findViewById<ViewGroup>(R.id.no_variant_stock_layout)
            // A product counts as having no real variants in two cases. One is when it has exactly
            // one variant whose first selected option has an empty value; the other is when
            // isSingleVariantProduct returns true. && binds tighter than ||, so the four checks
            // group before the ||. Such products use the no-variant stock layout and the others
            // use the variant stock layout; the same test is repeated twice below.
            if (product!!.getVariants().size == 1 && product!!.getVariants()[0].getSelectedOptions() != null && product!!.getVariants()[0].getSelectedOptions().size > 0 && TextUtils.isEmpty(product!!.getVariants()[0].getSelectedOptions()[0].getValue()) ||
                CommonFunctions.isSingleVariantProduct(product!!)) {

                noVariantStockLayout.visibility = View.VISIBLE
                variantQuantityText = noVariantStockLayout.findViewById(R.id.variantQuantityTv)
                variantQuantityImage = noVariantStockLayout.findViewById(R.id.variantQuantityIv)
            } else {
                variantQuantityLayout.visibility = View.VISIBLE
                variantQuantityText = variantQuantityLayout.findViewById(R.id.variantQuantityTv)
                variantQuantityImage = variantQuantityLayout.findViewById(R.id.variantQuantityIv)
            }
            variantQuantityText!!.setFont(this, CommonFunctions.getFontByType(this, FontType.DEFAULT.toString()))
            // An empty title leaves the layout's default name text.
            if (!TextUtils.isEmpty(product!!.getTitle())) {
                productName!!.text = product!!.getTitle()
            }
            // With a compare-at price, the original price is shown struck through and the sale
            // price turns pink. Without one, the original price is hidden and the sale price is
            // left-aligned in a neutral color.
            if (!TextUtils.isEmpty(product!!.getFormattedCompareAtPrice())) {
                price!!.visibility = View.VISIBLE
                price!!.text = product!!.getFormattedCompareAtPrice()
                price!!.paintFlags = price!!.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
                salePrice!!.setTextColor(resources.getColor(R.color.base_dark_pink))
            } else {
                price!!.visibility = View.GONE
                salePrice!!.gravity = Gravity.START
                salePrice!!.setTextColor(resources.getColor(R.color.color_69))
            }
            // An empty formatted price hides the sale price view entirely.
            if (!TextUtils.isEmpty(product!!.getFormattedPrice())) {
                salePrice!!.visibility = View.VISIBLE
                salePrice!!.text = product!!.getFormattedPrice()
            } else {
                salePrice!!.visibility = View.GONE
            }
            val newVariant = CommonVariant(currentContext(), product!!)
            commonVariant = newVariant
            newVariant.addToCartButton = addToCartButton
            newVariant.salePriceText = salePrice
            newVariant.unitPriceText = unitPrice
            newVariant.priceText = price
            newVariant.variantQuantityText = variantQuantityText
            newVariant.variantQuantityImage = variantQuantityImage
            newVariant.vendorText = vendorText
            newVariant.hasStockMessage = this.variantStock!!.hasStockMessage
            // The stock layout given to CommonVariant is picked by the same no-variant test, so it
            // matches the layout made visible above.
            if (product!!.getVariants().size == 1 && product!!.getVariants()[0].getSelectedOptions() != null && product!!.getVariants()[0].getSelectedOptions().size > 0 && TextUtils.isEmpty(product!!.getVariants()[0].getSelectedOptions()[0].getValue()) ||
                CommonFunctions.isSingleVariantProduct(product!!)) {

                commonVariant!!.stockLayout = findViewById(R.id.no_variant_stock_layout)
            } else {
                commonVariant!!.stockLayout = findViewById(R.id.variant_quantity_layout)
            }

            val commonVariant = commonVariant!!
            val variantsLayout: ViewGroup = variantLayout!!
            // getVariantSelectorType()!! requires the theme config to name a selector type. BLOCK
            // builds one row per variant type; any other value builds dropdowns into the variant
            // area.
            val variantOption = RealmHelper.getThemeConfig(Realm.getDefaultInstance()).getVariantSelectorType()!!
            if (variantOption == ThemeConfigDTO.VariantSelectorTypeEnum.BLOCK.value) {
                commonVariant.selectorType = "type1"

                // All block rows go into one vertical container. The divider is added first so it
                // sits above the variant rows.
                val dividerLayout = LinearLayout(commonVariant.context)
                dividerLayout.orientation = LinearLayout.VERTICAL
                dividerLayout.gravity = Gravity.CENTER
                val divider: View = LayoutInflater.from(commonVariant.context).inflate(BaseR.layout.layout_divider, dividerLayout, false)
                variantsLayout.addView(dividerLayout)
                dividerLayout.addView(divider)

                for (variant in commonVariant.product.getVariantTypes()) {
                    // The container is passed as parent only for layout params, because
                    // attachToRoot is false. The row itself is handed to onVariantTypeLoaded
                    // together with the container.
                    val view: LinearLayout = LayoutInflater.from(commonVariant.context).inflate(BaseR.layout.item_variant_type_1, dividerLayout, false) as LinearLayout
                    val variantType = view.findViewById<BelritoTextView>(BaseR.id.variantTypeTv)
                    variantType.setFont(commonVariant.context, CommonFunctions.getFontByType(commonVariant.context, FontType.DEFAULT.toString()))
                    variantType.text = variant.getName()

                    val variantsInfoRecycler = view.findViewById<RecyclerView>(BaseR.id.variantInfoRv)
                    variantsInfoRecycler.layoutManager = LinearLayoutManager(
                        commonVariant.context,
                        RecyclerView.HORIZONTAL, false
                    )

                    // Each row's setup is posted 200 ms later on the main looper. This code runs
                    // on the main thread, so selectInitialVariant below always runs before any of
                    // these deferred loads.
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            commonVariant.onVariantTypeLoaded(variantsInfoRecycler, variant, dividerLayout, view)
                        },
                        200
                    )
                }
                commonVariant.selectInitialVariant()

                // A stock layout that exists but is hidden gives the variant area 20 dp of bottom
                // padding. A visible one gets 20 dp of top padding instead. A null stock layout
                // changes no padding.
                val stockLayout = commonVariant.stockLayout
                if (stockLayout != null && stockLayout.visibility != View.VISIBLE) {
                    variantsLayout.setPadding(
                        variantsLayout.paddingLeft, variantsLayout.paddingTop,
                        variantsLayout.paddingRight,
                        CommonFunctions.dpToPx(commonVariant.context, 20)
                    )
                } else {
                    val visibleStockLayout = commonVariant.stockLayout
                    if (visibleStockLayout != null && visibleStockLayout.visibility == View.VISIBLE) {
                        val stockGroup = commonVariant.stockLayout as ViewGroup
                        stockGroup.setPadding(
                            stockGroup.paddingLeft, CommonFunctions.dpToPx(commonVariant.context, 20),
                            stockGroup.paddingRight,
                            stockGroup.paddingBottom
                        )
                    }
                }
            } else {
                commonVariant.createDropdownVariants(variantsLayout)
            }
            // Plus and minus listeners get this activity, which owns amountText where the quantity
            // is shown.
            plusButton!!.setOnClickListener(PlusClickListener(this))
            minusButton!!.setOnClickListener(MinusClickListener(this))
            if (product!!.getVariants().size == 1 && product!!.getVariants()[0].getSelectedOptions() != null && product!!.getVariants()[0].getSelectedOptions().size > 0 && TextUtils.isEmpty(product!!.getVariants()[0].getSelectedOptions()[0].getValue()) ||
                CommonFunctions.isSingleVariantProduct(product!!)) {

                // Products without real variants hide both the variant selector and the size chart
                // entry.
                variantLayout!!.visibility = View.GONE
                findViewById<View>(R.id.sizeChartLy).visibility = View.GONE
            } else {
                variantLayout!!.visibility = View.VISIBLE
                val sizeChartLayout = findViewById<ViewGroup>(R.id.sizeChartLy)
                // Size charts need the "sizechart" integration to be active. Otherwise the entry
                // is hidden.
                if (Integration.isActive("sizechart")) {
                    val sizeChartProduct = product
                    var productSizeChart: SizeChart? = null
                    if (sizeChartProduct != null && !(sizeChartProduct.getVariants() != null && sizeChartProduct.getVariants().size == 1 &&
                            sizeChartProduct.getVariants()[0].getSelectedOptions() != null &&
                            sizeChartProduct.getVariants()[0].getSelectedOptions().size > 0 &&
                            TextUtils.isEmpty(sizeChartProduct.getVariants()[0].getSelectedOptions()[0].getValue()))) {
                        // Charts come from the integration's "sizeCharts" JSON config, parsed with
                        // Gson plus a Joda DateTime adapter. A parse error makes the list null and
                        // an empty config leaves it empty; both cases end with no chart.
                        val shortSizeCharts = Integration.getJsonConfig("sizechart", "sizeCharts")
                        var sizeCharts: ArrayList<SizeChart>? = ArrayList()
                        if (!TextUtils.isEmpty(shortSizeCharts)) {
                            try {
                                val listType = SizeChartListType().type
                                val gsonBuilder = GsonBuilder()
                                gsonBuilder.registerTypeAdapter(Converters.DATE_TIME_TYPE, DateTimeConverter())
                                sizeCharts = gsonBuilder.create().fromJson<ArrayList<SizeChart>>(shortSizeCharts, listType)
                            } catch (e: Exception) {
                                sizeCharts = null
                            }
                        }
                        if (sizeCharts != null && sizeCharts.size != 0) {
                            // With the kiwi provider, the first chart is taken as-is. Otherwise
                            // the first chart whose conditions match this product is chosen; for
                            // charts [A, B, C] where only B and C match, B is used.
                            productSizeChart = if (Integration.isSizeChartProvider("kiwi")) {
                                sizeCharts[0]
                            } else {
                                sizeCharts.firstOrNull { chart ->
                                    Integration.matchesConditions(sizeChartProduct, null, chart.getConditions(), chart.getConditionMatch())
                                }
                            }
                        }
                    }

                    // With no chart, the entry is hidden and any earlier click listener is
                    // removed.
                    if (productSizeChart == null) {
                        sizeChartLayout.visibility = View.GONE
                        sizeChartLayout.setOnClickListener(null)
                    } else if (Integration.isSizeChartProvider("kiwi")) {
                        // For the kiwi provider, the chart URL is built from the shop domain and
                        // the joined collection and tag names. It also carries the numeric product
                        // id, vendor, product type and a fixed source value. The URL is stored on
                        // the chart and fetched with Volley, and KiwiSizeChartCallback receives
                        // the entry layout and chart for the response or error.
                        val kiwiProduct = product!!
                        val shopDomain = RealmHelper.getShop(Realm.getDefaultInstance()).getShopDomain()
                        val uriBuilder = Uri.Builder()
                            .scheme("https")
                            .authority("app.kiwisizing.com")
                            .appendPath("size")
                            .appendQueryParameter("shop", shopDomain)
                        val collectionsBuilder = uriBuilder.appendQueryParameter(
                            "collections", joinNames(
                                kiwiProduct.getCollections()
                            )
                        )
                        val uri = collectionsBuilder
                            .appendQueryParameter(
                                "tags", joinNames(
                                    kiwiProduct.getTags()
                                )
                            )
                            .appendQueryParameter(
                                "product", CommonFunctions.getNumericId(ID(kiwiProduct.getShopifyId())).toString()
                            )
                            .appendQueryParameter("vendor", kiwiProduct.getVendor())
                            .appendQueryParameter("type", kiwiProduct.getProductType())
                            .appendQueryParameter("source", "shopney")
                            .build().toString()

                        productSizeChart.setUrl(uri)
                        val kiwiCallback = KiwiSizeChartCallback(this, sizeChartLayout, productSizeChart)
                        val kiwiUrl = productSizeChart.getUrl()
                        val request: Request<String> = StringRequest(
                            Request.Method.GET, kiwiUrl,
                            KiwiResponseListener(kiwiCallback), KiwiErrorListener(kiwiCallback)
                        )
                        // The first attempt gets 30 s and one retry is allowed. With backoff
                        // multiplier 1.0, Volley adds the current timeout again, so the retry
                        // waits up to 60 s.
                        request.retryPolicy = DefaultRetryPolicy(30000, 1, 1.0f)
                        // The queue is created on first use and kept in requestQueue for later
                        // requests.
                        if (requestQueue == null) {
                            requestQueue = Volley.newRequestQueue(currentContext())
                        }
                        requestQueue?.add(request)
                    } else {
                        showSizeChart(sizeChartLayout, productSizeChart)
                    }

                } else {
                    sizeChartLayout.visibility = View.GONE
                }
            }
            // The add-to-cart Lottie animation is loaded from the "addtocart.json" asset. Its
            // listener receives the same view.
            val animationView = addToCartAnimation
            if (animationView != null) {
                animationView.setAnimation("addtocart.json")
                animationView.addAnimatorListener(AddToCartAnimationListener(animationView))
            }
            addToCartButton!!.setOnClickListener(AddToCartClickListener(this))
            // The favorite view starts in the product's stored favorite state. Taps go to
            // FavoriteClickListener with this activity.
            favoriteView = findViewById(R.id.favoriteLv)
            favoriteView!!.setAnimation("favorite.json")
            favoriteView!!.setOnClickListener(FavoriteClickListener(this))
            favoriteView!!.setFavorite(product!!.isFavorite())
            // The adapter returned here is kept for image selection and for pausing and releasing
            // players.
            imagePagerAdapter = ProductMediaHelper.setupMedia(product, imageRootLayout, false, 1.0f)
        }
        // SummaryLayoutListener is called on every global layout pass of the summary area, not
        // just the first.
        summaryLayout!!.viewTreeObserver.addOnGlobalLayoutListener(SummaryLayoutListener(this))
        if (product == null) {
            finish()
        } else if (RealmHelper.getThemeConfig(Realm.getDefaultInstance()).isRecommendedProductsEnabled()) {
            val prodId = ID(product!!.getShopifyId())
            val recommendedCallback = RecommendedProductsCallback(this)
            val request = Storefront.query(
                CommonFunctions.getStorefrontContext(), RecommendedProductsQuery(prodId)
            )
            val recommendedCall = BelritoApplication.instance.getGraphClient().queryGraph(request)
            (recommendedCall as QueryGraphCall).enqueue(RecommendedGraphCallback(request, recommendedCallback))
        } else {
            findViewById<View>(R.id.recommendedLy).visibility = View.GONE
        }
        // Recently viewed needs both the app setting and a non-empty application list. Otherwise
        // the section is hidden.
        if (RealmHelper.getAppSettings(Realm.getDefaultInstance()).isRecentlyViewedEnabled()) {
            if (BelritoApplication.instance.getRecentlyViewedProducts().size > 0) {
                val recentlyViewedRecycler =
                    findViewById<RecyclerView>(R.id.recentlyViewedRecycler)
                recentlyViewedRecycler.layoutManager = LinearLayoutManager(
                    this,
                    RecyclerView.HORIZONTAL, false
                )
                val title: BelritoTextView = findViewById(R.id.recentlyViewedRecyclerTitle)
                title.setFont(this, CommonFunctions.getFontByType(this, FontType.DEFAULT.toString()))
                findViewById<View>(R.id.recentlyViewedLy).visibility = View.VISIBLE
                findViewById<View>(R.id.recentlyViewedRecycler).visibility = View.VISIBLE
                // The current product is removed from a copy, so the shared list keeps it while
                // the row shows only other products. If nothing is left, the title is hidden but
                // the section stays visible.
                val productsDuplicated =
                    ArrayList(BelritoApplication.instance.getRecentlyViewedProducts())
                productsDuplicated.remove(product)
                if (productsDuplicated.size > 0) {
                    title.visibility = View.VISIBLE
                } else {
                    title.visibility = View.GONE
                }
                // At most 20 products are shown, taken from the start of the list in its order; 25
                // other products give the first 20. The subList is copied into a new ArrayList for
                // the adapter.
                val shownProducts = if (productsDuplicated.size > 20) {
                    ArrayList(
                        productsDuplicated.subList(0, 20)
                    )
                } else {
                    productsDuplicated
                }
                recentlyViewedRecycler.adapter =
                    RecommendedProductsAdapter(this, shownProducts)
            } else {
                findViewById<View>(R.id.recentlyViewedLy).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.recentlyViewedLy).visibility = View.GONE
        }
        // Reviews start hidden, with a read-only rating of 0 and a count of "(0)". The 0.1 step
        // lets fractional averages such as 4.3 display.
        val commentNumber = findViewById<TextView>(R.id.comment_number)
        val ratingBarLinearLayout = findViewById<LinearLayout>(R.id.ratingBarLinearLayoutRB)
        val ratingBar = findViewById<MaterialRatingBar>(R.id.rating)
        ratingBarLinearLayout.visibility = View.GONE
        ratingBar.setIsIndicator(true)
        ratingBar.isActivated = false
        ratingBar.stepSize = 0.1f
        commentNumber.text = "(0)"
        ratingBar.rating = 0f
        // Reviews load only when the "review" integration is active, keyed by productId. The
        // rating views go to ReviewCallback so they can be filled when the response arrives. Any
        // exception while starting the call leaves the placeholder state.
        if (Integration.isActive("review")) {
            val handle = productId
            val reviewLoadCallback = ReviewCallback(
                this,
                ratingBarLinearLayout,
                commentNumber,
                ratingBar
            )
            try {
                val belritoApplication = BelritoApplication.instance
                val apiClient = belritoApplication.apiClient
                val apiInstance = IntegrationEndpointsApi(apiClient)
                apiClient.setBasePath(belritoApplication.apiBasePath)
                // A fresh random UUID is put into the shared client's default headers as the
                // request id. The same value is passed to ReviewApiCallback together with the
                // handle.
                val uuid = UUID.randomUUID().toString()
                apiInstance.apiClient.defaultHeaderMap.put("x-shopney-request-id", uuid)
                apiInstance.getProductReviewsAsync(
                    handle,
                    ReviewApiCallback(handle, uuid, reviewLoadCallback)
                )
            } catch (e: Exception) {
            }
        }
        customizeLayout = findViewById(R.id.customizeLy)
        customizeText = findViewById(R.id.customizeTv)
        customizeIcon = findViewById(R.id.customizeIv)
        // The customize entry's text and icon both take the theme color; SRC_IN recolors the
        // icon's opaque pixels only.
        customizeText!!.setFont(this, CommonFunctions.getFontByType(this, FontType.MEDIUM.toString()))
        customizeText!!.setTextColor(CommonFunctions.getThemeColor())
        customizeIcon!!.setColorFilter(CommonFunctions.getThemeColor(), PorterDuff.Mode.SRC_IN)
        // Customization is offered only when its integration is active, the product is for sale,
        // and the tag text contains the product tag but not the design tag. Tags are matched as
        // substrings of the combined tag text.
        if (Integration.isZakekeActive() && product!!.getTagsText().contains("zakeke-product-tag") && !product!!.getTagsText()
                .contains("zakeke-design-tag") && product!!.isAvailableForSale()
        ) {

            // When the integration config value "hideAddToCart" is exactly "true", the add-to-cart
            // bar is hidden while customization is offered.
            if ("true" == Integration.getConfigValue("zakeke", "hideAddToCart")) {
                addToCartRoot!!.visibility = View.GONE
            }
            // The listener gets the numeric part of the product's global ID, not the full ID
            // string.
            val prodId = CommonFunctions.getNumericId(ID(product!!.getShopifyId())).toString()
            customizeLayout!!.setOnClickListener(
                CustomizeClickListener(
                    this,
                    prodId
                )
            )
        } else {
            // Otherwise the customize entry is hidden and the add-to-cart bar is shown explicitly.
            customizeLayout!!.visibility = View.GONE

            addToCartRoot!!.visibility = View.VISIBLE
        }
        // The "animation" extra overlays the product's image and dims the pager to 10% opacity.
        // startAnimation runs 800 ms later. Glide is asked to cache the source data and load it
        // with high priority.
        if (intent.getBooleanExtra("animation", false)) {
            val imageRequest = Glide.with(this).load(product!!.getImageUrl())
            imageRequest.diskCacheStrategy(DiskCacheStrategy.DATA)
            imageRequest.priority(Priority.HIGH)
            imageRequest.into(animationImage!!)
            imagePager!!.alpha = 0.1f
            handler().postDelayed(this::startAnimation, 800)
        } else {
            animationImage!!.visibility = View.GONE
        }

        // Registered inside onCreate, because the Activity Result API requires registration before
        // the activity reaches STARTED. VideoFullscreenEvent launches the fullscreen player
        // through this launcher.
        videoLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.data != null) {
                val pager = imagePager!!
                var videoView: View? = null
                // ViewPager.LayoutParams does not expose position publicly, so each child's
                // position field is read by reflection. The loop looks for the non-decor child
                // showing currentItem. If reflection fails, videoView stays null and no seek
                // happens.
                try {
                    val current: Int = pager.currentItem
                    val max: Int = pager.childCount
                    for (index in 0 until max) {
                        val view = pager.getChildAt(index)
                        val layoutParams = view.layoutParams as ViewPager.LayoutParams
                        val f = layoutParams.javaClass.getDeclaredField("position")
                        f.isAccessible = true
                        val position = f[layoutParams] as Int
                        if (!layoutParams.isDecor && current == position) {
                            videoView = view
                            break
                        }
                    }
                } catch (ignored: NoSuchFieldException) {
                } catch (ex: IllegalArgumentException) {
                } catch (ex: IllegalAccessException) {
                }

                // The page view is cast to RelativeLayout to find its PlayerView. If a player is
                // found, it seeks to the returned "media_position", or 0 when that extra is
                // absent.
                val player: ExoPlayer? = (videoView as RelativeLayout?)
                    ?.findViewById<PlayerView>(R.id.video_player)?.player as ExoPlayer?
                player?.seekTo(result.data!!.getLongExtra("media_position", 0L))
            }
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed and the field nulled before super.onDestroy, so later null
        // checks skip it.
        if (descriptionWebView != null) {
            descriptionWebView!!.destroy()
            descriptionWebView = null
        }
        val adapter = imagePagerAdapter
        // Each non-null player held by the image adapter is released. An empty or null player list
        // skips the loop.
        if (adapter != null && adapter.players != null && adapter.players.size > 0) {
            for (mediaControllers in adapter.players) {
                mediaControllers?.release()
            }
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(imageSelectEvent: ImageSelectEvent) {
        if (!TextUtils.isEmpty(imageSelectEvent.url)) {
            val adapter = imagePagerAdapter
            if (adapter != null) {
                var selectedImageIndex: Int? = null
                val imageList = adapter.mediaList
                val selectedUrl = imageSelectEvent.url
                if (imageList != null && selectedUrl != null) {
                    val splittedUrl = selectedUrl.split("?")[0]
                    for (media: Media in imageList) {
                        if (media.getUrl() != null) {
                            val mediaUrl = media.getUrl()
                            if (splittedUrl == mediaUrl.split("?")[0]) {
                                // indexOf returns the first element equal to this media, which is
                                // the matched item unless the list holds equal duplicates.
                                selectedImageIndex = imageList.indexOf(media)
                                break
                            }
                        }
                    }
                }
                if (selectedImageIndex != null) {
                    imagePager!!.currentItem = selectedImageIndex
                }
            }
        }
    }

    override fun onPause() {
        // Pauses the description WebView and all media players before super.onPause.
        if (descriptionWebView != null) {
            descriptionWebView!!.onPause()
        }
        if (imagePagerAdapter != null) {
            imagePagerAdapter!!.pausePlayers()
        }
        super.onPause()
        // Sets the reverse slide transition, mirroring the enter transition set in onCreate.
        overridePendingTransition(
            BaseR.anim.slide_in_left,
            BaseR.anim.slide_out_right
        )
    }

    override fun onResume() {
        // Runs on every resume, so coming back to this screen reports another product view. With a
        // null product, only the WebView is resumed.
        super.onResume()
        // Product view tracking for every active analytics integration
        val viewedProduct = product
        if (viewedProduct != null) {
            // Logs a screen named by the PRODUCT_DETAIL constant, a slash and the product title.
            // It then sends a second screen whose name is the title alone.
            AnalyticsManager.getInstance().logScreen(AnalyticsManager.Screen.PRODUCT_DETAIL.toString() + "/" + viewedProduct.getTitle())
            val screenManager = AnalyticsManager.getInstance()
            val screenName = viewedProduct.getTitle()
            val screen = screenManager.screen
            screen.setName(screenName)
            screenManager.sendScreen(screen)
            val facebookManager = AnalyticsManager.getInstance()
            val belritoProductId = viewedProduct.getShopifyId()
            val currencyCode = viewedProduct.getCurrencyCode()
            val productPrice = viewedProduct.getPrice()
            // Facebook's content view needs an app id. A null price is logged as 0.0.
            if (Integration.isFacebookActive() && !TextUtils.isEmpty(Integration.getFacebookAppId())) {
                val bundle = Bundle()
                bundle.putString("fb_content_id", belritoProductId)
                bundle.putString("fb_currency", currencyCode)
                val contentValue: Double = productPrice ?: 0.0
                facebookManager.facebookLogger.logEvent("fb_mobile_content_view", contentValue, bundle)
            }
            // Builds a "Product Viewed" event with product and customer properties. If building
            // throws, eventItem is null when it is encoded and sent.
            if (Integration.isKlaviyoActive()) {
                var eventItem: JSONObject?
                try {
                    eventItem = EventTracker.createEvent("Product Viewed")
                    eventItem.put("properties", EventTracker.toJson(KlaviyoProductProperties(viewedProduct)))
                    eventItem.put("customer_properties", EventTracker.toJson(CustomerProperties()))
                } catch (e: Exception) {
                    eventItem = null
                }
                EventTracker.send(EventTracker.encode(eventItem))
            }
            if (Integration.isEventTrackerActive()) {
                // isSalesPriceDifferent is true when a non-zero compare-at price exists. Then
                // "price" carries the compare-at price and "discountedPrice" the current price.
                // Compare-at 50 with price 40 gives 50 and 40; a missing or zero compare-at price
                // gives 40 and null.
                val isSalesPriceDifferent = viewedProduct.getCompareAtPriceValue() != null && viewedProduct.getCompareAtPriceValue().toDouble() != 0.0
                val eventTracker = za.Tracker.getInstance()
                val trackedId = viewedProduct.getShopifyId()
                val trackedPrice: Double = if (isSalesPriceDifferent) viewedProduct.getCompareAtPriceValue() else viewedProduct.getPrice()
                val discountedPrice: Double? = if (isSalesPriceDifferent) viewedProduct.getPrice() else null
                val trackedCurrency = viewedProduct.getCurrencyCode()
                val eventData = HashMap<String, Any?>()
                eventData["entity"] = "products"
                eventData["id"] = trackedId
                eventData["variant"] = null
                eventData["price"] = trackedPrice
                eventData["discountedPrice"] = discountedPrice
                eventData["currency"] = trackedCurrency
                eventData["supplierId"] = null
                eventData["path"] = null
                eventTracker.client.track("productDetail", eventData)
            }
            val adjustManager = AnalyticsManager.getInstance()
            val adjustActive = Integration.isAdjustActive()
            val emptyValue = ""
            // The Adjust event is sent only when event tokens are loaded, and it uses the
            // "product_view" token. The same price pair is sent as both callback and partner
            // parameters, with "" when there is no discount.
            if (adjustActive) {
                val isSalesPriceDifferent = viewedProduct.getCompareAtPriceValue() != null && viewedProduct.getCompareAtPriceValue().toDouble() != 0.0
                if (adjustManager.adjustEventTokens != null) {
                    val event = AdjustEvent(adjustManager.adjustEventTokens["product_view"])
                    val adjustProductId = viewedProduct.getShopifyId()
                    event.addCallbackParameter("productId", adjustProductId)
                    event.addPartnerParameter("productId", adjustProductId)
                    val adjustPrice = (if (isSalesPriceDifferent) viewedProduct.getCompareAtPriceValue() else viewedProduct.getPrice()).toString()
                    event.addCallbackParameter("price", adjustPrice)
                    event.addPartnerParameter("price", adjustPrice)
                    val adjustDiscountedPrice = if (isSalesPriceDifferent) {
                        viewedProduct.getPrice().toString()
                    } else {
                        ""
                    }
                    event.addCallbackParameter("discountedPrice", adjustDiscountedPrice)
                    event.addPartnerParameter("discountedPrice", adjustDiscountedPrice)
                    val adjustCurrency = viewedProduct.getCurrencyCode()
                    event.addCallbackParameter("currency", adjustCurrency)
                    event.addPartnerParameter("currency", adjustCurrency)
                    Adjust.trackEvent(event)
                }
            }
            if (Integration.isBranchActive()) {
                // Branch VIEW_ITEM event, with a universal object keyed by the product's global
                // ID. Its metadata carries the same price pair as the other integrations, with ""
                // when there is no discount.
                val isSalesPriceDifferent = viewedProduct.getCompareAtPriceValue() != null && viewedProduct.getCompareAtPriceValue().toDouble() != 0.0
                val universalObject = BranchUniversalObject()
                universalObject.setTitle("PRODUCT VIEW")
                universalObject.setCanonicalIdentifier(viewedProduct.getShopifyId())
                universalObject.setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                universalObject.setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                val metadata = ContentMetadata()
                val branchProductId = viewedProduct.getShopifyId()
                metadata.addCustomMetadata("productId", branchProductId)
                val branchPrice = (if (isSalesPriceDifferent) viewedProduct.getCompareAtPriceValue() else viewedProduct.getPrice()).toString()
                metadata.addCustomMetadata("price", branchPrice)
                val branchDiscountedPrice = if (isSalesPriceDifferent) viewedProduct.getPrice().toString() else emptyValue
                metadata.addCustomMetadata("discountedPrice", branchDiscountedPrice)
                val branchCurrency = viewedProduct.getCurrencyCode()
                metadata.addCustomMetadata("currency", branchCurrency)
                universalObject.setContentMetadata(metadata)
                (if (isSalesPriceDifferent) viewedProduct.getCompareAtPriceValue() else viewedProduct.getPrice()).toDouble()
                CurrencyType.valueOf(viewedProduct.getCurrencyCode())
                val branchEvent = BranchEvent(BRANCH_STANDARD_EVENT.VIEW_ITEM)
                branchEvent.addContentItems(universalObject)
                branchEvent.setDescription("PRODUCT VIEW")
                branchEvent.logEvent(BelritoApplication.instance.applicationContext)
            }
            if (Integration.isAppsFlyerActive()) {
                // AppsFlyer only receives fields that are non-null on the product, so the map can
                // have between zero and five entries.
                val eventValues = HashMap<String, Any?>()
                if (viewedProduct.getShopifyId() != null) {
                    eventValues["af_content_id"] = viewedProduct.getShopifyId()
                }
                if (viewedProduct.getTitle() != null) {
                    eventValues["af_content"] = viewedProduct.getTitle()
                }
                if (viewedProduct.getPrice() != null) {
                    eventValues["af_price"] = viewedProduct.getPrice()
                }
                if (viewedProduct.getCurrencyCode() != null) {
                    eventValues["af_currency"] = viewedProduct.getCurrencyCode()
                }
                if (viewedProduct.getProductType() != null) {
                    eventValues["af_content_type"] = viewedProduct.getProductType()
                }
                AppsFlyerLib.getInstance()
                    .logEvent(BelritoApplication.instance.applicationContext, "af_content_view", eventValues)
            }
            val googleAnalyticsManager = AnalyticsManager.getInstance()
            // The Google Analytics view_item event carries currency, the price amount as value,
            // and an item bundle with quantity 1.
            if (Integration.isGoogleAnalyticsActive()) {
                val eventBundle = Bundle()
                eventBundle.putString("currency", viewedProduct.getCurrencyCode())
                eventBundle.putDouble("value", viewedProduct.getPriceAmount())
                eventBundle.putParcelable(
                    "items",
                    googleAnalyticsManager.createItemBundle(viewedProduct.getShopifyId(), viewedProduct.getTitle(), 1, viewedProduct.getPriceAmount())
                )
                googleAnalyticsManager.firebaseAnalytics.logEvent("view_item", eventBundle)
            }
        }
        if (descriptionWebView != null) {
            descriptionWebView!!.onResume()
        }
    }

    override fun onStop() {
        // Players are paused on stop as well, which covers screens that go straight from pause to
        // stop without passing through this activity again.
        if (imagePagerAdapter != null) {
            imagePagerAdapter!!.pausePlayers()
        }
        super.onStop()
    }

    @Subscribe
    fun onVariantDeselectEvent(variantDeselectEvent: VariantDeselectEvent) {
        selectedVariant = null
        if (Integration.isZakekeActive() && product!!.getTagsText()
                .contains("zakeke-product-tag") && !product!!.getTagsText()
                .contains("zakeke-design-tag") && product!!.isAvailableForSale()
        ) {
            customizeLayout!!.visibility = View.VISIBLE
        }
    }

    @Subscribe
    fun onVariantSelectEvent(variantSelectEvent: VariantSelectEvent) {
        // selectedVariant!! requires the event to carry a variant. Instalment details then follow
        // that variant's price and currency.
        selectedVariant = variantSelectEvent.variant
        updatePrice(
            instalmentLayout, selectedVariant!!.getPriceAmount(),
            selectedVariant!!.getCurrencyCode(), instalmentTitle, instalmentImage
        )
        // An unavailable variant hides customization. An available one shows it only under the
        // same product-level conditions onCreate uses.
        if (!selectedVariant!!.isAvailableForSale()) {
            customizeLayout!!.visibility = View.GONE
        } else if (Integration.isZakekeActive() && product!!.getTagsText()
                .contains("zakeke-product-tag") && !product!!.getTagsText()
                .contains("zakeke-design-tag") && product!!.isAvailableForSale()
        ) {
            customizeLayout!!.visibility = View.VISIBLE
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    /**
     * Adds one unit of the product's first variant to the cart and posts CartUpdateEvent. Does
     * nothing when there is no product.
     */
    fun onEvent(quickAddEvent: QuickAddEvent) {
        if (product != null) {
            BelritoApplication.instance.addToCart(product!!.getVariants()[0].getVariantId(), 1)
            EventBus.getDefault().post(CartUpdateEvent())
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    fun onEvent(hidePagerIndicatorEvent: HidePagerIndicatorEvent) {
        // Hides the pager indicator when this event is received.
        pagerIndicator!!.visibility = View.GONE
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    /**
     * Opens the fullscreen video screen with the media and current playback position. Its result
     * returns to videoLauncher, which seeks the inline player.
     */
    fun onEvent(videoFullscreenEvent: VideoFullscreenEvent) {
        val videoFullscreen = Intent(currentContext(), VideoFullscreenActivity::class.java)
        videoFullscreen.putExtra("media", videoFullscreenEvent.media)
        videoFullscreen.putExtra("media_position", videoFullscreenEvent.position)
        videoLauncher!!.launch(videoFullscreen)
    }

    companion object {
        /**
         * Scroll offset used when an edit result has no "lastPosition" extra.
         */
        const val DEFAULT_INDEX = 0
    }
}

/*
 * Shows a two-column product grid for one source chosen by the "from" argument: all products, a
 * category, a showcase, a collection, search results, recently viewed items or favorites.
 * onCreateView builds the views, adds either a countdown banner or a quick-sort strip, and fills
 * the empty-state texts. It then calls loadItems, which starts the matching request and shows a
 * skeleton over the grid until the callback from createListCallback fills it. Choosing a sort
 * stores sortKey and then either reloads filtered products or rebuilds the adapter and loads from
 * the first page. EventBus events, received only between onStart and onStop, toggle the sort
 * sheet, update the search empty state, redraw items or rebuild everything.
 */
package com.belrito.theme3.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.CategoryQuickSortListener
import callbacks.CategoryScrollListener
import callbacks.CategorySortListener
import callbacks.CountdownFinishListener
import callbacks.SuggestionClickListener
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.belrito.BelritoApplication
import com.belrito.base.adapter.CommonSortListAdapter
import com.belrito.base.fragment.BaseListFragment
import com.belrito.base.util.FragmentFunction
import com.belrito.base.view.GridSpacingItemDecoration
import com.belrito.base.view.BelritoTextView
import com.belrito.base.view.ShopneyCountdownTimer
import com.belrito.base.view.ShopneyProgressBar
import com.belrito.base.view.ShopneyQuickSortView
import com.belrito.theme3.R
import com.belrito.theme3.adapter.Theme3ItemListAdapter
import events.RefreshEvent
import events.SortListEvent
import handlers.CategoryListCallback
import handlers.SearchClickListener
import io.realm.Realm
import java.util.HashMap
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import models.FeatureFlags
import model.FontType
import model.Integration
import model.Product
import models.SortOption
import network.ProductRequests
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import parsers.SortOptionParser
import styling.FontHelper
import suggestions.SearchSuggestionEvent
import tracking.CustomerProperties
import tracking.EventProperties
import tracking.EventTracker
import ui.NoProductClickListener
import ui.SearchHost
import ui.SortLayoutClickListener
import ui.SortTextClickListener
import updates.ItemUpdateEvent
import util.AnalyticsManager
import util.CommonFunctions
import utils.ListCallback
import utils.QuickSortListener
import util.RealmHelper
import util.RealmQueries
import utils.SortSelectListener
import android.animation.Animator

@FragmentFunction
open class Theme3CategoryFragment : BaseListFragment() {

    /**
     * Inflated layout that every findViewById call in this class searches; cleared in onDestroy.
     */
    @JvmField var rootView: View? = null
    /**
     * Backing list handed to each new Theme3ItemListAdapter; loadItems and onResume replace it
     * with a new list.
     */
    @JvmField var itemList: ArrayList<Product>? = null
    /**
     * Value of the "from" argument, read in onCreateView; every branch that differs by source type
     * compares against it.
     */
    @JvmField var sourceType: String? = null
    @JvmField var noProductLayout: LinearLayout? = null
    @JvmField var noProductParentLayout: View? = null
    @JvmField var noProductImage: ImageView? = null
    @JvmField var noProductTitleTv: BelritoTextView? = null
    @JvmField var noProductInfoTv: BelritoTextView? = null
    @JvmField var noProductButton: BelritoTextView? = null
    @JvmField var menuName: String? = null
    @JvmField var gridLayoutManager: GridLayoutManager? = null
    @JvmField var pageOffset = ZERO_CONSTANT
    @JvmField var sortMode = 0
    @JvmField var itemOffset = ZERO_CONSTANT
    @JvmField var progressBar: ShopneyProgressBar? = null
    @JvmField var skeletonLoader: RecyclerViewSkeletonScreen? = null
    @JvmField var sortByListLayout: LinearLayout? = null
    
    @JvmField var rootLayout: LinearLayout? = null
    @JvmField var searchAndSortAlphaView: View? = null
    @JvmField var sortTextView: BelritoTextView? = null
    /**
     * When true, setupSortList keeps the current sortKey even if it is null and does not read
     * "sortKey" from the arguments.
     */
    @JvmField var sortKeyRestored = false
    @JvmField var quickSortView: ShopneyQuickSortView? = null
    /**
     * Set only when the quick-sort strip is added in onCreateView; while it is null, a sort chosen
     * in the sheet leaves the strip unchanged.
     */
    @JvmField var quickSortListener: QuickSortListener? = null
    
    /**
     * Length in milliseconds of the fade and slide animations of the sort sheet and its overlay.
     */
    @JvmField var animationDuration: Int = 750

    companion object {
        const val ZERO_CONSTANT = 0
    }

    /**
     * Picks the loading path for the current source type; progressBar and noProductLayout must
     * already be bound, so onCreateView calls this last.
     */
    fun loadItems() {
        // With no source type nothing is loaded and itemList is not replaced.
        val type = this.sourceType ?: return
        itemList = ArrayList()
        
        when (type) {
            "ALL_PRODUCT", "CATEGORY", "SHOWCASE", "ALL_COLLECTION" -> {
                // The arguments must be set; menuId and categoryId are fields inherited from the
                // base fragment.
                menuId = arguments!!.getString("menuId")
                menuName = arguments!!.getString("menuName")
                categoryId = arguments!!.getString("categoryId")
                
                // Without an explicit categoryId, the category comes from the stored menu whose id
                // is menuId.
                if (categoryId == null) {
                    categoryId = RealmQueries.findMenu(Realm.getDefaultInstance(), menuId).getId()
                }
                
                // The skeleton wraps the current adapter and covers the grid while the request
                // runs.
                recyclerView?.let { rv ->
                    skeletonLoader = Skeleton.bind(rv).adapter(this@Theme3CategoryFragment.adapter).load(R.layout.item_skeleton_news).show()
                }
                
                // A null or empty categoryId falls back to the unfiltered product request.
                if (!TextUtils.isEmpty(categoryId)) {
                    loadCategoryProducts()
                } else {
                    loadProductList()
                }
            }
            "SEARCH" -> {
                recyclerView?.let { rv ->
                    skeletonLoader = Skeleton.bind(rv).adapter(this@Theme3CategoryFragment.adapter).load(R.layout.item_skeleton_news).show()
                }
                loadSearchResults()
            }
            "RECENTLY_VIEWED" -> {
                // Recently viewed items come from the application instance, so no request,
                // skeleton or progress bar is used.
                itemList = BelritoApplication.instance.getRecentlyViewedProducts()
                (adapter as Theme3ItemListAdapter).apply {
                    items = itemList
                    notifyDataSetChanged()
                }
                
                // A size below 1 means the list is empty, which shows the empty-state layout.
                if (itemList!!.size < 1) {
                    noProductLayout!!.visibility = View.VISIBLE
                } else {
                    noProductLayout!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Both animations start together and run for animationDuration; each view becomes GONE only
     * when its own animation ends, so it stays visible while it moves.
     */
    fun hideSortViews() {
        // Fade out overlay
        YoYo.with(Techniques.FadeOut).duration(animationDuration.toLong())
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    searchAndSortAlphaView?.visibility = View.GONE
                }
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            .playOn(searchAndSortAlphaView)
        
        // Slide out sort list
        YoYo.with(Techniques.SlideOutDown).duration(animationDuration.toLong())
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    sortByListLayout!!.visibility = View.GONE
                }
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            .playOn(sortByListLayout)
    }

    /**
     * Builds the sort sheet for listing sources; search, recently viewed and favorites return
     * early and get their sheet later from a SortListEvent.
     */
    fun setupSortList() {
        val type = this.sourceType
        if (type != null && (type == "SEARCH" || type == "RECENTLY_VIEWED" || type == "FAVORITES")) {
            return
        }
        
        sortByListLayout = rootView!!.findViewById(R.id.sortByListLy)
        searchAndSortAlphaView = rootView!!.findViewById(R.id.search_and_sort_alpha_view)
        
        // A sort key restored or chosen earlier is kept. Only a fresh start takes the sort from
        // the arguments.
        if (!sortKeyRestored && sortKey == null) {
            sortKey = arguments!!.getSerializable("sortKey") as SortOption?
        }
        
        val sortList = if (sourceType == "ALL_PRODUCT") {
            buildSortList(true, false)
        } else {
            buildSortList(false, false)
        }
        
        // With no sort chosen or passed in, the first option in the list becomes the active one.
        if (sortKey == null) {
            sortKey = sortList[0]
        }
        
        sortListAdapter = CommonSortListAdapter(
            getAppContext(), sourceType, sortKey, sortList,
            object : SortSelectListener {
                // Keeps the quick-sort strip in step with a sort chosen in the sheet and then
                // reloads the list.
                override fun onSortSelected(sortKey: SortOption) {
                    quickSortListener?.let { listener ->
                        val quickListener = listener as CategoryQuickSortListener
                        val quickSortView = quickListener.fragment.quickSortView!!
                        val sortId = sortKey.title
                        // The strip shows list entries 0, 3 and 1 as its first, second and third
                        // option, so the list must hold at least four entries; for example,
                        // choosing entry 3 highlights the second option.
                        val activeQuickSort: View? = when (sortId) {
                            quickSortView.sortList[0].title -> quickSortView.firstOptionView
                            quickSortView.sortList[3].title -> quickSortView.secondOptionView
                            quickSortView.sortList[1].title -> quickSortView.thirdOptionView
                            else -> null
                        }
                        
                        if (activeQuickSort != null) {
                            quickSortView.quickSortListener?.let {
                                (it as CategoryQuickSortListener).onSortChanged(false)
                            }
                            
                            quickSortView.optionViews.forEach { textView ->
                                if (textView.id == activeQuickSort.id) {
                                    quickSortView.selectedView?.let { prev ->
                                        if (prev.id == textView.id) {
                                            // The option that is already selected is skipped, so
                                            // its background stays as it is.
                                            return@forEach
                                        }
                                    }
                                    
                                    when (activeQuickSort.id) {
                                        quickSortView.firstOptionView.id -> textView.background = ContextCompat.getDrawable(quickSortView.context, R.drawable.rounded_quick_sort_bg2_orange)
                                        quickSortView.secondOptionView.id -> textView.background = ContextCompat.getDrawable(quickSortView.context, R.drawable.rounded_quick_sort_bg2_red)
                                        quickSortView.thirdOptionView.id -> textView.background = ContextCompat.getDrawable(quickSortView.context, R.drawable.rounded_quick_sort_bg2_blue)
                                    }
                                    quickSortView.selectedView = activeQuickSort
                                } else {
                                    textView.background = ContextCompat.getDrawable(quickSortView.context, R.drawable.rounded_quick_sort_bg1)
                                }
                            }
                        } else {
                            // A sort that appears nowhere on the strip resets all three options to
                            // the plain background and clears the selection.
                            quickSortView.optionViews.forEach { textView ->
                                textView.background = ContextCompat.getDrawable(quickSortView.context, R.drawable.rounded_quick_sort_bg1)
                                quickSortView.selectedView = null
                            }
                        }
                        (quickSortListener as CategoryQuickSortListener).onSortChanged(false)
                    }
                    
                    this@Theme3CategoryFragment.sortKey = sortKey
                    // Filter mode restarts paging at 0 or 1 depending on the zero-based paging
                    // flag and reloads filtered products; otherwise the adapter is rebuilt and
                    // loading restarts.
                    if (isFilterMode()) {
                        pageNumber = if (FeatureFlags.isZeroBasedPaging()) 0 else 1
                        loadFilteredProducts(progressBar, true, this@Theme3CategoryFragment.sortKey, quickSortListener)
                    } else {
                        resetAdapter()
                    }
                    hideSortViews()
                }
            }
        )
        
        rootView!!.findViewById<RecyclerView>(R.id.sortRv).apply {
            layoutManager = LinearLayoutManager(getAppContext())
            adapter = sortListAdapter
        }
        
        // Tapping the sheet's own container or the sort label goes to listeners that take this
        // fragment.
        sortByListLayout!!.setOnClickListener(SortLayoutClickListener(this))
        sortTextView!!.setOnClickListener(SortTextClickListener(this))
    }

    /**
     * Requests one page of all products, starting at pageToken, sorted by sortKey; results arrive
     * through a new list callback.
     */
    fun loadProductList() {
        progressBar!!.visibility = View.VISIBLE
        ProductRequests.loadProducts(getAppContext() as Activity?, pageToken, sortKey, createListCallback(), null)
    }

    fun loadCategoryProducts() {
        progressBar!!.visibility = View.VISIBLE
        // Same as loadProductList but limited to categoryId and to pageSize items per page.
        ProductRequests.loadCategoryProducts(getAppContext() as Activity?, pageToken, categoryId, createListCallback(), sortKey, null, pageSize)
    }

    /**
     * Open so that subclasses can supply a different callback; the default one gets this fragment.
     */
    open fun createListCallback(): ListCallback {
        return CategoryListCallback(this)
    }

    /**
     * Attaches a new adapter, clears pageToken and pageNumber so the next request starts at the
     * first page, and then loads again.
     */
    fun resetAdapter() {
        adapter = Theme3ItemListAdapter(getAppContext(), itemList, sourceType).also {
            recyclerView?.adapter = it
        }
        pageToken = null
        pageNumber = 0
        loadItems()
    }

    /**
     * The hosting activity must implement SearchHost, or this cast throws; the page number, token
     * and sort are passed on with the callback.
     */
    fun loadSearchResults() {
        progressBar!!.visibility = View.VISIBLE
        (activity as SearchHost).search(pageNumber, pageToken, sortKey, createListCallback())
    }

    /**
     * Each view becomes visible before it animates in, the reverse of hideSortViews.
     */
    fun showSortViews() {
        // Show overlay
        searchAndSortAlphaView!!.visibility = View.VISIBLE
        YoYo.with(Techniques.FadeIn).duration(animationDuration.toLong()).playOn(searchAndSortAlphaView)
        
        // Show sort list
        sortByListLayout!!.visibility = View.VISIBLE
        YoYo.with(Techniques.SlideInUp).duration(animationDuration.toLong()).playOn(sortByListLayout)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_category_theme3, container, false)
        
        // Every later branch depends on this value, so it is read before the rest of the setup.
        sourceType = arguments!!.getString("from")
        
        // For recently viewed only, a tracking event is sent when that integration is active; if
        // building the event throws, null is passed to encode.
        if (!TextUtils.isEmpty(sourceType) && "RECENTLY_VIEWED" == sourceType) {
            if (Integration.isKlaviyoActive()) {
                val event: JSONObject? = try {
                    EventTracker.createEvent("Recently-Viewed Viewed").apply {
                        put("properties", EventTracker.toJson(EventProperties()))
                        put("customer_properties", EventTracker.toJson(CustomerProperties()))
                    }
                } catch (e: Exception) {
                    null
                }
                val identifyEvent = EventTracker.encode(event)
                EventTracker.send(identifyEvent)
            }
        }
        
        recyclerView = rootView!!.findViewById(R.id.recyclerView)
        
        // The search, sort and filter bar is set up for listing sources, including a null source
        // type, and not for search, favorites or recently viewed.
        if (sourceType == null || (sourceType != "SEARCH" && sourceType != "FAVORITES" && sourceType != "RECENTLY_VIEWED")) {
            recyclerView!!.requestLayout()
            
            rootLayout = rootView!!.findViewById(R.id.rootLy)
            sortTextView = rootView!!.findViewById(R.id.sortTv)
            val searchTextView = rootView!!.findViewById<BelritoTextView>(R.id.searchTv)
            
            sortTextView!!.setFont(getAppContext(), CommonFunctions.getFontByType(getAppContext(), FontType.MEDIUM.toString()))
            searchTextView.setFont(getAppContext(), CommonFunctions.getFontByType(getAppContext(), FontType.MEDIUM.toString()))
            
            searchTextView.setOnClickListener(SearchClickListener(this))
            // The bar starts hidden; nothing in this class makes it visible again.
            rootLayout!!.visibility = View.GONE
            
            filterTextView = rootView!!.findViewById<BelritoTextView>(R.id.filterTv).also {
                FontHelper.applyFont(FontType.MEDIUM, getAppContext(), it, getAppContext())
                applyFilterStyle(it)
            }
            
            val sortList = if (sourceType == "ALL_PRODUCT") {
                buildSortList(true, false)
            } else {
                buildSortList(false, false)
            }
            
            // The strip labels come from list entries 0, 3 and 1, and the first option starts
            // selected with the orange background.
            quickSortView = ShopneyQuickSortView(getAppContext()).apply {
                setSortList(sortList)
                firstOptionText.text = sortList[0].title
                secondOptionText.text = sortList[3].title
                thirdOptionText.text = sortList[1].title
                selectedView = firstOptionView
                selectedView!!.background = ContextCompat.getDrawable(context, R.drawable.rounded_quick_sort_bg2_orange)
            }
            
            // A countdown for this category takes the place of the quick-sort strip; the strip is
            // added only outside filter mode and when quick sort is enabled in the stored
            // settings.
            if (CommonFunctions.hasCountdown(categoryId)) {
                val countdownLayout = (getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.countdown_category_layout, null)
                
                val countdownTimerView = countdownLayout.findViewById<ShopneyCountdownTimer>(R.id.countdownTimer)
                countdownTimerView.setType(2)
                
                // The timer is started only when the countdown has an end date; otherwise the
                // layout is still added, but the timer is not started.
                if (CommonFunctions.findCountdown(BelritoApplication.instance.countdowns, categoryId).endDate != null) {
                    var countdownListener: CountdownFinishListener? = null
                    
                    // Only when hideWhenFinished is true does the timer get a finish listener and
                    // lose its divider; otherwise a null listener is set.
                    if (CommonFunctions.findCountdown(BelritoApplication.instance.countdowns, categoryId).hideWhenFinished != null &&
                        CommonFunctions.findCountdown(BelritoApplication.instance.countdowns, categoryId).hideWhenFinished) {
                        
                        countdownTimerView.setHideWhenFinished(CommonFunctions.findCountdown(BelritoApplication.instance.countdowns, categoryId).hideWhenFinished)
                        countdownLayout.findViewById<View>(R.id.countdownTimer_divider).visibility = View.GONE
                        countdownListener = CountdownFinishListener(countdownLayout)
                    }
                    
                    countdownTimerView.setTextColor(CommonFunctions.findCountdown(BelritoApplication.instance.countdowns, categoryId).textColor)
                    countdownTimerView.setCountdownTimerListener(countdownListener)
                    countdownTimerView.start(CommonFunctions.findCountdown(BelritoApplication.instance.countdowns, categoryId).endDate)
                }
                
                // Two thirds of the screen width, in integer math; a 1080 px screen gives a 720 px
                // timer.
                val width = (CommonFunctions.getScreenWidth(getAppContext()) * 2) / 3
                val lp = countdownTimerView.layoutParams
                lp.width = width
                countdownTimerView.layoutParams = lp
                
                rootLayout!!.addView(countdownLayout)
            } else if (!isFilterMode() && RealmHelper.getAppSettings(Realm.getDefaultInstance()).isQuickSortEnabled()) {
                rootLayout!!.addView(quickSortView)
                quickSortListener = CategoryQuickSortListener(this)
                quickSortView!!.setQuickSortListener(quickSortListener)
            }
        }
        
        // Read again for every source type, because the tracking and empty-state code below uses
        // them even where loadItems does not set them.
        menuId = arguments!!.getString("menuId")
        menuName = arguments!!.getString("menuName")
        
        progressBar = rootView!!.findViewById(R.id.progressBar)
        sortByListLayout = rootView!!.findViewById(R.id.sortByListLy)
        
        FontHelper.applyFont(FontType.MEDIUM, getContext(), rootView!!.findViewById<BelritoTextView>(R.id.sortListTitleTv), getContext())
        searchAndSortAlphaView = rootView!!.findViewById(R.id.search_and_sort_alpha_view)
        
        itemList = ArrayList()
        
        val gridSpacing = CommonFunctions.dpToPx(getAppContext(), 10)
        // Two columns, with the same 10 dp spacing converted to pixels applied by the item
        // decoration.
        gridLayoutManager = GridLayoutManager(getAppContext(), 2)
        recyclerView!!.apply {
            layoutManager = gridLayoutManager
            addItemDecoration(GridSpacingItemDecoration(2, gridSpacing, true))
            // The same adapter is stored in the fragment's field, which loadItems, the skeleton
            // and the events use.
            adapter = Theme3ItemListAdapter(getAppContext(), itemList, sourceType).also {
                this@Theme3CategoryFragment.adapter = it
            }
            addOnScrollListener(CategoryScrollListener(this@Theme3CategoryFragment))
        }
        
        // Runs after the grid exists and before loadItems, so that sortKey is set when the first
        // request is made.
        setupSortList()
        
        noProductLayout = rootView!!.findViewById(R.id.noProductLayout)
        noProductParentLayout = rootView!!.findViewById(R.id.no_product_parent_ly)
        noProductImage = rootView!!.findViewById(R.id.noProductIv)
        noProductTitleTv = rootView!!.findViewById(R.id.noProductTv)
        noProductInfoTv = rootView!!.findViewById(R.id.noProductInfoTv)
        noProductButton = rootView!!.findViewById<BelritoTextView>(R.id.noProductBtn).also {
            FontHelper.applyFont(FontType.DEFAULT, getAppContext(), it, getAppContext(), 0.125f)
        }
        
        FontHelper.applyFont(FontType.MEDIUM, getAppContext(), noProductTitleTv!!, getAppContext())
        FontHelper.applyFont(FontType.DEFAULT, getAppContext(), noProductInfoTv!!, getAppContext())
        
        CommonFunctions.setButtonBackground(noProductButton!!, CommonFunctions.getButtonColor())
        noProductButton!!.setTextColor(CommonFunctions.getButtonTextColor())
        noProductButton!!.setOnClickListener(NoProductClickListener(this))
        
        // Default placeholder image, replaced below for favorites, recently viewed and search.
        Glide.with(getAppContext()).load(R.drawable.no_product_place_holder).into(noProductImage!!)
        
        when (sourceType) {
            "FAVORITES" -> {
                Glide.with(getAppContext()).load(R.drawable.no_favourite_place_holder).into(noProductImage!!)
                noProductTitleTv!!.text = getString(R.string.empty_page_title_favorites).toUpperCase()
                noProductInfoTv!!.text = getString(R.string.empty_page_message_favorites)
                noProductButton!!.text = getString(R.string.empty_page_buton_title_start_browsing).toUpperCase()
            }
            "RECENTLY_VIEWED" -> {
                noProductTitleTv!!.text = getString(R.string.empty_page_title_recently_viewed).toUpperCase()
                noProductInfoTv!!.text = getString(R.string.empty_page_message_recently_viewed)
                Glide.with(getAppContext()).load(R.drawable.no_recently_place_holder).into(noProductImage!!)
                noProductButton!!.text = getString(R.string.empty_page_buton_title_start_browsing).toUpperCase()
            }
            "SEARCH" -> {
                noProductTitleTv!!.text = getString(R.string.empty_page_title_search_no_result).toUpperCase()
                noProductInfoTv!!.text = getString(R.string.empty_page_message_search)
                noProductButton!!.visibility = View.GONE
                Glide.with(getAppContext()).load(R.drawable.no_search_icon).into(noProductImage!!)
            }
            "ALL_PRODUCT" -> {
                noProductButton!!.visibility = View.GONE
            }
            "CATEGORY", "ALL_COLLECTION" -> {
                if (menuName != null) {
                    // The marker token in the message is replaced by the upper-cased menu name;
                    // the category title from Realm is used only when there is no menu name.
                    noProductInfoTv!!.text = getString(R.string.empty_page_message_no_items_in).replace("£#$", menuName!!.toUpperCase())
                } else if (!TextUtils.isEmpty(categoryId) && RealmQueries.findCategory(Realm.getDefaultInstance(), categoryId) != null && !TextUtils.isEmpty(RealmQueries.findCategory(Realm.getDefaultInstance(), categoryId).getTitle())) {
                    noProductInfoTv!!.text = getString(R.string.empty_page_message_no_items_in).replace("£#$", RealmQueries.findCategory(Realm.getDefaultInstance(), categoryId).getTitle().toUpperCase())
                }
                noProductButton!!.visibility = View.GONE
            }
        }
        
        // Runs after the empty-state views are bound, because the recently viewed branch shows or
        // hides noProductLayout at once.
        loadItems()
        
        AnalyticsManager.getInstance().let { tracker ->
            val source = sourceType
            if (source != null) {
                // Search logs no screen here; favorites also get a trackScreen call further down.
                when (source) {
                    "RECENTLY_VIEWED" -> AnalyticsManager.Screen.RECENTLY_LIST.let {
                        tracker.trackScreen(it.toString(), null)
                    }
                    "SEARCH" -> {}
                    "FAVORITES" -> tracker.logScreen(AnalyticsManager.Screen.FAVORITES_LIST.toString())
                    else -> tracker.logScreen(AnalyticsManager.Screen.PRODUCT_LIST.toString())
                }
            }
        }
        
        if (sourceType != null && sourceType != "FAVORITES" && sourceType != "RECENTLY_VIEWED" && !TextUtils.isEmpty(categoryId)) {
            val category = RealmQueries.findCategory(Realm.getDefaultInstance(), categoryId)
            val categoryNameToUse = menuName
            
            // A category that is not stored locally is still tracked by id when a menu name
            // exists; the menu name serves as its title.
            if (category == null && !TextUtils.isEmpty(categoryNameToUse)) {
                AnalyticsManager.getInstance().logCategory(categoryId)
                AnalyticsManager.getInstance().logCategoryView(categoryId)
                AnalyticsManager.getInstance().sendCategoryView(categoryId)
                EventTracker.trackCategory(categoryId, categoryNameToUse)
            } else {
                // With no stored category and no menu name, the view is returned here, so the
                // list-view event below is not logged.
                if (category == null) return rootView
                EventTracker.trackCategory(category.getId(), category.getTitle())
                AnalyticsManager.getInstance().logCategory(category.getId())
                AnalyticsManager.getInstance().logCategoryView(category.getId())
                AnalyticsManager.getInstance().sendCategoryView(category.getId())
            }
            
            if (Integration.isAppsFlyerActive()) {
                val eventValues = HashMap<String, Any>()
                // The category title is preferred as the content value, with the menu name as
                // fallback; the id is added whenever one exists.
                if (!TextUtils.isEmpty(categoryId) && RealmQueries.findCategory(Realm.getDefaultInstance(), categoryId) != null) {
                    eventValues["af_content"] = RealmQueries.findCategory(Realm.getDefaultInstance(), categoryId).getTitle()
                } else if (!TextUtils.isEmpty(categoryNameToUse)) {
                    eventValues["af_content"] = categoryNameToUse!!
                }
                if (!TextUtils.isEmpty(categoryId)) {
                    eventValues["af_content_id"] = categoryId!!
                }
                AppsFlyerLib.getInstance().logEvent(BelritoApplication.instance.applicationContext, "af_list_view", eventValues)
            }
        } else if (sourceType == "FAVORITES") {
            AnalyticsManager.getInstance().trackScreen(AnalyticsManager.Screen.FAVORITES_LIST.toString(), null)
        }
        
        return rootView
    }

    /**
     * Drops view and list references and detaches the adapter from the RecyclerView; sortKey and
     * menuId are cleared as well.
     */
    override fun onDestroy() {
        if (adapter != null) {
            adapter = null
        }
        
        recyclerView?.let {
            it.adapter = null
            recyclerView = null
        }
        
        skeletonLoader = null
        progressBar = null
        rootView = null
        noProductLayout = null
        noProductButton = null
        noProductTitleTv = null
        noProductImage = null
        menuId = null
        noProductInfoTv = null
        gridLayoutManager = null
        rootLayout = null
        searchAndSortAlphaView = null
        sortKey = null
        sortTextView = null
        quickSortView = null
        quickSortListener = null
        super.onDestroy()
    }

    /**
     * Fills the search empty state with a suggestion for the query that comes with the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SearchSuggestionEvent) {
        val query = event.query
        if (!TextUtils.isEmpty(query)) {
            // The query is HTML-escaped before it goes into Html.fromHtml, and the quoted marker
            // in the string becomes the query in bold.
            noProductInfoTv!!.text = Html.fromHtml(
                getString(R.string.search_no_result_text_suggestion)
                    .replace("\"£#$\"", "<b>\"${TextUtils.htmlEncode(query)}\"</b>")
            )
            noProductButton!!.setOnClickListener(SuggestionClickListener(event))
            // The label is upper-cased before the query goes into it, and all-caps is switched
            // off, so the query keeps its own case.
            noProductButton!!.isAllCaps = false
            noProductButton!!.text = getString(R.string.search_filter_search_button)
                .toUpperCase()
                .replace("£#$", query)
            noProductButton!!.visibility = View.VISIBLE
        } else {
            // An empty query restores the default search message and hides the suggestion button.
            noProductButton!!.visibility = View.GONE
            noProductInfoTv!!.setOnClickListener(null)
            noProductInfoTv!!.text = getString(R.string.empty_page_message_search)
        }
    }

    override fun onResume() {
        super.onResume()
        
        // Favorites are read again from Realm on every resume, so changes made elsewhere show up,
        // and a new adapter is attached.
        if (sourceType != null && sourceType == "FAVORITES") {
            itemList = ArrayList()
            itemList!!.addAll(RealmQueries.getFavorites(Realm.getDefaultInstance()))
            adapter = Theme3ItemListAdapter(getAppContext(), itemList, sourceType).also {
                recyclerView!!.adapter = it
            }
            
            if (itemList!!.size > 0) {
                noProductLayout!!.visibility = View.GONE
            } else {
                noProductLayout!!.visibility = View.VISIBLE
            }
        }
        
        if (!CommonFunctions.hasCountdown(categoryId) && quickSortView != null && RealmHelper.getAppSettings(Realm.getDefaultInstance()).isQuickSortEnabled()) {
            quickSortView!!.visibility = View.VISIBLE
        }
        
        // Only when either feature flag is on does a search decide its empty state here from
        // searchResults and the adapter's items.
        if ((FeatureFlags.isSearchFilterEnabled() || FeatureFlags.isZeroBasedPaging()) && "SEARCH" == sourceType) {
            if (searchResults != null && searchResults!!.size > 0) {
                noProductLayout!!.visibility = View.GONE
            } else {
                if (isFilterMode()) {
                    noProductLayout!!.visibility = View.VISIBLE
                }
                
                if (FeatureFlags.isZeroBasedPaging()) {
                    val currentAdapter = adapter
                    // Under zero-based paging, items already in the adapter hide the empty state
                    // even when searchResults is empty.
                    if (currentAdapter != null && (currentAdapter as Theme3ItemListAdapter).items != null && currentAdapter.items.size > 0) {
                        noProductLayout!!.visibility = View.GONE
                    } else if (isFilterMode()) {
                        noProductLayout!!.visibility = View.VISIBLE
                    }
                }
                
                noProductTitleTv!!.text = getString(R.string.empty_page_title_search_no_result).toUpperCase()
                noProductInfoTv!!.text = getString(R.string.empty_page_message_filter)
                // Fills the parent in both directions, with a 50 dp top margin above the
                // empty-state content.
                val params = CoordinatorLayout.LayoutParams(-1, -1)
                params.setMargins(0, CommonFunctions.dpToPx(getAppContext(), 50), 0, 0)
                noProductParentLayout!!.layoutParams = params
            }
            noProductLayout!!.setOnClickListener(null)
        }
        
        // A category in filter mode hides the strip unless the search filter flag is on; otherwise
        // it is shown under the same conditions as above.
        if (!FeatureFlags.isSearchFilterEnabled() && categoryId != null && isFilterMode()) {
            quickSortView?.visibility = View.GONE
        } else if (!CommonFunctions.hasCountdown(categoryId) && quickSortView != null && RealmHelper.getAppSettings(Realm.getDefaultInstance()).isQuickSortEnabled()) {
            quickSortView!!.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        // Unregistering first means this fragment is registered only once, even if onStop did not
        // run before this call.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Events that arrive after onStop are not delivered to this fragment.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SortListEvent) {
        val filterJson = event.filterData
        val sourceType = event.source
        
        if (sortListAdapter == null) {
            // Category and search lists reset sortKey to their first option; a filter list is
            // parsed from the event's data and keeps the current sortKey; any other source gives a
            // null list.
            val sortList = when (sourceType) {
                "CATEGORY" -> buildSortList(false, false).also {
                    sortKey = it[0]
                }
                "SEARCH" -> buildSortList(false, true).also {
                    sortKey = it[0]
                }
                "FILTER" -> SortOptionParser.parse(filterJson)
                else -> null
            }
            
            rootView!!.findViewById<RecyclerView>(R.id.sortRv).apply {
                layoutManager = LinearLayoutManager(getAppContext())
                sortListAdapter = CommonSortListAdapter(getAppContext(), sourceType, sortKey, sortList, CategorySortListener(this@Theme3CategoryFragment))
                adapter = sortListAdapter
            }
            
            sortByListLayout!!.setOnClickListener(SortLayoutClickListener(this))
        }
        
        // Toggles the sheet, depending on whether it is visible now.
        if (sortByListLayout!!.visibility == View.VISIBLE) {
            hideSortViews()
        } else {
            showSortViews()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemUpdateEvent) {
        // Redraws the rows from the current items without loading again.
        adapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEvent) {
        // Rebuilds the sort sheet, which keeps a non-null sortKey, and then reloads from the first
        // page.
        setupSortList()
        resetAdapter()
    }
}

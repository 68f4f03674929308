package productdetail

import android.app.Activity
import kotlin.jvm.internal.Ref

/** The description pages are loaded: completes the page services if the tab pages are too. */
class PageDescriptionCallback(
    activity: Activity,
    private val descriptionLoaded: Ref.BooleanRef,
    private val tabsLoaded: Ref.BooleanRef,
    private val completion: PageServicesCompletion
) {
    fun onComplete() {
        descriptionLoaded.element = true
        if (tabsLoaded.element) {
            completion.onComplete(true)
        }
    }
}

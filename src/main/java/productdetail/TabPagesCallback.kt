package productdetail

import android.app.Activity
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/** One tab page is loaded: after the last one, completes the page services if the description pages are loaded too. */
class TabPagesCallback(
    activity: Activity,
    private val remaining: Ref.ObjectRef<AtomicInteger>,
    private val tabsLoaded: Ref.BooleanRef,
    private val descriptionLoaded: Ref.BooleanRef,
    private val completion: PageServicesCompletion
) {
    fun onLoaded() {
        if (remaining.element.decrementAndGet() == 0) {
            tabsLoaded.element = true
            if (descriptionLoaded.element) {
                completion.onComplete(true)
            }
        }
    }
}

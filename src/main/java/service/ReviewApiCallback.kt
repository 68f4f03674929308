package service

import android.os.Handler
import android.os.Looper
import android.util.Log
import detail.ReviewCallback
import io.swagger.client.ApiCallback
import io.swagger.client.model.ReviewDTO

/** Hands the reviews to the page on the main thread; a failure is logged with the request id. */
class ReviewApiCallback(private val handle: String?, private val requestId: String, private val callback: ReviewCallback) :
    ApiCallback<List<ReviewDTO>> {
    override fun onSuccess(result: List<ReviewDTO>) {
        Handler(Looper.getMainLooper()).post { callback.onReviews(result) }
    }

    override fun onFailure(e: Exception) {
        Log.w("Reviews", "reviews of $handle not loaded (request $requestId): $e")
    }
}

// Stand-in for the backend's generated integration endpoints: answers from JSON files under the client's base path.
package io.swagger.client.api

import android.util.Log
import io.swagger.client.ApiCallback
import io.swagger.client.ApiClient
import io.swagger.client.model.ReviewDTO
import org.json.JSONObject
import java.io.File

class IntegrationEndpointsApi(val apiClient: ApiClient) {
    /** The product's reviews from reviews.json (product id to reviews), on a background thread. */
    fun getProductReviewsAsync(productId: String?, callback: ApiCallback<List<ReviewDTO>>) {
        Thread {
            try {
                Log.d("IntegrationEndpointsApi", "reviews of $productId ${apiClient.defaultHeaderMap}")
                val reviews = JSONObject(File(apiClient.basePath, "reviews.json").readText()).optJSONArray(productId)
                callback.onSuccess(List(reviews?.length() ?: 0) { ReviewDTO(reviews!!.getJSONObject(it).getDouble("rating")) })
            } catch (e: Exception) {
                callback.onFailure(e)
            }
        }.start()
    }
}

package klaviyo

import model.Product

/** The viewed product as the tracking event's properties. */
class KlaviyoProductProperties(product: Product) {
    val ProductID: String? = product.shopifyId
    val ProductName: String? = product.title
    val Brand: String? = product.vendor
    val Price: Double? = product.price
    val ImageURL: String? = product.imageUrl
}

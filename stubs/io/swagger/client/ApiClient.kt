// Stand-in for the backend's generated API client: the base path names the folder its endpoints read their JSON from.
package io.swagger.client

class ApiClient {
    var basePath: String? = null
        private set
    val defaultHeaderMap = HashMap<String, String>()

    fun setBasePath(basePath: String?) = apply { this.basePath = basePath }
}

interface ApiCallback<T> {
    fun onFailure(e: Exception)

    fun onSuccess(result: T)
}

// Stand-in for the Kiwi sizing service: a localhost server answering /size?product=N with the data file's entry for N.
package kiwi

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress

object KiwiServer {
    @JvmStatic
    fun start(data: File): HttpServer = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/size") { exchange ->
            val product = Regex("product=(\\d+)").find(exchange.requestURI.query.orEmpty())?.groupValues?.get(1)
            val body = (JSONObject(data.readText()).optJSONObject(product.orEmpty()) ?: JSONObject()).toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
}

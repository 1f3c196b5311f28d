// Stand-in for the church's events API, which can't be had here: GET /eventos?page=P&limit=L answers
// page P (from 1) of L of the given events, as JSON.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

object EventosApiStub {
    fun iniciar(porta: Int, eventos: String): HttpServer = HttpServer.create(InetSocketAddress("localhost", porta), 0).apply {
        val todos = JsonParser().parse(eventos).asJsonArray
        createContext("/eventos") { troca ->
            val q = troca.requestURI.query.split("&").associate { it.substringBefore("=") to it.substringAfter("=").toInt() }
            val limit = q.getValue("limit")
            val pagina = JsonArray()
            todos.drop((q.getValue("page") - 1) * limit).take(limit).forEach { pagina.add(it) }
            val corpo = pagina.toString().toByteArray()
            troca.sendResponseHeaders(200, corpo.size.toLong())
            troca.responseBody.use { it.write(corpo) }
        }
        start()
    }
}

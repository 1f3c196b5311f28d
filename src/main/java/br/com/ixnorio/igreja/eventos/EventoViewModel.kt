/*
 * Fetches one page of events from the HTTP API with Retrofit and Gson and passes the result to a
 * callback. Context.eventoViewModel reads the base URL from the url_api string resource and builds
 * a new instance, with a new Retrofit client, each time the property is read.
 */
package br.com.ixnorio.igreja.eventos

import android.content.Context
import br.com.ixnorio.igreja.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface EventoApi {
    /**
     * Requests "eventos" relative to the base URL, with page and limit as query parameters, for
     * example eventos?page=2&limit=10.
     */
    @GET("eventos")
    fun getEventos(@Query("page") page: Int, @Query("limit") limit: Int): Call<List<Evento>>
}

class EventoViewModel(urlApi: String) {
    private val api = Retrofit.Builder().baseUrl(urlApi).addConverterFactory(GsonConverterFactory.create())
        .build().create(EventoApi::class.java)

    fun getEventos(page: Int, limit: Int, callback: (List<Evento>?) -> Unit) {
        // enqueue runs the request asynchronously, so the callback fires later and never during
        // this call.
        api.getEventos(page, limit).enqueue(object : Callback<List<Evento>> {
            // On a non-2xx response Retrofit's body() is null, so the callback gets null here just
            // as it does on a network failure.
            override fun onResponse(call: Call<List<Evento>>, response: Response<List<Evento>>) = callback(response.body())

            override fun onFailure(call: Call<List<Evento>>, t: Throwable) = callback(null)
        })
    }
}

/**
 * A getter, so reading it twice gives two separate instances.
 */
val Context.eventoViewModel get() = EventoViewModel(getString(R.string.url_api))

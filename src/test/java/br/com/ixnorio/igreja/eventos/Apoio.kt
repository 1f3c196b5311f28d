/*
 * Test helpers that start a local HTTP server on the port of the app's url_api, open
 * EventosActivity under Robolectric with the title "Agenda", wait until loading ends, and then
 * reach a given tab's RecyclerView and adapter.
 */
package br.com.ixnorio.igreja.eventos

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import kotlinx.android.synthetic.main.activity_eventos.*
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.EventosApiStub
import java.io.File
import java.net.URL

/**
 * The default body is the JSON array in stubs/api/eventos.json, read relative to the working
 * directory. A test may pass its own array instead.
 */
fun iniciarApi(eventos: String = File("stubs/api/eventos.json").readText()) =
    EventosApiStub.iniciar(URL(RuntimeEnvironment.getApplication().getString(R.string.url_api)).port, eventos)

fun abrirEventos(): EventosActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), EventosActivity::class.java).putExtra("titulo", "Agenda")
    return Robolectric.buildActivity(EventosActivity::class.java, intent).setup().get().also { esperar(it) }
}

/**
 * Waits at most ten seconds. Each pass runs the main looper's queued tasks and sleeps 10 ms so the
 * network thread can answer. The loop ends once the progress dialog is hidden.
 */
fun esperar(activity: EventosActivity) {
    val limite = System.currentTimeMillis() + 10000
    // With do-while, the looper is drained at least once even when the dialog is already hidden.
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    } while (activity.dialog.isShowing && System.currentTimeMillis() < limite)
}

fun recycler(activity: EventosActivity, pagina: Int): RecyclerView =
    (activity.viewPager.adapter as EventosActivity.FragmentAdapter).getItem(pagina).requireView().findViewById(R.id.recyclerEventos)

fun lista(activity: EventosActivity, pagina: Int) = recycler(activity, pagina).adapter as EventosAdapter

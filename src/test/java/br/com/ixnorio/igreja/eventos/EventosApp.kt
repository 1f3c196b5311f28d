/*
 * Opens the events screen against the local server and prints the screen's content: the title,
 * whether the tabs are visible, and each page's tab label followed by its events' dates and names.
 * It asserts nothing.
 */
package br.com.ixnorio.igreja.eventos

import android.view.View
import kotlinx.android.synthetic.main.activity_eventos.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventosApp {
    @Test
    fun iniciar() {
        val servidor = iniciarApi()
        val activity = abrirEventos()
        println("Título: ${activity.actionBar?.title}")
        println("Abas: ${if (activity.tab_layout.visibility == View.VISIBLE) "visíveis" else "ocultas"}")
        for (pagina in 0 until activity.viewPager.adapter!!.count) {
            // Indexes the two tab views by page number, so page 0 prints under proximosEventosTab
            // and page 1 under proximosCursosTab.
            println(listOf(activity.proximosEventosTab, activity.proximosCursosTab)[pagina].text)
            lista(activity, pagina).eventos.forEach { println("  ${it.data}  ${it.nome}") }
        }
        // Stopped here because this class has no @After to free the port.
        servidor.stop(0)
    }
}

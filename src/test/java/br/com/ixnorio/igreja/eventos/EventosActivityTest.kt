/*
 * Robolectric tests of the events screen against a local paged JSON server. Together, the
 * assertions imply pages of ten items. The stub file's first ten entries split into 7 events and 3
 * courses. The next three entries split into 2 events and 1 course, and that short page ends the
 * paging. activity.page holds the next page to request.
 */
package br.com.ixnorio.igreja.eventos

import android.view.View
import android.widget.TextView
import br.com.ixnorio.igreja.R
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import kotlinx.android.synthetic.main.activity_eventos.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventosActivityTest {
    /**
     * Null in tests that never start a server.
     */
    private var servidor: HttpServer? = null

    @After
    fun parar() {
        // Frees the port so the next test can bind the same one.
        servidor?.stop(0)
    }

    private fun nomes(activity: EventosActivity, pagina: Int) = lista(activity, pagina).eventos.map { it.nome }

    /**
     * Scrolling to the top first turns the jump to the last row into an actual scroll, even when
     * the list already sits at its end.
     */
    private fun rolarAteOFim(activity: EventosActivity, pagina: Int = 0) {
        recycler(activity, pagina).scrollToPosition(0)
        esperar(activity)
        // itemCount is read after the wait, so the scroll targets the last row currently loaded.
        recycler(activity, pagina).scrollToPosition(lista(activity, pagina).itemCount - 1)
        esperar(activity)
    }

    /**
     * The highlighted tab has a background and dark text. The other tab has no background and
     * white text.
     */
    private fun destacada(aba: TextView, outra: TextView) {
        assertNotNull(aba.background)
        assertEquals(aba.context.getColor(R.color.colorPrimaryDark), aba.currentTextColor)
        assertNull(outra.background)
        assertEquals(aba.context.getColor(R.color.white), outra.currentTextColor)
    }

    @Test
    fun abreComAPrimeiraPagina() {
        servidor = iniciarApi()
        val activity = abrirEventos()
        assertEquals("Agenda", activity.actionBar?.title)
        assertEquals(listOf("Culto de Natal", "Retiro de Jovens"), nomes(activity, 0).take(2))
        // Page 1 holds ten items: 7 events stay on this tab and 3 courses go to tab 1.
        assertEquals(7, lista(activity, 0).itemCount)
        assertEquals(listOf("Curso de Teologia", "Curso de Noivos", "Curso de Música"), nomes(activity, 1))
        assertEquals(View.VISIBLE, activity.tab_layout.visibility)
        // Page 1 loaded, so the next page to request is 2.
        assertEquals(2, activity.page)
    }

    @Test
    fun semServidorNaoMostraNada() {
        // With no server the request fails. The dialog closes, one empty page is shown, the tabs
        // stay hidden and page stays 1.
        val activity = abrirEventos()
        assertFalse(activity.dialog.isShowing)
        assertEquals(0, lista(activity, 0).itemCount)
        assertEquals(1, activity.viewPager.adapter!!.count)
        assertEquals(View.GONE, activity.tab_layout.visibility)
        assertEquals(1, activity.page)
    }

    @Test
    fun trocaEntreEventosECursos() {
        servidor = iniciarApi()
        val activity = abrirEventos()
        assertEquals(0, activity.viewPager.currentItem)
        // Clicking a tab moves the pager.
        activity.proximosCursosTab.performClick()
        assertEquals(1, activity.viewPager.currentItem)
        destacada(activity.proximosCursosTab, activity.proximosEventosTab)
        // Changing the pager directly must restyle the tabs as well.
        activity.viewPager.currentItem = 0
        destacada(activity.proximosEventosTab, activity.proximosCursosTab)
    }

    @Test
    fun carregaMaisAoRolarAteOFim() {
        servidor = iniciarApi()
        val activity = abrirEventos()
        // Reaching the end loads API page 2, which adds Batismo and Bazar Beneficente (7 + 2 = 9)
        // and one course. Fewer than ten items came back, so isLastPage becomes true.
        rolarAteOFim(activity)
        assertEquals(listOf("Batismo", "Bazar Beneficente"), nomes(activity, 0).takeLast(2))
        assertEquals(listOf("Curso de Líderes"), nomes(activity, 1).drop(3))
        assertTrue(activity.isLastPage)
        assertEquals(3, activity.page)
        // Once on the last page, scrolling again makes no request: page stays 3 and the count
        // stays 9.
        rolarAteOFim(activity)
        assertFalse(activity.dialog.isShowing)
        assertEquals(3, activity.page)
        assertEquals(9, lista(activity, 0).itemCount)
    }

    @Test
    fun cursosDeOutraPaginaAbremSuaAba() {
        // Ten typeless events fill page 1, so the only course arrives on page 2, and the courses
        // page must show it after the scroll.
        servidor = iniciarApi(Gson().toJson(List(10) { Evento("$it", "", "") } + Evento("Curso", "", "Curso")))
        val activity = abrirEventos()
        rolarAteOFim(activity)
        assertEquals(listOf("Curso"), nomes(activity, 1))
    }

    @Test
    fun paginaQueFalhaEPedidaDeNovo() {
        servidor = iniciarApi()
        val activity = abrirEventos()
        // Stopping the server makes the page 2 request fail. page stays 2 and the events list
        // stays at 7.
        servidor?.stop(0)
        rolarAteOFim(activity)
        assertEquals(2, activity.page)
        assertEquals(7, lista(activity, 0).itemCount)
        servidor = iniciarApi()
        // Scrolling the courses tab also loads more, and it retries page 2 once the server is
        // back.
        rolarAteOFim(activity, 1)
        assertEquals(3, activity.page)
        assertEquals(9, lista(activity, 0).itemCount)
    }
}

/*
 * Shows a list of events in a RecyclerView. A factory stores the list on the fragment before any
 * view exists, and onViewCreated wraps that same list object in an EventosAdapter.
 */
package br.com.ixnorio.igreja.eventos

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R

class EventoFragment : Fragment(R.layout.fragment_evento) {
    private var lista = mutableListOf<Evento>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recycler = view.findViewById<RecyclerView>(R.id.recyclerEventos)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = EventosAdapter(lista)
    }

    companion object {
        /**
         * Keeps the caller's list itself rather than a copy, so the caller and the adapter share
         * one mutable list.
         */
        fun newInstanceEventos(eventos: MutableList<Evento>) = EventoFragment().also { it.lista = eventos }

        /**
         * Courses use the same fragment and adapter. Only the factory name differs.
         */
        fun newInstanceCursos(cursos: MutableList<Evento>) = newInstanceEventos(cursos)
    }
}

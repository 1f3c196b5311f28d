/*
 * Binds each event's name and date to the platform's two-line list item. add appends one event and
 * notifies only the new row, so rows already shown are not rebound.
 */
package br.com.ixnorio.igreja.eventos

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The list is shared with whoever passed it in, and changes made outside add trigger no notify
 * call.
 */
class EventosAdapter(val eventos: MutableList<Evento>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The holder caches no views, so each bind looks up text1 and text2 again.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = eventos[position].nome
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = eventos[position].data
    }

    override fun getItemCount() = eventos.size

    fun add(evento: Evento) {
        eventos.add(evento)
        // The new item's index is size - 1 after the append, for example 7 when the list grows to
        // eight.
        notifyItemInserted(eventos.size - 1)
    }
}

/*
 * Holds one event's name, date and type as strings, filled from the API's JSON by Gson.
 */
package br.com.ixnorio.igreja.eventos

data class Evento(val nome: String, val data: String, val tipo: String)

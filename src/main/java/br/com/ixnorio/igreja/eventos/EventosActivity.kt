/*
 * Shows a paged list of events split across two pager pages: one for items whose tipo is "Curso"
 * and one for all the rest. initEventos fetches the first page through eventoViewModel and splits
 * it by tipo. setupViewPager then builds the fragments, attaches a scroll listener to each list
 * and keeps the two tab buttons in step with the pager. Each listener loads the next page when its
 * list's last item is fully visible. The listeners share page, isLastPage and the progress dialog,
 * and a new load starts only while the dialog is not showing. A courses page can be added later if
 * a later page is the first to bring courses.
 */
package br.com.ixnorio.igreja.eventos

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar
import kotlinx.android.synthetic.main.activity_eventos.*
import org.jetbrains.anko.indeterminateProgressDialog

class EventosActivity : BaseActivity() {

    /**
     * Holds only the courses from the most recent response and is replaced on each load.
     */
    private lateinit var cursos: MutableList<Evento>
    lateinit var eventos: MutableList<Evento>

    /**
     * Set once a response returns fewer than limit items; after that no further load starts.
     */
    var isLastPage = false
    /**
     * Next page number to request; starts at 1 and grows by one after each non-null response.
     */
    var page = 1
    val limit = 10

    /**
     * The dialog is built lazily on first use, and its isShowing state also keeps scroll events
     * from starting a second load while one is running.
     */
    val dialog: ProgressDialog by lazy {
        indeterminateProgressDialog(getString(R.string.eventos_buscando))
    }

    private val adapterFragment: FragmentAdapter by lazy {
        FragmentAdapter(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eventos)

        initDarkToolbar(toolbar, intent.getStringExtra("titulo"))

        // Clicking a tab highlights it, dims the other and moves the pager: courses to page 1 and
        // events to page 0, matching the order in which setupViewPager adds the fragments.
        proximosCursosTab.setOnClickListener {
            proximosCursosTab.background = getDrawable(R.drawable.bg_tab_layout_white)
            proximosCursosTab.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
            proximosEventosTab.background = null
            proximosEventosTab.setTextColor(ContextCompat.getColor(this, R.color.white))
            viewPager.currentItem = 1
        }

        proximosEventosTab.setOnClickListener {
            proximosEventosTab.background = getDrawable(R.drawable.bg_tab_layout_white)
            proximosEventosTab.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
            proximosCursosTab.background = null
            proximosCursosTab.setTextColor(ContextCompat.getColor(this, R.color.white))
            viewPager.currentItem = 0
        }


        initEventos()
    }

    /**
     * Returns without adding anything when the list or the events adapter is null, which is how
     * the call for a missing courses list is skipped.
     */
    private fun adicionaScrollListener(recycler: RecyclerView?, eventosAdapter: EventosAdapter?, cursosAdapter: EventosAdapter?) {

        if (eventosAdapter == null || recycler == null) {
            return
        }
        // A local var so the listener can keep a courses adapter it creates later, when the
        // earlier pages held no courses.
        var adapterCursos = cursosAdapter

        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The cast yields null if no layout manager is set, and in that case nothing
                // loads.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?

                if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
                    //ultimo item está visível no ecrã
                    if (!isLastPage && !dialog.isShowing) {
                        dialog.show()
                        // For example, page 2 returning 10 items keeps isLastPage false and moves
                        // page to 3, while returning 4 items sets isLastPage and stops paging.
                        eventoViewModel.getEventos(page, limit) {
                            dialog.dismiss()

                            cursos = mutableListOf()
                            eventos = mutableListOf()

                            if (it != null) {
                                if (it.size < limit) {
                                    isLastPage = true
                                }
                                // Courses are added to both cursos and the courses adapter, and
                                // every other tipo is appended straight to the events adapter.
                                for (i in it.indices) {
                                    if (it[i].tipo == "Curso") {
                                        cursos.add(it[i])
                                        adapterCursos?.add(it[i])
                                    } else {
                                        eventosAdapter.add(it[i])
                                    }
                                }
                                if (cursos.isNotEmpty()) {
                                    tab_layout.visibility = View.VISIBLE
                                    // When courses first appear on a later page, a courses
                                    // fragment is added, and its RecyclerView and adapter are read
                                    // back and given their own listener, so either list can
                                    // trigger later loads.
                                    if (adapterCursos == null) {
                                        adapterFragment.addFragment(EventoFragment.newInstanceCursos(cursos))
                                        adapterFragment.notifyDataSetChanged()
                                        val rv2 = adapterFragment.getItem(1).view!!.findViewById<RecyclerView>(R.id.recyclerEventos)
                                        adapterCursos = rv2.adapter as EventosAdapter
                                        adicionaScrollListener(rv2, eventosAdapter, adapterCursos)
                                    }
                                }
                                page++
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Loads the first page and builds the pager from it; on a null response both lists stay empty
     * and only the events page is shown.
     */
    private fun initEventos() {
        dialog.show()
        eventoViewModel.getEventos(page, limit) {
            dialog.dismiss()

            cursos = mutableListOf()
            eventos = mutableListOf()

            if (it != null) {
                if (it.size < limit) {
                    isLastPage = true
                }
                // For example, 10 items of which 4 have tipo "Curso" give cursos 4 and eventos 6;
                // page becomes 2 and isLastPage stays false.
                for (i in it.indices) {
                    if (it[i].tipo == "Curso") {
                        cursos.add(it[i])
                    } else {
                        eventos.add(it[i])
                    }
                }
                page++
            }

            if (cursos.isNotEmpty()) {
                setupViewPager(viewPager, true)
            } else {
                setupViewPager(viewPager, false)
            }
        }
    }

    /**
     * Page 0 is always events and page 1, when present, is courses, and the tab listeners and
     * onPageSelected rely on that order.
     */
    private fun setupViewPager(viewPager: ViewPager?, cursosOn: Boolean) {
        if (cursosOn) {
            tab_layout.visibility = View.VISIBLE
        } else {
            tab_layout.visibility = View.GONE
        }

        adapterFragment.addFragment(EventoFragment.newInstanceEventos(eventos))

        if (cursosOn) {
            adapterFragment.addFragment(EventoFragment.newInstanceCursos(cursos))
        }

        viewPager?.adapter = adapterFragment

        // Each fragment's view is read right after the adapter is set, to get the EventosAdapter
        // its list uses.
        val rv1 = adapterFragment.getItem(0).view!!.findViewById<RecyclerView>(R.id.recyclerEventos)
        val eventosAdapter = rv1.adapter as EventosAdapter?

        var rv2: RecyclerView? = null
        var cursosAdapter: EventosAdapter? = null
        if (cursosOn) {
            rv2 = adapterFragment.getItem(1).view!!.findViewById<RecyclerView>(R.id.recyclerEventos)
            cursosAdapter = rv2.adapter as EventosAdapter
        }

        // Both lists receive the same two adapters, so scrolling either one appends the next page
        // to both; the second call does nothing when rv2 is null.
        adicionaScrollListener(rv1, eventosAdapter, cursosAdapter)
        adicionaScrollListener(rv2, eventosAdapter, cursosAdapter)

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the tab buttons in step with swipes, using the same styling as the click
            // listeners.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        proximosEventosTab.background = getDrawable(R.drawable.bg_tab_layout_white)
                        proximosEventosTab.setTextColor(ContextCompat.getColor(this@EventosActivity, R.color.colorPrimaryDark))
                        proximosCursosTab.background = null
                        proximosCursosTab.setTextColor(ContextCompat.getColor(this@EventosActivity, R.color.white))
                    }
                    1 -> {
                        proximosCursosTab.background = getDrawable(R.drawable.bg_tab_layout_white)
                        proximosCursosTab.setTextColor(ContextCompat.getColor(this@EventosActivity, R.color.colorPrimaryDark))
                        proximosEventosTab.background = null
                        proximosEventosTab.setTextColor(ContextCompat.getColor(this@EventosActivity, R.color.white))
                    }
                }
            }
        })

        // If the events tab has no background at this point, the pager opens on the second page.
        if (proximosEventosTab.background == null) {
            viewPager?.currentItem = 1
        }
    }

    /**
     * A pager adapter backed by a plain list; fragments are only ever appended, so existing
     * positions keep their meaning after addFragment and notifyDataSetChanged.
     */
    class FragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        val fragments = mutableListOf<Fragment>()

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }
    }
}

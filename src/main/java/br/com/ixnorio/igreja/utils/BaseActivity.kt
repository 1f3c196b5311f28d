/*
 * Gives activities a common FragmentActivity base, plus an extension that sets a platform
 * Toolbar's title, gives it a dark background and white title text, and installs it as the action
 * bar.
 */
package br.com.ixnorio.igreja.utils

import android.app.Activity
import android.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import br.com.ixnorio.igreja.R

abstract class BaseActivity : FragmentActivity()

fun Activity.initDarkToolbar(toolbar: Toolbar, titulo: String?) {
    toolbar.title = titulo
    toolbar.setBackgroundColor(getColor(R.color.colorPrimaryDark))
    toolbar.setTitleTextColor(getColor(R.color.white))
    setActionBar(toolbar)
}

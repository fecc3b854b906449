/*
 * Builds a SearchFragment from intent extras, deferring the fragment swap to onResume so the first
 * launch and each later intent replace the container once.
 */
package net.alsatro.english.activity

import android.content.Intent
import android.os.Bundle

import net.alsatro.english.R
import net.alsatro.english.ui.fragment.SearchFragment

class SearchActivity : BaseActivity() {

    /**
     * Pending extras; null means no swap is due.
     */
    private var mBundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        toolbarController.setLeftButtonEnable(false)

        mBundle = intent.extras
    }

    override fun onResume() {
        super.onResume()
        mBundle?.let {
            replaceFragment(R.id.container, SearchFragment.newInstance(it))
            // Cleared so later resumes don't re-add the fragment.
            mBundle = null
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mBundle = intent.extras
    }
}

/*
 * Hosts MainFragment as the root fragment in an inflated fragment container. Before the base class
 * sets up its views, it caps the RecyclerView pool for each view type, fills the pool with view
 * holders built on IO coroutines, and parses a layout into the companion parser. Back presses are
 * held back while visibleData is true, and focus changes reach fragments as a fragment result.
 */
package com.transsion.filemanagerx.ui.main

import android.content.res.XmlResourceParser
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import app.container.FragmentContainerBinding
import app.filelist.BaseMainActivity
import app.launch.FileListAdapter
import ui.main.MainFragment
import app.log.EventBean
import app.log.SharedFlowBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class MainActivity : BaseMainActivity<FragmentContainerBinding>() {
    companion object {
        /**
         * A Default-dispatcher coroutine in initRecyclerView sets this field, and it stays null
         * until that coroutine has run.
         */
        var parser: XmlResourceParser? = null
    }


    private fun initRecyclerView() {
        // Each view type has its own cap. Types 0, 1, 5 and 10 keep up to 10 spare holders, type 2
        // keeps 2 and type 3 keeps 4, and holders beyond a cap are dropped instead of pooled.
        recycledViewPool.setMaxRecycledViews(0, 10)
        recycledViewPool.setMaxRecycledViews(1, 10)
        recycledViewPool.setMaxRecycledViews(2, 2)
        recycledViewPool.setMaxRecycledViews(3, 4)
        recycledViewPool.setMaxRecycledViews(5, 10)

        recycledViewPool.setMaxRecycledViews(10, 10)

        lifecycleScope.launch(Dispatchers.Default) {
            parser = resources.getLayout(R.layout.recent_fragment)
        }

        // pre-create view holders of type 0 and 3 into the shared pool
        lifecycleScope.launch(Dispatchers.IO) {
            repeat(10) {
                // A new adapter builds each holder, with bodyBinding.root from createContentView
                // as its parent. Ten type-0 holders exactly fill that type's cap of 10.
                FileListAdapter(this@MainActivity).apply {
                    val holder = createViewHolder(
                        bodyBinding.root,
                        0
                    )
                    recycledViewPool.putRecycledView(holder)
                }
            }
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // Three type-3 holders leave one of that type's four pool slots free.
            repeat(3) {
                FileListAdapter(this@MainActivity).apply {
                    val holder = createViewHolder(
                        bodyBinding.root,
                        3
                    )
                    recycledViewPool.putRecycledView(holder)
                }
            }
        }
    }

    /**
     * ViewModelProvider returns the same MainViewModel across configuration changes, and
     * bindViewModel is applied each time this is called.
     */
    override fun createViewModel(): MainViewModel = ViewModelProvider(this).get(MainViewModel::class.java).also {
        bindViewModel(it)
    }

    override fun initViews() {
        // The pool is filled before super.initViews(), so work it starts can draw on the pool.
        initRecyclerView()
        super.initViews()
    }

    override fun createContentView(): View {
        bodyBinding = FragmentContainerBinding.inflate(layoutInflater)
        return bodyBinding.root
    }

    override fun getPageName(): String = "MainActivity"

    override fun getRootFragmentClass(): KClass<out Fragment> = MainFragment::class


    override fun onBackPressed() {
        // While visibleData is true, a back press emits the "recnet_select_mode" event and keeps
        // the activity in place instead of going back.
        if (AppApplication.appVM.visibleData.value == true) {
            SharedFlowBus.getFlow(EventBean::class.java).tryEmit(EventBean("recnet_select_mode"))
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppApplication.logCostTime("MainActivity- onCreate")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val bundle = Bundle(1).apply {
            putBoolean("onWindowFocusChanged", hasFocus)
        }
        AppApplication.logCostTime("MainActivity- onWindowFocusChanged:$hasFocus")
        Log.i("MainActivity", "setFragmentResult:  bundle:$bundle")
        // Fragments listening on the "MainActivity" result key receive the focus state under
        // "onWindowFocusChanged".
        setFragmentResult("MainActivity",bundle)
    }

}

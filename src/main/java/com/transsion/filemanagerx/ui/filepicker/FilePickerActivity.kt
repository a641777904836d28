/*
 * Runs the main fragment inside a plain container layout, with the shared MainViewModel switched
 * to pick mode. The view model is created, bound and given pickMode true before any page can read
 * it. Window focus changes are passed on as a fragment result under the key MainActivity uses, so
 * pages built for the main screen work unchanged here.
 */
package com.transsion.filemanagerx.ui.filepicker

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.container.FragmentContainerBinding
import app.filelist.BaseMainActivity
import com.transsion.filemanagerx.ui.main.MainViewModel
import ui.main.MainFragment
import kotlin.reflect.KClass

/**
 * The app's own file picker, started for a result (ACTION_GET_CONTENT, as the feedback page does):
 * the main pages in pick mode, whose foot bar offers Cancel and Done. PickDoneAction hands the
 * chosen file back as a content URI and PickCancelAction reports RESULT_CANCELED.
 */
class FilePickerActivity : BaseMainActivity<FragmentContainerBinding>() {

    override fun createViewModel(): MainViewModel = ViewModelProvider(this).get(MainViewModel::class.java).also {
        bindViewModel(it)
        // The pages read this flag to show the pick actions instead of the file actions.
        it.pickMode.value = true
    }

    override fun createContentView(): View {
        bodyBinding = FragmentContainerBinding.inflate(layoutInflater)
        return bodyBinding.root
    }

    override fun getPageName(): String = "FilePickerActivity"

    override fun getRootFragmentClass(): KClass<out Fragment> = MainFragment::class

    /**
     * Runs on every focus change, true or false, so pages also learn when focus is lost.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The main pages wait for the focus under MainActivity's key before they add their bars.
        setFragmentResult("MainActivity", Bundle(1).apply { putBoolean("onWindowFocusChanged", hasFocus) })
    }
}

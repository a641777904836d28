package com.transsion.filemanagerx.ui.main

import com.transsion.core.base.viewmodel.BaseViewModel

/** The main screen fragment's own view model; its state lives in the activity's MainViewModel. */
class MainFragmentViewModel : BaseViewModel()

/*
 * Adds nothing to BaseViewModel; all behaviour comes from the base class.
 */
package com.transsion.filemanagerx.ui.outreach;

import com.transsion.core.base.viewmodel.BaseViewModel;

public final class LinkedViewModel extends BaseViewModel {
}

/*
 * Builds the arguments for pushing ZipViewerFragment from WidgetActivity, which are a Bundle
 * holding the widget's FileInfoModel under the fragment's file model key. Unlike the options for
 * the clean screen, it sets no transition animations.
 */
package com.transsion.filemanagerx.widgets;

import androidx.core.os.BundleKt;

import com.android.datastore.model.FileInfoModel;

import kotlin.TuplesKt;
import kotlin.Unit;

import zip.ZipViewerFragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.navigation.NavTransactionBuilder;

final class FileNavOptions extends Lambda implements Function1 {

  final FileInfoModel model;

  FileNavOptions(FileInfoModel model) {
    super(1);
    this.model = model;
  }

  public final void applyFileOptions(NavTransactionBuilder builder) {
    builder.setArguments(BundleKt.bundleOf(TuplesKt.to(ZipViewerFragment.Companion.getFileModelKey(), model)));
  }

  @Override
  public Object invoke(Object builder) {
    applyFileOptions((NavTransactionBuilder) builder);
    return Unit.INSTANCE;
  }
}

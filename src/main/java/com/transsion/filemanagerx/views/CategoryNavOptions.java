/*
 * Supplies the navigation options used when a storage category row opens CleanFragment: invoke
 * casts its argument to NavTransactionBuilder, puts the category tag under "clean_category_type"
 * and the title resource under "clean_title_res" into new arguments, and sets the open and close
 * animations.
 */
package com.transsion.filemanagerx.views;

import android.os.Bundle;

import com.transsion.filemanagerx.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.navigation.NavTransactionBuilder;

final class CategoryNavOptions extends Lambda implements Function1 {

  final String tag;
  final int titleRes;

  CategoryNavOptions(final String tag, final int titleRes) {
    super(1);
    this.tag = tag;
    this.titleRes = titleRes;
  }

  public final void applyCategoryOptions(NavTransactionBuilder builder) {
    // Arguments are replaced first, so the two puts below write into this new Bundle and nothing
    // from an earlier transaction carries over.
    builder.setArguments(new Bundle());
    builder.getArguments().putString("clean_category_type", tag);
    builder.getArguments().putInt("clean_title_res", titleRes);
    builder.setEnterAnim(R.anim.fragment_open_enter);
    builder.setExitAnim(R.anim.fragment_open_exit);
    builder.setPopEnterAnim(R.anim.fragment_close_enter);
    builder.setPopExitAnim(R.anim.fragment_close_exit);
  }

  @Override
  public Object invoke(Object builder) {
    applyCategoryOptions((NavTransactionBuilder) builder);
    return Unit.INSTANCE;
  }
}

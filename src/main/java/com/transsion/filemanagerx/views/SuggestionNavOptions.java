/*
 * Supplies the navigation options used when a cleaning suggestion row opens CleanFragment. invoke
 * casts its argument to NavTransactionBuilder, puts the suggestion tag under
 * "clean_suggestion_type" and the title resource under "clean_title_res", and sets the same
 * animations as CategoryNavOptions.
 */
package com.transsion.filemanagerx.views;

import android.os.Bundle;

import com.transsion.filemanagerx.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.navigation.NavTransactionBuilder;

final class SuggestionNavOptions extends Lambda implements Function1 {

  final String tag;
  final int titleRes;

  SuggestionNavOptions(final String tag, final int titleRes) {
    super(1);
    this.tag = tag;
    this.titleRes = titleRes;
  }

  public final void applySuggestionOptions(NavTransactionBuilder builder) {
    // New arguments are set first, so the puts below write into them rather than into leftovers
    // from an earlier transaction.
    builder.setArguments(new Bundle());
    builder.getArguments().putString("clean_suggestion_type", tag);
    builder.getArguments().putInt("clean_title_res", titleRes);
    builder.setEnterAnim(R.anim.fragment_open_enter);
    builder.setExitAnim(R.anim.fragment_open_exit);
    builder.setPopEnterAnim(R.anim.fragment_close_enter);
    builder.setPopExitAnim(R.anim.fragment_close_exit);
  }

  @Override
  public Object invoke(Object builder) {
    applySuggestionOptions((NavTransactionBuilder) builder);
    return Unit.INSTANCE;
  }
}

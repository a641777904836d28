/*
 * Runs WidgetActions.deleteWidget as background WorkManager work with the context the worker was
 * built with, and reports success whenever that call returns, so WorkManager does not retry it.
 */
package com.transsion.filemanagerx.widgets;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import utils.WidgetActions;

public final class WidgetDeleteWork extends Worker {

  private final Context appContext;

  public WidgetDeleteWork(Context context, WorkerParameters workerParameters) {
    super(context, workerParameters);
    this.appContext = context;
  }

  @Override
  public ListenableWorker.Result doWork() {
    Log.d("WidgetDeleteWork", "doWork: do the deleteWidget");
    WidgetActions.instance.deleteWidget(appContext);
    ListenableWorker.Result result = ListenableWorker.Result.success();
    return result;
  }
}

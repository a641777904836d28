/*
 * A content provider that hands out service binders instead of table data. query reads a service
 * name from its first selection argument and asks the matching impl class for a Binder, passing
 * the application context. It wraps that Binder in a single-column BinderCursor and returns it.
 * The write and type operations return 0 or null without doing anything, and onCreate does no
 * setup, so all the work happens per query.
 */
package com.transsion.kolun.oxygenbus;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.util.Log;

import com.transsion.kolun.oxygenbus.common.BinderCursor;
import com.transsion.kolun.oxygenbus.impl.OxygenBusServiceImpl;
import com.transsion.kolun.oxygenbus.impl.SubscribeBusServerImpl;

public class OxygenBusProvider extends ContentProvider {
    public static final String AUTHORITY = "com.transsion.kolun.oxygenbus2.serviceBinder";
    public static final String SERVICE_SUBSCRIBE = "subscribeService";
    public static final String SERVICE_OXYGEN_BUS = "oxygenBusService";
    private static final String TAG = "OxygenBusProvider";

    public OxygenBusProvider() {
    }

    /**
     * query never inspects the URI path, so any URI under this authority reaches the same service
     * lookup.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/binder");


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection,
                        String[] args, String p5) {
        // args[0] names the service whose binder is handed out in the cursor
        BinderCursor binderCursor = null;
        Context applicationContext = getContext().getApplicationContext();
        // args must be non-null and hold at least one element, or this line throws. A name other
        // than the two service constants matches neither branch and leaves binderCursor null.
        if (args[0].equals(SERVICE_OXYGEN_BUS)) {
            Binder service = OxygenBusServiceImpl.get(applicationContext);
            Log.d(TAG, "Query OxygenBusServiceImpl " + service);
            binderCursor = new BinderCursor(new String[]{"service"}, service);
        } else if (args[0].equals(SERVICE_SUBSCRIBE)) {
            Binder service = SubscribeBusServerImpl.get(applicationContext);
            Log.d(TAG, "Query SubscribeBusServerImpl " + service);
            binderCursor = new BinderCursor(new String[]{"service"}, service);
        }
        // Returns null when the requested service name is not recognised, so callers must check
        // for a null cursor.
        return binderCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}

/*
 * Reports the persistent data block size by looking up a binder service by name once in the
 * constructor, then forwarding each size query to it through a timeout-and-exception wrapper.
 */
package com.transsion.hubsdk.core.persistentdata;

import android.os.IBinder;

import com.transsion.hubsdk.TranServiceManager;
import com.transsion.hubsdk.bp.TranTimeOutOrExceptionExecute;
import com.transsion.hubsdk.interfaces.persistentdata.ITranPersistentDataBlockManagerAdapter;
import com.transsion.hubsdk.persistentdata.ITranPersistentDataBlockManager;

public class TranThubPersistentDataBlockManager implements ITranPersistentDataBlockManagerAdapter {
    private static final String TAG = "TranThubPersistentDataBlockManager";
    private ITranPersistentDataBlockManager mService;

    public TranThubPersistentDataBlockManager() {
        IBinder binder = TranServiceManager.getServiceIBinder("persistent_data_block_service");
        // With a null binder, the AIDL asInterface call yields null, which getDataBlockSize guards
        // against.
        mService = ITranPersistentDataBlockManager.Stub.asInterface(binder);
    }

    @Override
    public int getDataBlockSize() {
        return (Integer) new TranTimeOutOrExceptionExecute<Integer>().timeOutAndExceptionRun(() -> {
            // Yields -1 without calling the service when no proxy was obtained.
            return mService != null ? mService.getDataBlockSize() : -1;
        }, "persistent_data_block_service");
    }
}

// Stand-in for the file service of the maker's IoT service (com.transsion.iotservice, another app;
// not served): the app binds it to hand files to the connected PC (jaltazo.wls.RemoteFileManager).
// The real service forwards each command to the PC; with no PC here it logs what it receives.
package com.transsion.iotservice.multiscreen.pc.helper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import iot.IDeviceService;

public class FileService extends Service {
    private final IDeviceService.Stub binder = new IDeviceService.Stub() {
        {
            attachInterface(this, "com.transsion.iotservice.pc.IDeviceService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void sendCommand(String command, String params) {
            Log.i("FileService", command + ": " + params);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

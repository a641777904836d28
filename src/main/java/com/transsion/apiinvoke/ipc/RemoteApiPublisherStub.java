/*
 * Receives remote publisher calls over Binder and forwards each one to the SubscribeManager that
 * matches the publisher's host, or the host and channel. Incoming publish messages are unwrapped
 * from their parcel wrappers and routed into publishData. When the caller sends no invoke chain, a
 * fresh one is created first. Subscription queries read local managers, and getLocalSubscribeTypes
 * turns every host's type counts into JSON strings. One shared observer stub feeds remote
 * subscriber-count changes back into the matching manager, and failures are printed and swallowed
 * instead of being thrown back to the caller.
 */
package com.transsion.apiinvoke.ipc;

import android.os.RemoteException;

import com.transsion.apiinvoke.invoke.InvokeChain;
import com.transsion.apiinvoke.invoke.api.ApiPublisher;
import com.transsion.apiinvoke.subscribe.PublishData;
import com.transsion.apiinvoke.subscribe.Publisher;
import com.transsion.apiinvoke.subscribe.SubscribeHostInfo;
import com.transsion.apiinvoke.subscribe.SubscribeManager;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApiPublisherStub extends APIPublisher.Stub implements ApiPublisher {

    /**
     * Created once per stub, and the same instance is returned to every caller of
     * getSubscribeStateChangeObserver, so all remote sides report count changes into this one
     * object.
     */
    protected final SubscribeStateChangeObserver mStateChangeObserver = new SubscribeStateChangeObserver.Stub() {

        @Override
        public void onSubscribeChange(ParcelPublisher stubPublisher,
                                      int subscribeCount) {
            Publisher publisher = stubPublisher.getPublisher();
            // The manager is looked up by the publisher's host alone, and the new count is passed
            // on as received.
            SubscribeManager.getInstance(publisher.host).onSubscribeCountChange(publisher, subscribeCount);
        }
    };

    @Override
    public int findLocalSubscribeTypeCount(String host, String channel, String type) throws RemoteException {
        SubscribeManager subscribeManager = SubscribeManager.getInstance(host, channel);
        if (subscribeManager == null) {
            return 0;
        }
        try {
            return subscribeManager.countLocalSubscribe(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String[] getLocalSubscribeTypes() {
        List<SubscribeHostInfo> hostInfoList = SubscribeManager.getAllSubscribeHostInfo();
        String[] results = new String[hostInfoList.size()];
        for (int i = 0; i < hostInfoList.size(); i++) {
            SubscribeHostInfo hostInfo = hostInfoList.get(i);
            results[i] = parseSubscribeHostInfo(hostInfo);
        }
        return results;
    }

    @Override
    public String getServiceVersion() throws RemoteException {
        return "1.5.145";
    }

    @Override
    public SubscribeStateChangeObserver getSubscribeStateChangeObserver() {
        return mStateChangeObserver;
    }

    @Override
    public void onPublishData(ParcelPublishData message) {
        // Gets a new chain from InvokeChain.obtain and wraps it, so a plain publish takes the same
        // path as the chained variant.
        onPublishDataWithChain(message, new ParcelInvokeChain(InvokeChain.obtain()));
    }

    @Override
    public void onPublishDataWithChain(ParcelPublishData pMessage, ParcelInvokeChain pParcelInvokeChain) {
        // A null message is dropped silently; any exception from unwrapping or dispatching is
        // printed and not passed on.
        if (pMessage == null) {
            return;
        }
        try {
            PublishData message = pMessage.getPublishData();
            publishData(message.getPublisher(), pParcelInvokeChain.invokeChain(), message.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If a put throws JSONException, the object built so far is still serialized and returned, so
     * typeCounts may be missing from the string.
     */
    protected String parseSubscribeHostInfo(SubscribeHostInfo hostInfo) {
        JSONObject object = new JSONObject();
        try {
            object.put("host", hostInfo.getHost().toString());
            List<SubscribeHostInfo.SubscribeTypeCount> typeCounts = hostInfo.getSubscribeTypes();
            JSONArray typeCountArray = new JSONArray();
            for (SubscribeHostInfo.SubscribeTypeCount typeCount : typeCounts) {
                JSONObject typeCountObject = new JSONObject();
                typeCountObject.put("type", typeCount.type);
                typeCountObject.put("subscribeCount", typeCount.subscribeCount);
                typeCountArray.put(typeCountObject);
            }
            object.put("typeCounts", typeCountArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void publishData(Publisher publisher, InvokeChain chain, Serializable message) {
        try {
            // Dispatch goes to the manager for publisher.host, and any exception it raises is
            // printed rather than thrown.
            SubscribeManager.getInstance(publisher.host).publishData(publisher, chain, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

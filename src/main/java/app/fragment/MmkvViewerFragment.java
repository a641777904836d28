/*
 * Shows one data source as a browsable JSON tree, chosen by the position the Factory stores under
 * the key "postion" in the argument Bundle. Position 0 shows four current values from the
 * application view model, position 1 dumps every key of the default MmkvStore, and any other
 * position dumps the store named "document_permission". G0 reads the position back from the
 * Bundle, and initView relies on it to build a map and hand its Gson JSON to the tree view.
 * createBodyView must have stored the binding before initView runs.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.blankj.utilcode.util.GsonUtils;
import com.tencent.mmkv.MMKV;
import com.transsion.filemanagerx.app.AppApplication;
import com.yuyh.jsonviewer.library.JsonRecyclerView;

import app.databinding.FragmentConfigDataDetailBinding;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.launch.MmkvStore;

public final class MmkvViewerFragment extends app.ui.base2.ActionHost<FragmentConfigDataDetailBinding> {
    public static final Factory FACTORY = new Factory(null);
    /**
     * Defaults to 0, so a fragment whose arguments lack the key shows the view model values.
     */
    private int position;

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final MmkvViewerFragment newInstance(int position) {
            MmkvViewerFragment mmkvViewerFragment = new MmkvViewerFragment();
            Bundle bundle = new Bundle();
            // The key is spelled "postion" here and in G0. Both literals must stay identical, or
            // the position always reads as 0.
            bundle.putInt("postion", position);
            mmkvViewerFragment.S1(bundle);
            return mmkvViewerFragment;
        }
    }

    @Override
    public void G0(Bundle savedInstanceState) {
        super.G0(savedInstanceState);
        Bundle arguments = B();
        if (arguments != null) {
            this.position = arguments.getInt("postion");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        getBodyBinding().jsonRecyclerView.setTextSize(16.0f);
        int index = this.position;
        // A single counter serves both store loops below; only one of them runs, so it always
        // starts at 0.
        int i = 0;
        if (index == 0) {
            JsonRecyclerView jsonRecyclerView = getBodyBinding().jsonRecyclerView;
            Pair[] pairArr = new Pair[4];
            AppApplication.Companion companion = AppApplication.Companion;
            pairArr[0] = TuplesKt.to("hasPermission", companion.getAppVM().getHasPermissionLiveData().e());
            pairArr[1] = TuplesKt.to("isShowHideFile", companion.getAppVM().getShowHideFileLiveData().e());
            pairArr[2] = TuplesKt.to("emulatedVolumeLiveData", companion.getAppVM().getEmulatedVolumeLiveData().e());
            pairArr[3] = TuplesKt.to("volumeLiveData", companion.getAppVM().getVolumeLiveData().e());
            // The four values are keyed by fixed names and serialized together, and the method
            // returns here, skipping the store dump.
            jsonRecyclerView.d(GsonUtils.toJson(MapsKt.e(pairArr)));
            return;
        }
        HashMap hashMap = new HashMap();
        if (index == 1) {
            MmkvStore mmkvStore = MmkvStore.INSTANCE;
            MmkvStore.TypedMmkv store = mmkvStore.getDefault();
            MMKV mmkv = store.getMmkv();
            String[] allKeys = mmkv.allKeys();
            // allKeys can be null, which leaves the map empty and shows "{}".
            if (allKeys != null) {
                int length = allKeys.length;
                while (i < length) {
                    String key = allKeys[i];
                    // Values are stored through String.valueOf, so the tree shows every entry as a
                    // JSON string.
                    hashMap.put(key, String.valueOf(mmkv.f(key)));
                    i++;
                }
            }
        } else {
            MmkvStore mmkvStore2 = MmkvStore.INSTANCE;
            MmkvStore.TypedMmkv store = mmkvStore2.getInstance("document_permission");
            MMKV mmkv = store.getMmkv();
            String[] allKeys2 = mmkv.allKeys();
            if (allKeys2 != null) {
                int length2 = allKeys2.length;
                while (i < length2) {
                    String key2 = allKeys2[i];
                    hashMap.put(key2, String.valueOf(mmkv.f(key2)));
                    i++;
                }
            }
        }
        getBodyBinding().jsonRecyclerView.d(GsonUtils.toJson(hashMap));
    }

    @Override
    public void initData() {
    }

    @Override
    public View createBodyView() {
        FragmentConfigDataDetailBinding inflate = FragmentConfigDataDetailBinding.inflate(O());
        setBodyBinding(inflate);
        HorizontalScrollView root = getBodyBinding().getRoot();
        return root;
    }
}

/*
 * Wraps MMKV key-value stores, with one cached wrapper per store id and typed getters and setters
 * that flush after each write. Companion.init, also reachable through the static forwarders, must
 * run first to set the MMKV root directory. getDefault and getInstance then create each wrapper
 * lazily under a lock and reuse it afterwards. Objects are stored as Gson JSON strings, and sort
 * and view-type settings are keyed by a prefix plus a name, falling back to default models when
 * absent.
 */
package app.launch;

import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.transsion.filemanagerx.actions.popmenu.SortModel;
import com.transsion.filemanagerx.actions.popmenu.ViewTypeModel;

import java.io.File;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.popmenu.SortConstants;

public final class MmkvStore {
    public static final Companion Companion = new Companion(null);
    /**
     * Maps each store id to its wrapper, with the default MMKV store under "default"; it is read
     * without a lock and written only under the Companion's lock.
     */
    private static volatile HashMap<String, MmkvStore> instanceMap = new HashMap<>();
    private MMKV mmkv;

    /**
     * Public routes to the private constructors that take an extra marker argument; getInstance
     * builds its stores through the id form.
     */
    public MmkvStore(DefaultConstructorMarker marker) {
        this();
    }

    public MmkvStore(String mmkvId, DefaultConstructorMarker marker) {
        this(mmkvId);
    }

    /**
     * MMKV must already be initialized through Companion.init, or obtaining the default store
     * fails.
     */
    private MmkvStore() {
        MMKV mmkvWithID = MMKV.defaultMMKV();
        Intrinsics.checkNotNullExpressionValue(mmkvWithID, "defaultMMKV()");
        this.mmkv = mmkvWithID;
    }

    private MmkvStore(String mmkvId) {
        MMKV store = MMKV.mmkvWithID(mmkvId);
        Intrinsics.checkNotNullExpressionValue(store, "mmkvWithID(mmkvId)");
        this.mmkv = store;
    }

    // Static forms of the Companion's members, for Kotlin callers (which can't reach the
    // Companion field from Kotlin).
    public static void init(Context context) {
        Companion.init(context);
    }

    public static MmkvStore getDefault() {
        return Companion.getDefault();
    }

    public static MmkvStore getInstance(String mmkvId) {
        return Companion.getInstance(mmkvId);
    }

    /**
     * Hands out the live map itself, so changes made through it affect every later getDefault and
     * getInstance lookup.
     */
    public static final HashMap getInstanceMap() {
        return instanceMap;
    }

    /**
     * The "sort_" prefix keeps sort entries apart from "viewtype_" entries of the same name; name
     * "Images" reads key "sort_Images".
     */
    private final SortModel getSortModel(String name) {
        return (SortModel)this.getObject("sort_" + name, SortModel.class);
    }

    public final boolean containsKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.mmkv.containsKey(key);
    }

    public final boolean getBoolean(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.mmkv.decodeBool(key, false);
    }

    public final Long getLong(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // MMKV reads a missing key as 0, so this never yields null; containsKey tells an absent
        // key from a stored zero.
        return this.mmkv.decodeLong(key);
    }

    public final MMKV getMmkv() {
        return this.mmkv;
    }

    public final <T> T getObject(String key, Class<T> cls) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(cls, "cls");
        // The value is stored as JSON text, and a missing key gives decodeString a null string.
        return (T)GsonUtils.fromJson(this.mmkv.decodeString(key), cls);
    }

    public final void putLong(String key, long value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.mmkv.encode(key, value);
        // sync flushes the write to the file before returning, so each put pays for a disk flush.
        this.mmkv.sync();
    }

    public final void putBoolean(String key, boolean value) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.mmkv.encode(key, value);
        this.mmkv.sync();
    }

    public final void putObject(String key, Object value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        this.mmkv.encode(key, GsonUtils.toJson(value));
        this.mmkv.sync();
    }

    public final void putSortModel(String name, SortModel sortModel) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(sortModel, "sortModel");
        this.putObject("sort_" + name, sortModel);
    }

    public final void putViewTypeModel(String name, ViewTypeModel viewTypeModel) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(viewTypeModel, "viewTypeModel");
        this.putObject("viewtype_" + name, viewTypeModel);
    }

    public final SortModel getSortModelOrDefault(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        SortModel sortModel = this.getSortModel(name);
        SortModel result = sortModel;
        // When no model was stored under this name, the shared default is used;
        // getSortModelOrBackup differs only in falling back to the backup model.
        if (sortModel == null) {
            result = SortConstants.helper.getDefaultSortModel();
        }

        return result;
    }

    public final SortModel getSortModelOrBackup(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        SortModel sortModel = this.getSortModel(name);
        SortModel result = sortModel;
        if (sortModel == null) {
            result = SortConstants.helper.getBackupSortModel();
        }

        return result;
    }

    public final ViewTypeModel getViewTypeModel(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // A missing entry gives a new ViewTypeModel on each call, and nothing is written back.
        ViewTypeModel viewTypeModel = (ViewTypeModel)this.getObject("viewtype_" + name, ViewTypeModel.class);
        ViewTypeModel result = viewTypeModel;
        if (viewTypeModel == null) {
            // Every constructor argument takes its default.
            result = new ViewTypeModel();
        }

        return result;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Loader given to MMKV.initialize, which loads each native library by name through
         * ReLinker.
         */
        private static final void loadLibrary(Context context, String libName) {
            Intrinsics.checkNotNullParameter(context, "$context");
            ReLinker.loadLibrary(context, libName);
        }

        public final MmkvStore getDefault() {
            String defaultKey = "default";
            MmkvStore instance = (MmkvStore)instanceMap.get(defaultKey);
            MmkvStore result = instance;
            if (instance == null) {
                // The second lookup under the lock stops two threads from each building a wrapper
                // for the same key.
                synchronized(this) {
                    instance = (MmkvStore)instanceMap.get(defaultKey);
                    if (instance == null) {
                        instance = new MmkvStore();
                        instanceMap.put(defaultKey, instance);
                    }
                }

                result = instance;
            }

            Intrinsics.checkNotNullExpressionValue(result, "instanceMap.get(defaultK\u2026tKey, it) }\n            }");
            return result;
        }

        /**
         * Ids share one map with getDefault, whose entry sits under the key "default".
         */
        public final MmkvStore getInstance(String mmkvId) {
            Intrinsics.checkNotNullParameter(mmkvId, "mmkvId");
            MmkvStore instance = (MmkvStore)instanceMap.get(mmkvId);
            MmkvStore result = instance;
            if (instance == null) {
                synchronized(this) {
                    instance = (MmkvStore)MmkvStore.getInstanceMap().get(mmkvId);
                    if (instance == null) {
                        instance = new MmkvStore(mmkvId, null);
                        MmkvStore.getInstanceMap().put(mmkvId, instance);
                    }
                }

                result = instance;
            }

            Intrinsics.checkNotNullExpressionValue(result, "instanceMap.get(mmkvId) \u2026kvId, it) }\n            }");
            return result;
        }

        /**
         * The MMKV root is the app's files directory plus its package name, e.g. files/<package>,
         * and only error-level logs are emitted.
         */
        public final void init(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // MMKV's native libraries are loaded through the given loader
            MMKV.initialize(context, context.getFilesDir().getAbsolutePath() + File.separator + context.getPackageName(), libName -> {
                loadLibrary(context, libName);
            }, MMKVLogLevel.LevelError);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

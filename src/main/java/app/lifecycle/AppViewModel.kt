/*
 * Holds app-wide UI state as LiveData and runs three background loads: recent files grouped by
 * age, discovery of storage volumes, and a refresh of their free space. Recent-file loading uses
 * lazy coroutine jobs. ensureRecentJob starts one, or queues at most one more while one is
 * running, and the running job starts that queued job when it finishes, so bursts of triggers
 * collapse into one follow-up load. Each recent pass runs four date-window queries and posts every
 * non-null group, keeping the old group's expanded state. It also counts files by type for a
 * tracking report sent at most once per five days. updateVolumeInfo posts the volumes and records
 * removable and OTG paths in SafHelper, which the recent queries then read; updateSpaceSize
 * refreshes space on the volumes it already posted.
 */
package app.lifecycle

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.storage.StorageManager
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import appcontext.AppContext
import app.storage3.DateRanges
import app.filemanager.FileManagerTracker
import app.filemanager.FileTypeCount
import app.filemanager.TrackEvent
import app.fileutils.AppStorageKt
import app.fileutils.LiveDataKt.getLiveValue
import app.launch.MmkvStore
import app.log.AppLogger
import mediastore.MediaStoreDataSource
import app.popmenu.SortConstants
import app.query.FileGroupQuery
import app.storage.document.SafHelper
import app.volume.VolumeInfoModel
import com.android.datastore.model.FileGroupModel
import com.transsion.filemanagerx.actions.popmenu.SortModel
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.markpoint.MarkPointBean
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extends AndroidViewModel so that viewModelScope cancels its loads when the model is cleared, and
 * so the Application is at hand for registering configuration callbacks.
 */
class AppViewModel(application: Application
) : AndroidViewModel(application) {

    /**
     * Filled with the emulated volume by updateVolumeInfo; updateSpaceSize refreshes its space and
     * reposts it through secondaryFile.
     */
    var primaryFile = MutableLiveData<VolumeInfoModel>()
    // The media store's files changed (StorageWatcher, debounced); open folders reload.
    val fileChangeLiveData = MutableLiveData<android.net.Uri?>()
    // The display's dimensions changed (density or font scale); search bars resync their sizes.
    val dimensChanged = MutableLiveData<Int>().also { live ->
        application.registerComponentCallbacks(object : android.content.ComponentCallbacks {
            // Starting values come from the configuration at construction, so the first change is
            // compared against the configuration the app started with.
            private var density = application.resources.configuration.densityDpi
            private var fontScale = application.resources.configuration.fontScale

            override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
                // Only a change in density or font scale posts. Other configuration changes that
                // leave both equal are ignored. For example, a density going from 440 to 480 posts
                // 480.
                if (newConfig.densityDpi != density || newConfig.fontScale != fontScale) {
                    density = newConfig.densityDpi
                    fontScale = newConfig.fontScale
                    live.postValue(newConfig.densityDpi)
                }
            }

            override fun onLowMemory() {}
        })
    }
    /**
     * Mounted, non-emulated volumes from the last updateVolumeInfo pass; updateSpaceSize refreshes
     * these same objects in place.
     */
    var fileListData = MutableLiveData<List<VolumeInfoModel>>()

    var secondaryFile = MutableLiveData<VolumeInfoModel>()
    var secondaryFileList = MutableLiveData<List<VolumeInfoModel>>()
    var countData = MutableLiveData<Int>()

    var loadingState = MutableLiveData(false)

    var isShowHideFile = MutableLiveData(false)

    var markPointLiveData = MutableLiveData<MarkPointBean>()

    var visibleData = MutableLiveData(false)
    var readyData = MutableLiveData(false)

    /** 今天 */
    var todayGroup = MutableLiveData<FileGroupModel>()

    /** 昨天 */
    var yesterdayGroup = MutableLiveData<FileGroupModel>()

    /** 近七天 */
    var sevenDayGroup = MutableLiveData<FileGroupModel>()

    /** 近三十天 */
    var thirtyDayGroup = MutableLiveData<FileGroupModel>()


    val recentSortMode = MutableLiveData<SortModel>()

    val checkedState = MutableLiveData(false)

    var titleData = MutableLiveData("init")

    /** Set once storage access is granted, from the splash screen. */
    val permissionGranted = MutableLiveData<Boolean>()

    /** Whether the app was opened to send files to a connected PC and still has to show that page. */
    var isWelriVikRequested = false

    /** False while the first screen has not passed the splash; activities created then ask for it. */
    val startupState = MutableLiveData<Boolean>()

    /**
     * Read and written from IO coroutines. The first load runs at once, and every later load first
     * waits 300 ms.
     */
    @Volatile
    private var firstRun = true

    var lastLoadTime = 0L

    /**
     * recentJob is the load in progress; pendingJob is at most one queued lazy load. nextCheckTime
     * is the time in milliseconds before which the type-count report is skipped.
     */
    var recentJob: Job? = null
    var pendingJob: Job? = null
    var nextCheckTime = 0L

    /**
     * Despite its name, this only adds the group's files to the running type counts, and only when
     * a report is due and the group has files.
     */
    private fun postRecentFiles(
        fileQueryInfo: FileGroupModel,
        result: FileTypeCount
    ) {
        // Checked for each group, so counting is skipped in passes that will not report.
        if (Date().time > nextCheckTime
            && fileQueryInfo.fileList.isNotEmpty()
        ) {
            fileQueryInfo.fileList.forEach {
                result.countFile(it, result)
            }
        }
    }


    private fun createRecentLoadJob(): Job {
        // LAZY lets a pending job be created without running; it runs only when start() is called,
        // either by ensureRecentJob or by the job finishing before it.
        return viewModelScope.launch(Dispatchers.IO, start = CoroutineStart.LAZY) {
            if (!firstRun) {
                delay(300)
            }
            firstRun = false

            // 获取当前排序配置
            val sortConfig = recentSortMode.value ?: SortConstants.helper.createTimeSortModel()
            val mediaSortType = sortConfig.sortType
            val sortOrderStr = SortConstants.helper.getOrderName(sortConfig.sort)

            val countResult = FileTypeCount()

            // The show-hidden-files setting is passed to the queries as the bypass flag; a missing
            // value counts as false.
            val bypassCheck = getLiveValue(AppApplication.appVM.isShowHideFile) ?: false

            // 统一执行查询
            // 分组: 自然日
            val mediaStoreSource = MediaStoreDataSource
            val safHelper = SafHelper.instance
            // The first query's upper bound is tz.time / 1000, which turns milliseconds into the
            // seconds used by the other bounds; 5,000,000 ms becomes 5,000 s.
            val tz = Calendar.getInstance().time
            // The four queries cover consecutive windows, each bounded by the previous window's
            // start: now to today start, today to yesterday start, yesterday to seven days, seven
            // to thirty days. A null result leaves the old group value in place. Both bounds of a
            // query are inclusive, so the older windows end one second before the newer one starts:
            // a file modified exactly at midnight belongs to the day that midnight begins.
            val todayResult = FileGroupQuery.toGroup(
                mediaStoreSource.queryFileGroupsByDate(
                    safHelper.sdCardPaths, safHelper.otgPaths, bypassCheck, tz.time / 1000, DateRanges.currentEpochSeconds(), mediaSortType, sortOrderStr
                )
            )

            todayResult?.let {
                postRecentFiles(it, countResult)
                AppLogger.logInfo("startup - loadRecentFileData: post today")
                // The fresh model replaces the old one. Copying isExpand keeps a group the user
                // opened or closed in that state across reloads, instead of taking the new model's
                // own flag.
                todayGroup.value?.let { old -> it.isExpand = old.isExpand }
                todayGroup.postValue(it)
            }

            val yesterdayResult = FileGroupQuery.toGroup(
                mediaStoreSource.queryFileGroupsByDate(
                    safHelper.sdCardPaths, safHelper.otgPaths, bypassCheck, DateRanges.currentEpochSeconds() - 1, DateRanges.epochSecondsOneDayAgo(), mediaSortType, sortOrderStr
                )
            )

            yesterdayResult?.let {
                AppLogger.logInfo("startup - loadRecentFileData: post yesterday")
                postRecentFiles(it, countResult)
                yesterdayGroup.value?.let { old -> it.isExpand = old.isExpand }
                yesterdayGroup.postValue(it)
            }

            val sevenDayResult = FileGroupQuery.toGroup(
                mediaStoreSource.queryFileGroupsByDate(
                    safHelper.sdCardPaths, safHelper.otgPaths, bypassCheck, DateRanges.epochSecondsOneDayAgo() - 1, DateRanges.epochSecondsSevenDaysAgo(), mediaSortType, sortOrderStr
                )
            )

            sevenDayResult?.let {
                AppLogger.logInfo("startup - loadRecentFileData: post sevenDay")
                postRecentFiles(it, countResult)
                sevenDayGroup.value?.let { old -> it.isExpand = old.isExpand }
                sevenDayGroup.postValue(it)
            }

            val thrityDayResult = FileGroupQuery.toGroup(
                mediaStoreSource.queryFileGroupsByDate(
                    safHelper.sdCardPaths, safHelper.otgPaths, bypassCheck, DateRanges.epochSecondsSevenDaysAgo() - 1, DateRanges.epochSecondsThirtyDaysAgo(), mediaSortType, sortOrderStr
                )
            )

            thrityDayResult?.let {
                AppLogger.logInfo("startup - loadRecentFileData: post thrityDay")
                postRecentFiles(it, countResult)
                thirtyDayGroup.value?.let { old -> it.isExpand = old.isExpand }
                thirtyDayGroup.postValue(it)
            }

            // Same test as in postRecentFiles, so the counts are filled exactly when this report
            // goes out. If every group was null or empty, all counts are reported as zero.
            if (Date().time > nextCheckTime) {
                val bundle = Bundle()
                bundle.putInt("pho", countResult.photoCount)
                bundle.putInt("doc", countResult.docCount)
                bundle.putInt("aud", countResult.audioCount)
                bundle.putInt("vid", countResult.videoCount)
                bundle.putInt("zip", countResult.zipCount)
                bundle.putInt("apk", countResult.apkCount)
                bundle.putInt("other", countResult.otherCount)

                FileManagerTracker.INSTANCE.reportQuickEventWithBundle(
                    TrackEvent.RECENT_FILE_NUM, bundle
                )

                // Sets the next check five days from now, in milliseconds like Date().time;
                // starting from 0 the first pass always reports, and the next report waits until
                // the clock passes that time.
                nextCheckTime = Date().time + 86400*5*1000L
            }

            // Starting the queued job before this one ends keeps recentJob active throughout. A
            // trigger arriving now therefore queues a fresh pending job instead of starting a
            // parallel load.
            val nextJob = pendingJob
            if (nextJob != null) {
                nextJob.start()
                recentJob = nextJob
                pendingJob = null
            }
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread. It reads the stored sort model under
     * the "recent_fragment" key.
     */
    fun loadRecentSortMode() {
        val dataStore = AppStorageKt.getAppDataStore(AppContext.context)
        recentSortMode.setValue(dataStore.getSortModelOrDefault(
            "recent_fragment"))
    }

    /**
     * checkedState starts as false, so a read before any update returns false.
     */
    fun isChecked() = checkedState.value as Boolean

    /**
     * For example, three calls during a running load create only one pending job. When that load
     * ends, the pending job runs once and the extra calls add nothing.
     */
    fun ensureRecentJob() {
        if (recentJob?.isActive == true) {
            if (pendingJob == null) {
                pendingJob = createRecentLoadJob()
            }
            return
        }
        // Reached when there is no job, or the last one finished or was cancelled.
        recentJob = createRecentLoadJob()
        recentJob?.start()
    }

    /** The app has new storage access (an SD card granted): the recent files load again. */
    fun onForeground() {
        ensureRecentJob()
    }

    /**
     * Works only on volumes that updateVolumeInfo has already posted; with none posted, nothing is
     * refreshed. The refreshed objects are reposted to the secondary LiveData for observers.
     */
    fun updateSpaceSize() {
        AppLogger.logDebug( "AppViewModel ", "updateSpaceSize")
        viewModelScope.launch(Dispatchers.IO) {
            val primary = primaryFile.value
            if (primary != null) {
                primary.refreshSpace()
                secondaryFile.postValue(primary)
            }
            val sec = fileListData.value
            if (sec != null) {
                for (f in sec) {
                    f.refreshSpace()
                }
                secondaryFileList.postValue(sec)
            }
        }
    }

    fun updateVolumeInfo() {
        AppLogger.logDebug("AppViewModel ", "updateVolumeInfo")
        // Runs on viewModelScope's main dispatcher and builds each volume model on IO, so the
        // posts and list building happen off the IO threads.
        viewModelScope.launch {
            val storageManager = AppContext.context.getSystemService(
                Context.STORAGE_SERVICE
            ) as StorageManager
            val volInfoList = ArrayList<VolumeInfoModel>(5)
            for (info in storageManager.storageVolumes) {
                val volInfo =
                    withContext(Dispatchers.IO) {
                        val volInfo = VolumeInfoModel.fromStorageVolume(info)
                        volInfo.refreshDisplayName()
                        volInfo
                    }
                Log.d(
                    "AppViewModel", "updateVolumeInfo: " + volInfo + "   isEmulated = " + info.isEmulated
                )
                // The emulated volume becomes both primary and secondary. Non-emulated volumes are
                // listed only when their state is mounted; others are dropped.
                if (info.isEmulated) {
                    AppApplication.appVM.primaryFile.postValue(volInfo)
                    AppApplication.appVM.secondaryFile.postValue(volInfo)
                } else if (Environment.MEDIA_MOUNTED == info.state) {
                    volInfoList.add(volInfo)
                }
            }

            for (volInfo in volInfoList) {
                // An OTG volume is removable too, so it lands in both maps. The write flag comes
                // from the stored value keyed by the volume's path, and putIfAbsent keeps any
                // entry already there.
                if (volInfo.isMounted == true && volInfo.isRemovable == true && volInfo.isOtg == true) {
                    val canWrite = MmkvStore.getInstance("document_permission").getBoolean(volInfo.path)
                    SafHelper.instance.otgPaths.putIfAbsent(volInfo.path, canWrite)
                }
                if (volInfo.isMounted == true && volInfoList.size > 0 && volInfo.isRemovable == true) {
                    val canWrite = MmkvStore.getInstance("document_permission").getBoolean(volInfo.path)
                    SafHelper.instance.sdCardPaths.putIfAbsent(volInfo.path, canWrite)
                }
            }

            // The path maps are cleared only when no mounted non-emulated volume remains;
            // otherwise their existing entries stay.
            if (volInfoList.isEmpty()) {
                SafHelper.instance.sdCardPaths.clear()
                SafHelper.instance.otgPaths.clear()
            }

            // The same list goes to both LiveData, and updateSpaceSize later reads fileListData.
            AppApplication.appVM.fileListData.postValue(volInfoList)
            AppApplication.appVM.secondaryFileList.postValue(volInfoList)
        }
    }
}

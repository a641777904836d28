package actions.file;

import android.content.res.Configuration;

import com.android.datastore.model.FileInfoModel;

import app.filemanager.TrackEvent;

import java.util.List;

/**
 * One user-facing operation on a list of selected files. Implementations read their host state
 * through the callback attached beforehand.
 */
public interface FileAction {
    /**
     * 操作的字符串标识。
     */
    String getTitle();

    /**
     * 标题对应的字符串资源 id。
     */
    int getTitleRes();

    TrackEvent getEvent();

    void execute(List<FileInfoModel> files) throws Exception;

    int getIconRes();

    void onConfigurationChanged(Configuration newConfig);
}

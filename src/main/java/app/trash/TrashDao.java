/*
 * Declares the data access operations on trash entries stored as FileInfoModel rows: a delete and
 * a bulk insert that take a Continuation, plus a blocking full listing and a name search.
 */
package app.trash;

import com.android.datastore.model.FileInfoModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public interface TrashDao {
    Object delete(FileInfoModel trashTable, Continuation<? super Unit> continuation);

    List<FileInfoModel> getAll();

    Object insertAll(FileInfoModel[] trashTableArr, Continuation<? super Unit> continuation);

    List<FileInfoModel> searchByName(String displayName);
}

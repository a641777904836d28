package pathregistry;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.datastore.model.FileInfoModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A file's storage root comes from the resolver that the application registered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PathRegistryTest {
    @Test
    public void fileRootComesFromTheRegisteredResolver() {
        PathRegistry.INSTANCE.register(new PathResolver() {
            @Override
            public String resolvePath(FileInfoModel fileInfoModel) {
                return fileInfoModel.getPath().startsWith("/storage/1A2B-3C4D") ? "/storage/1A2B-3C4D" : "/storage/emulated/0";
            }

            @Override
            public List<String> getRootPaths() {
                return Arrays.asList("/storage/emulated/0", "/storage/1A2B-3C4D");
            }
        });
        FileInfoModel file = new FileInfoModel();
        file.setPath("/storage/1A2B-3C4D/Music/a.mp3");
        assertEquals("/storage/1A2B-3C4D", file.rootPath());
        assertEquals("1a2b-3c4d", file.getFileVolumeName());
        assertEquals(2, PathRegistry.INSTANCE.getRootPaths().size());
    }
}

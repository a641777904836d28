package feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.volume.UploadModel;
import appcontext.AppContext;
import feedbackserver.FeedbackServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A feedback upload reaches the local feedback server, which keeps its fields and picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackUploadTest {
    @Test
    public void uploadIsStoredByTheLocalServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, false);
        File picture = new File(app.getCacheDir(), "shot.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});

        UploadModel model = new UploadModel();
        model.setContent("The list jumps when I sort by size");
        model.setEmail("user@example.com");
        model.addFilePath(picture.getPath());

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> answer = new AtomicReference<>();
        new FeedbackUploader().upload(model, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                answer.set(response.body());
                done.countDown();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                answer.set("failed: " + t);
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("ok", answer.get());

        File[] uploads = FeedbackServer.storeDir().listFiles();
        assertNotNull(uploads);
        assertEquals(1, uploads.length);
        String fields = new String(Files.readAllBytes(new File(uploads[0], "fields.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(fields, fields.contains("feedback=The list jumps when I sort by size\n"));
        assertTrue(fields, fields.contains("email=user@example.com\n"));
        byte[] stored = Files.readAllBytes(new File(uploads[0], "shot.png").toPath());
        assertEquals(4, stored.length);
    }
}

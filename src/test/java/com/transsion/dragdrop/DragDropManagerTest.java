package com.transsion.dragdrop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;

/**
 * The drag-and-drop stand-in follows a drag through the DragEvents of the activity's window: it
 * tells the listener when the drag starts and ends, with the clip's label, and keeps its point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragDropManagerTest {
    private static final String LABEL = "com.transsion.filemanagerx";

    @Test
    public void followsOneDragFromStartToEnd() {
        List<String> states = new ArrayList<>();
        new DragStateListener(RuntimeEnvironment.getApplication(), true)
                .setListener((state, action, clipLabel) -> states.add(state + ":" + action + ":" + clipLabel));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        int[] origin = new int[2];
        decor.getLocationOnScreen(origin);
        ClipDescription description = new ClipDescription(LABEL, new String[]{ClipDescription.MIMETYPE_TEXT_URILIST});

        decor.dispatchDragEvent(event(DragEvent.ACTION_DRAG_STARTED, 40, 60, description));
        assertEquals(List.of("1:" + DragEvent.ACTION_DRAG_STARTED + ":" + LABEL), states);
        assertArrayEquals(new int[]{origin[0] + 40, origin[1] + 60}, DragDropManager.instance().getDragDropLocation());

        decor.dispatchDragEvent(event(DragEvent.ACTION_DRAG_LOCATION, 100, 120, description));
        assertArrayEquals(new int[]{origin[0] + 100, origin[1] + 120}, DragDropManager.instance().getDragDropLocation());

        decor.dispatchDragEvent(event(DragEvent.ACTION_DRAG_ENDED, 0, 0, null));
        assertEquals(List.of("1:" + DragEvent.ACTION_DRAG_STARTED + ":" + LABEL,
                "3:" + DragEvent.ACTION_DRAG_ENDED + ":" + LABEL), states);
        assertNull(DragDropManager.instance().getDragDropLocation());

        // A one-shot listener is dropped with the end of its drag: the next drag is not told.
        decor.dispatchDragEvent(event(DragEvent.ACTION_DRAG_STARTED, 10, 10, description));
        decor.dispatchDragEvent(event(DragEvent.ACTION_DRAG_ENDED, 0, 0, null));
        assertEquals(2, states.size());
    }

    private static DragEvent event(int action, float x, float y, ClipDescription description) {
        return DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y)
                .setClipDescription(description).build();
    }
}

package com.transsion.filemanagerx.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.log.FinishSplashBean;
import app.log.SharedFlowBus;
import app.log.WindowFocusBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main activity and its pages talk through SharedFlowBus: events reach their observers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedFlowBusTest {

    private static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = LifecycleRegistry.createUnsafe(this);

        Owner() {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aStickyEventReachesALaterObserverUntilItIsRemoved() {
        SharedFlowBus.INSTANCE.getStickyFlow(FinishSplashBean.class).post(new FinishSplashBean(true));
        List<FinishSplashBean> seen = new ArrayList<>();
        SharedFlowBus.INSTANCE.getStickyFlow(FinishSplashBean.class).observe(new Owner(), seen::add);
        idle();
        assertEquals(1, seen.size());
        assertEquals(true, seen.get(0).isFinish());

        SharedFlowBus.INSTANCE.removeStickyFlow(FinishSplashBean.class);
        List<FinishSplashBean> late = new ArrayList<>();
        SharedFlowBus.INSTANCE.observeSticky(FinishSplashBean.class).observe(new Owner(), late::add);
        idle();
        assertEquals(0, late.size());
    }

    @Test
    public void aPlainEventReachesOnlyTheObserversAlreadyThere() {
        SharedFlowBus.INSTANCE.getFlow(WindowFocusBean.class).post(new WindowFocusBean(false));
        List<WindowFocusBean> seen = new ArrayList<>();
        SharedFlowBus.INSTANCE.getFlow(WindowFocusBean.class).observe(new Owner(), seen::add);
        idle();
        assertEquals(0, seen.size());

        SharedFlowBus.INSTANCE.getFlow(WindowFocusBean.class).tryEmit(new WindowFocusBean(true));
        idle();
        assertEquals(1, seen.size());
        assertEquals(new WindowFocusBean(true), seen.get(0));
    }
}

package br.com.normerio.revplacarnoandroid3.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.accessibility.AccessibilityManager;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.WindowLocation;
import br.com.normerio.revplacarnoandroid3.content.delegates.IContentLifecycle.LifecycleState;
import br.com.normerio.revplacarnoandroid3.signal.Signal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ScreensMemoryTest {

    private static final int MB = 1024 * 1024;

    /** The device grants the app memoryClass MB; 1 MB is always in low memory, 2000 MB never here. */
    private MemoryManager memoryManager(int memoryClass) {
        Context app = MainApplication.getAppContext();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(memoryClass);
        return MainApplication.getApplication().getApplicationGraph().get(MemoryManager.class);
    }

    private static IContent content(final int bytes) {
        return new IContent() {
            @Override
            public int getMemoryEstimate(LifecycleState state) {
                return state == LifecycleState.OUTSIDE ? 0 : bytes;
            }
        };
    }

    private static AtomicInteger count(Signal<Void> signal) {
        final AtomicInteger count = new AtomicInteger();
        signal.add(new Signal.Handler<Void>() {
            @Override
            public void onDispatch(Void data) {
                count.incrementAndGet();
            }
        });
        return count;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void restoreWindows() {
        for (WindowLocation location : WindowLocation.values()) {
            location.reset();
            location.setEnabled(true);
        }
    }

    @Test
    public void passEstimatesAgainstFortyPercentAndSignalsLowMemoryAfterwards() {
        MemoryManager manager = memoryManager(1);
        AtomicInteger lowMemory = count(manager.getLowMemorySignal());
        int limit = (int) (MB * 0.40f);

        manager.startMemoryPass();
        assertTrue(manager.addContent(content(limit), WindowLocation.IN_VIEW, LifecycleState.IN_VIEW));
        assertFalse(manager.addContent(content(1), WindowLocation.NEAR_RIGHT, LifecycleState.NEAR));
        manager.removeContent(content(1), WindowLocation.NEAR_RIGHT, LifecycleState.NEAR);
        assertTrue(manager.addContent(content(0), WindowLocation.FAR_RIGHT, LifecycleState.FAR));
        manager.endMemoryPass();
        assertEquals(0, lowMemory.get());
        idle();
        assertEquals(1, lowMemory.get());
    }

    @Test
    public void passRules() {
        MemoryManager manager = memoryManager(2000);
        AtomicInteger lowMemory = count(manager.getLowMemorySignal());
        try {
            manager.endMemoryPass();
            fail();
        } catch (IllegalStateException expected) {
        }
        manager.startMemoryPass();
        try {
            manager.startMemoryPass();
            fail();
        } catch (IllegalStateException expected) {
        }
        // A rejected estimate still counts, and once IN_VIEW content does not fit only IN_VIEW may follow.
        assertFalse(manager.addContent(content(1000 * MB), WindowLocation.IN_VIEW, LifecycleState.IN_VIEW));
        assertFalse(manager.addContent(content(0), WindowLocation.IN_VIEW, LifecycleState.IN_VIEW));
        try {
            manager.addContent(content(0), WindowLocation.NEAR_LEFT, LifecycleState.NEAR);
            fail();
        } catch (IllegalStateException expected) {
        }
        manager.endMemoryPass();
        // The next pass starts from zero with IN_VIEW fitting again.
        manager.startMemoryPass();
        assertTrue(manager.addContent(content(MB), WindowLocation.NEAR_LEFT, LifecycleState.NEAR));
        manager.endMemoryPass();
        idle();
        assertFalse(manager.isLowMemory());
        assertEquals(0, lowMemory.get());
    }

    @Test
    public void outOfMemoryShrinksTheWindowsOnceAndRetriesInViewUntilInvalidated() {
        MemoryManager manager = memoryManager(2000);
        AtomicInteger outOfMemory = count(manager.getOutOfMemorySignal());
        AtomicInteger invalidated = count(manager.getInvalidateReservedMemorySignal());
        Object first = new Object();
        Object second = new Object();

        manager.onOutOfMemory(first, LifecycleState.NEAR);
        assertEquals(LifecycleState.IN_VIEW, WindowLocation.IN_VIEW.getLifecycleState());
        assertEquals(LifecycleState.OUTSIDE, WindowLocation.NEAR_DOWN.getLifecycleState());
        assertEquals(LifecycleState.OUTSIDE, WindowLocation.FAR_UP.getLifecycleState());
        idle();
        assertEquals(1, outOfMemory.get());

        manager.onOutOfMemory(first, LifecycleState.IN_VIEW);
        manager.onOutOfMemory(second, LifecycleState.FAR);
        idle();
        assertEquals(1, outOfMemory.get());
        manager.onOutOfMemory(new Object(), LifecycleState.IN_VIEW);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(1, outOfMemory.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, outOfMemory.get());

        manager.onLifecycleWindowsInvalidated();
        assertEquals(LifecycleState.NEAR, WindowLocation.NEAR_DOWN.getLifecycleState());
        assertEquals(LifecycleState.FAR, WindowLocation.FAR_UP.getLifecycleState());
        idle();
        assertEquals(1, invalidated.get());
        manager.onOutOfMemory(first, LifecycleState.FAR);
        idle();
        assertEquals(3, outOfMemory.get());
        assertEquals(LifecycleState.OUTSIDE, WindowLocation.FAR_UP.getLifecycleState());
    }

    @Test
    public void accessibilityLeavesOnlyTheInViewWindowEnabled() {
        AccessibilityManager accessibility = (AccessibilityManager) MainApplication.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(accessibility).setEnabled(true);
        memoryManager(2000);
        assertTrue(WindowLocation.IN_VIEW.isEnabled());
        assertFalse(WindowLocation.NEAR_RIGHT.isEnabled());
        assertFalse(WindowLocation.FAR_LEFT.isEnabled());

        shadowOf(accessibility).setEnabled(false);
        idle();
        assertTrue(WindowLocation.NEAR_RIGHT.isEnabled());
    }
}

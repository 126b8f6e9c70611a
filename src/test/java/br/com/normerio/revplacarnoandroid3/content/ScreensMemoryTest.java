/*
 * Tests MemoryManager's memory passes and its out-of-memory handling of the shared WindowLocation
 * lifecycle windows. The device memory class is set on the shadow ActivityManager before the
 * manager is fetched from the graph. Content stubs report a fixed byte estimate, and counters
 * listen to the manager's signals. Signals and accessibility changes arrive through posted
 * main-looper work, so the tests idle the looper before counting.
 */
package br.com.normerio.revplacarnoandroid3.content;

import static br.com.normerio.revplacarnoandroid3.collectionview.controller.WindowLocation.*;
import static br.com.normerio.revplacarnoandroid3.collectionview.controller.WindowLocation.IN_VIEW;
import static br.com.normerio.revplacarnoandroid3.content.delegates.IContentLifecycle.LifecycleState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Looper;
import android.view.accessibility.AccessibilityManager;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.content.delegates.IContentLifecycle.LifecycleState;
import br.com.normerio.revplacarnoandroid3.signal.Signal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ScreensMemoryTest {

    // The device grants memoryClass MB: with 1 the heap in use is low memory, with 2000 not
    private static MemoryManager manager(int memoryClass) {
        shadowOf(MainApplication.getAppContext().getSystemService(ActivityManager.class)).setMemoryClass(memoryClass);
        return MainApplication.getApplication().getApplicationGraph().get(MemoryManager.class);
    }

    private static IContent content(int bytes) {
        // The stub returns the same estimate whatever state it is asked about.
        return state -> bytes;
    }

    private static AtomicInteger count(Signal<Void> signal) {
        AtomicInteger count = new AtomicInteger();
        signal.add(data -> count.incrementAndGet());
        return count;
    }

    /**
     * Advances the main looper clock by millis and runs the tasks that fall due; idle(0) runs only
     * those already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void passEstimatesAgainstFortyPercentAndSignalsLowMemoryAfterIt() {
        MemoryManager manager = manager(1);
        AtomicInteger lowMemory = count(manager.getLowMemorySignal());
        // Ending a pass that was never started throws, and so does starting one twice.
        assertThrows(IllegalStateException.class, manager::endMemoryPass);
        manager.startMemoryPass();
        assertThrows(IllegalStateException.class, manager::startMemoryPass);
        // 1024*1024*4/10 is 419430 bytes, 40% of a 1 MB memory class rounded down by integer
        // division, so it just fits.
        assertTrue(manager.addContent(content(1024 * 1024 * 4 / 10), IN_VIEW, LifecycleState.IN_VIEW));
        // One byte more exceeds the limit and is rejected.
        assertFalse(manager.addContent(content(1), NEAR_RIGHT, NEAR));
        manager.removeContent(content(1), NEAR_RIGHT, NEAR);
        assertTrue(manager.addContent(content(0), FAR_RIGHT, FAR));
        // A rejected estimate still counts; once IN_VIEW content does not fit only IN_VIEW may follow.
        assertFalse(manager.addContent(content(1), IN_VIEW, LifecycleState.IN_VIEW));
        assertFalse(manager.addContent(content(0), IN_VIEW, LifecycleState.IN_VIEW));
        // After IN_VIEW content failed to fit, adding NEAR content throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> manager.addContent(content(0), NEAR_LEFT, NEAR));
        manager.endMemoryPass();
        assertEquals(0, lowMemory.get());
        idle(0);
        // Low memory is signalled only once the looper runs, not inside endMemoryPass.
        assertEquals(1, lowMemory.get());
    }

    @Test
    public void windowsFollowAccessibilityAndShrinkOnceOnOutOfMemoryUntilInvalidated() {
        AccessibilityManager accessibility = MainApplication.getAppContext().getSystemService(AccessibilityManager.class);
        shadowOf(accessibility).setEnabled(true);
        // With 2000 MB the heap in use is not low.
        MemoryManager manager = manager(2000);
        assertFalse(manager.isLowMemory());
        // While accessibility is on, only the IN_VIEW window is enabled.
        assertFalse(NEAR_RIGHT.isEnabled() || FAR_LEFT.isEnabled() || !IN_VIEW.isEnabled());
        shadowOf(accessibility).setEnabled(false);
        idle(0);
        // Turning accessibility off is picked up only after the looper runs, and then the near
        // windows are enabled again.
        assertTrue(NEAR_RIGHT.isEnabled());

        AtomicInteger outOfMemory = count(manager.getOutOfMemorySignal());
        AtomicInteger invalidated = count(manager.getInvalidateReservedMemorySignal());
        Object first = new Object();
        manager.onOutOfMemory(first, NEAR);
        assertEquals(LifecycleState.IN_VIEW, IN_VIEW.getLifecycleState());
        // The first out-of-memory report shrinks the windows: IN_VIEW keeps its state, but FAR_UP
        // drops to OUTSIDE.
        assertEquals(OUTSIDE, FAR_UP.getLifecycleState());
        // Repeats and content not IN_VIEW are ignored; new IN_VIEW content retries after 3 s.
        manager.onOutOfMemory(first, LifecycleState.IN_VIEW);
        manager.onOutOfMemory(new Object(), FAR);
        idle(0);
        assertEquals(1, outOfMemory.get());
        manager.onOutOfMemory(new Object(), LifecycleState.IN_VIEW);
        idle(2999);
        assertEquals(1, outOfMemory.get());
        idle(1);
        assertEquals(2, outOfMemory.get());

        manager.onLifecycleWindowsInvalidated();
        // Invalidation restores the windows and posts the invalidated signal.
        assertEquals(FAR, FAR_UP.getLifecycleState());
        idle(0);
        assertEquals(1, invalidated.get());
        manager.onOutOfMemory(first, FAR);
        idle(0);
        // After invalidation, even the earlier content with a FAR state triggers a new
        // out-of-memory signal.
        assertEquals(3, outOfMemory.get());
        manager.onLifecycleWindowsInvalidated(); // the windows are shared: restore them
    }
}

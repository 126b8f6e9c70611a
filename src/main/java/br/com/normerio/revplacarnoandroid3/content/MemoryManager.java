/*
 * Keeps a running estimate of how much memory the content windows want to hold, and reacts to
 * memory pressure. A caller brackets each estimate with startMemoryPass and endMemoryPass, adding
 * or removing each content's estimate in between. addContent refuses content once the total passes
 * 40% of the device maximum, and endMemoryPass posts a low-memory signal when current usage
 * reaches 80%. Out-of-memory reports shrink every non-IN_VIEW window location to OUTSIDE once per
 * cycle, and onLifecycleWindowsInvalidated resets the locations and starts a new cycle. All three
 * signals are dispatched through postOnUiThread.
 */
package br.com.normerio.revplacarnoandroid3.content;

import android.graphics.Bitmap;
import android.view.accessibility.AccessibilityManager;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.WindowLocation;
import br.com.normerio.revplacarnoandroid3.content.delegates.IContentLifecycle;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;
import br.com.normerio.revplacarnoandroid3.utils.BitmapUtils;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.PreferencesService;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MemoryManager {

    @Inject
    DeviceUtils _deviceUtils;

    @Inject
    ThreadUtils _threadUtils;

    @Inject
    BitmapUtils _bitmapUtils;

    @Inject
    PreferencesService _preferencesService;

    /**
     * True only between startMemoryPass and endMemoryPass; it is read and written under this
     * object's lock, so a second pass cannot start before the first ends.
     */
    private boolean _memoryUpdateActive = false;
    /**
     * Becomes true after the first new out-of-memory report of a cycle has shrunk the windows;
     * onLifecycleWindowsInvalidated clears it.
     */
    private boolean _loadWindowsDecreased = false;
    /**
     * Running sum of estimates in the current pass, reset to 0 by startMemoryPass; refused content
     * still counts until removeContent subtracts it.
     */
    private int _reservedMemory = 0;
    /**
     * Turns false when IN_VIEW content alone overruns the cap; addContent then throws on any
     * non-IN_VIEW request until the next pass starts.
     */
    private boolean _inViewContentCanFit = true;

    // Constants
    private static final AccessibilityManager.AccessibilityStateChangeListener _accessibilityStateChangeListener = new AccessibilityManager.AccessibilityStateChangeListener() {

        // Turning accessibility on disables every location except IN_VIEW, and turning it off
        // enables them again; the listener is static, so all instances share it.
        @Override
        public void onAccessibilityStateChanged(boolean enabled) {
            for (WindowLocation location : WindowLocation.values()) {
                if (location != WindowLocation.IN_VIEW) {
                    location.setEnabled(!enabled);
                }
            }
        }

    };

    private final SignalFactory.SignalImpl<Void> _invalidateReservedMemorySignal;
    private final SignalFactory.SignalImpl<Void> _outOfMemorySignal;
    private final SignalFactory.SignalImpl<Void> _lowMemorySignal;

    private final int _maxDeviceMemory;
    private final int _maxReservedMemory;
    private final int _maxInUseMemory;

    /**
     * Holds the bitmaps allocated by simulateLowMemoryCondition so they stay reachable until it is
     * called with false.
     */
    private final List<Bitmap> _simulateLowMemoryList = new ArrayList<Bitmap>();
    /**
     * Content already reported out of memory in this cycle, matched by equals, so repeat reports
     * for the same object are ignored.
     */
    private final Set<Object> _outOfMemoryContent = new HashSet<Object>();

    /**
     * Each signal dispatch is wrapped in one reusable Runnable so that it can be posted to the UI
     * thread.
     */
    private final Runnable _invalidateReservedMemoryRunnable = new Runnable() {

        @Override
        public void run() {
            _invalidateReservedMemorySignal.dispatch(null);
        }

    };

    private final Runnable _lowMemoryRunnable = new Runnable() {

        @Override
        public void run() {
            _lowMemorySignal.dispatch(null);
        }

    };

    private final Runnable _outOfMemoryRunnable = new Runnable() {

        @Override
        public void run() {
            _outOfMemorySignal.dispatch(null);
        }

    };

    @Inject
    public MemoryManager(SignalFactory signalFactory) {
        // Fills the injected fields before the body below uses _deviceUtils; without this call the
        // limit computation would read a null field.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        _invalidateReservedMemorySignal = signalFactory.createSignal();
        _outOfMemorySignal = signalFactory.createSignal();
        _lowMemorySignal = signalFactory.createSignal();
        // With getMaxMemory returning 256, the maximum is 268,435,456, the reserve cap about 107.4
        // million and the in-use cap about 214.7 million; a return of 2048 or more overflows the
        // int product.
        _maxDeviceMemory = _deviceUtils.getMaxMemory() * 1024 * 1024;
        _maxReservedMemory = (int) (_maxDeviceMemory * 0.40f);
        _maxInUseMemory = (int) (_deviceUtils.getMaxMemory() * 1024 * 1024 * 0.8f);

        AccessibilityManager am = _deviceUtils.getAccessibilityManager();
        if (am != null) {
            am.addAccessibilityStateChangeListener(_accessibilityStateChangeListener);
            // Applies the current accessibility state at once, because the listener only fires on
            // later changes.
            _accessibilityStateChangeListener.onAccessibilityStateChanged(am.isEnabled());
        }
    }

    public Signal<Void> getInvalidateReservedMemorySignal() {
        return _invalidateReservedMemorySignal;
    }

    public Signal<Void> getOutOfMemorySignal() {
        return _outOfMemorySignal;
    }

    public Signal<Void> getLowMemorySignal() {
        return _lowMemorySignal;
    }

    /**
     * Calling this while a pass is open throws, so each startMemoryPass must be matched by an
     * endMemoryPass before the next one.
     */
    public synchronized void startMemoryPass() {
        if (_memoryUpdateActive) {
            throw new IllegalStateException("Cannot start a memory pass until the previous pass completes");
        }

        DpsLog.d(DpsLogCategory.MEMORY, "### Beginning memory update pass ###");

        _reservedMemory = 0;
        _inViewContentCanFit = true;
        _memoryUpdateActive = true;
    }

    public boolean addContent(IContent content, WindowLocation location, IContentLifecycle.LifecycleState requestedState) {

        if (!_inViewContentCanFit && requestedState != IContentLifecycle.LifecycleState.IN_VIEW) {
            throw new IllegalStateException("We should not be adding additional content when the IN_VIEW content could not fit");
        }

        boolean isAdded = true;
        // The estimate is added before the cap check, so the total includes refused content.
        // Example: with a cap of 100, a total of 90 and an estimate of 20, the total becomes 110,
        // which is over the cap, so false is returned and the total stays 110.
        int memory = content.getMemoryEstimate(requestedState);
        _reservedMemory += memory;

        DpsLog.v(DpsLogCategory.MEMORY, "Estimate %d/%d - %s:%s %s - Added %d", _reservedMemory,
                _maxReservedMemory, location, requestedState, content.getClass().getSimpleName(), memory);

        if (_reservedMemory > _maxReservedMemory) {
            isAdded = false;
            if (requestedState == IContentLifecycle.LifecycleState.IN_VIEW) {
                // If we can't add the IN_VIEW content, that means the content is larger than 40% of the device.
                // We will skip loading other predictive content and just load the IN_VIEW content
                _inViewContentCanFit = false;
            }
        }

        return isAdded;
    }

    public void removeContent(IContent content, WindowLocation location, IContentLifecycle.LifecycleState requestedState) {
        // Subtracts whatever estimate the content gives for requestedState, so the same state used
        // in addContent is needed to restore the earlier total.
        int memory = content.getMemoryEstimate(requestedState);
        _reservedMemory -= memory;
        DpsLog.v(DpsLogCategory.MEMORY, "Estimate %d/%d - %s:%s %s - Removed %d", _reservedMemory,
                _maxReservedMemory, location, requestedState, content.getClass().getSimpleName(), memory);
    }

    public synchronized void endMemoryPass() {
        if (!_memoryUpdateActive) {
            throw new IllegalStateException("Cannot end memory pass. Memory pass was not started.");
        }

        DpsLog.d(DpsLogCategory.MEMORY, "### Completed memory update pass ### Estimate %d/%d", _reservedMemory, _maxReservedMemory);

        _memoryUpdateActive = false;

        // This check uses current usage from DeviceUtils against the 80% cap, not the reserved
        // total.
        if (isLowMemory()) {
            DpsLog.w(DpsLogCategory.MEMORY, "Low memory signal is dispatched.");
            _threadUtils.postOnUiThread(_lowMemoryRunnable, 0, true);
        }
    }

    public synchronized boolean isMemoryPassActive() {
        return _memoryUpdateActive;
    }

    public boolean isLowMemory() {
        int inUseMemory = _deviceUtils.getCurrentMemoryUsage();
        // The two values are compared directly, so getCurrentMemoryUsage must report the same
        // units as the byte-scaled cap.
        return inUseMemory >= _maxInUseMemory;
    }

    /**
     * Each distinct content is handled once per cycle. The first new report shrinks every
     * non-IN_VIEW location to OUTSIDE and signals at once. Later new reports signal again after
     * 3000 ms only when the failing content was IN_VIEW, and are otherwise only logged.
     */
    public synchronized void onOutOfMemory(Object content, IContentLifecycle.LifecycleState state) {
        if (_outOfMemoryContent.contains(content)) {
            DpsLog.d(DpsLogCategory.MEMORY, "OutOfMemory encountered on %s %s. Ignoring because we already receive an out of memory for this content.", state, content);
        } else {
            _outOfMemoryContent.add(content);
            if (!_loadWindowsDecreased) {
                _loadWindowsDecreased = true;
                DpsLog.w(DpsLogCategory.MEMORY, "OutOfMemory error encountered on %s %s. Decreasing the loading windows.", state, content);
                for (WindowLocation location : WindowLocation.values()) {
                    if (location != WindowLocation.IN_VIEW) {
                        location.setLifecycleState(IContentLifecycle.LifecycleState.OUTSIDE);
                    }
                }

                _threadUtils.postOnUiThread(_outOfMemoryRunnable, 0, true);
            } else if (state == IContentLifecycle.LifecycleState.IN_VIEW) {
                DpsLog.w(DpsLogCategory.MEMORY, "OutOfMemory error encountered on %s %s. Retrying load in %d milliseconds.", state, content.getClass().getSimpleName(), 3000L);
                _threadUtils.postOnUiThread(_outOfMemoryRunnable, 3000L, true);
            } else {
                DpsLog.d(DpsLogCategory.MEMORY, "OutOfMemory encountered on %s %s. Ignoring because not IN_VIEW", state, content);
            }
        }
    }

    /**
     * Starts a new out-of-memory cycle: locations return to their reset state, the shrink can
     * happen again, and previously reported content is handled anew.
     */
    public synchronized void onLifecycleWindowsInvalidated() {
        for (WindowLocation location : WindowLocation.values()) {
            location.reset();
        }

        _loadWindowsDecreased = false;
        _outOfMemoryContent.clear();

        DpsLog.d(DpsLogCategory.MEMORY, "onLifecycleWindowsInvalidated");
        _threadUtils.postOnUiThread(_invalidateReservedMemoryRunnable, 0, true);
    }

    public void simulateLowMemoryCondition(boolean simulate) {
        if (simulate) {
            int width = 500;
            int height = 500;
            // The gap between current usage and the in-use cap; if it is zero or negative, no
            // bitmaps are allocated.
            int memToAllocate = _maxInUseMemory - _deviceUtils.getCurrentMemoryUsage();
            Bitmap.Config config = Bitmap.Config.ARGB_8888;

            int estimatedSize = _bitmapUtils.getEstimatedBitmapSizeInBytes(width, height, config);
            // Example: if the estimate is 1,000,000 bytes (500 x 500 at 4 bytes per pixel) and the
            // gap is 2,500,000, the loop runs at 2.5M, 1.5M and 0.5M, making three bitmaps and
            // slightly overshooting the gap.
            for (int bytesRemaining = memToAllocate; bytesRemaining > 0; bytesRemaining -= estimatedSize) {
                _simulateLowMemoryList.add(Bitmap.createBitmap(width, height, config));
            }
        } else {
            // Dropping the references lets the bitmaps be garbage collected; they are not recycled
            // explicitly.
            _simulateLowMemoryList.clear();
        }
    }

}

/*
 * Tests the rules of Operation using a TestOperation whose body can wait on a latch, fail by
 * throwing, or fail by setting its own state. prepare copies in the app's manager, executor and
 * signal factory before postConstruct and setOwner, as injection would. The tests cover end states
 * and the removed signal, then pause, resume and cancel. They also check that one owner runs one
 * exclusive operation of a class at a time. Finally, OperationList runs items one by one and stops
 * at a failure, while OperationBucket submits every item before any finishes.
 */
package br.com.normerio.revplacarnoandroid3.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.operation.OperationList.OperationListItem;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.OperationException;
import br.com.normerio.revplacarnoandroid3.signal.Signal;

import dagger.ObjectGraph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OperationRulesTest {

    /** Runs a body; with a gate it waits at checkForInterruption until the gate opens. */
    static class TestOperation extends Operation<OperationProgress> {
        /**
         * Counted down when doWork begins, so a test can act on an operation it knows is running.
         */
        final CountDownLatch started = new CountDownLatch(1);
        /**
         * When null, the body runs straight through; otherwise it loops until the latch opens.
         */
        final CountDownLatch gate;
        final Throwable failure;
        boolean failSelf;

        TestOperation(CountDownLatch gate, Throwable failure) {
            super(true);
            // Marks the operation pausable so the pause test can pause it.
            _isPausable = true;
            this.gate = gate;
            this.failure = failure;
        }

        @Override
        protected void doWork() throws Throwable {
            started.countDown();
            if (gate != null) {
                // Waits in 10 ms slices and calls checkForInterruption between them; the tests
                // rely on this call to block a paused operation and to stop a cancelled one.
                while (!gate.await(10, TimeUnit.MILLISECONDS)) {
                    checkForInterruption();
                }
            }
            // With failSelf, the body sets FAILED and returns normally instead of throwing. This
            // checks that a normal return does not turn FAILED into COMPLETED.
            if (failSelf) {
                setState(OperationState.FAILED, failure);
            } else if (failure != null) {
                throw failure;
            }
        }
    }

    private OperationFactory _factory;
    private OperationManager _manager;

    @Before
    public void setUp() {
        ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
        _factory = graph.get(OperationFactory.class);
        _manager = graph.get(OperationManager.class);
    }

    /** Gives a test operation the app's manager, executor and signal factory, as injection would. */
    private <T extends Operation<?>> T prepare(T operation, Object owner, boolean exclusive) {
        // The fields are set before postConstruct runs, as with injection followed by
        // post-construction. The executor and signal factory come from the app's OperationFactory.
        operation._operationManager = _manager;
        operation._executor = _factory._executor;
        operation._signalFactory = _factory._signalFactory;
        operation.postConstruct();
        operation.setOwner(owner, exclusive);
        return operation;
    }

    /**
     * Starts the operation, blocks until it is done and returns it, so its state can be checked in
     * one expression.
     */
    private TestOperation run(TestOperation operation, Object owner, boolean exclusive) throws Exception {
        prepare(operation, owner, exclusive).start();
        operation.waitForCompletion();
        return operation;
    }

    private static List<Operation<OperationProgress>> removals(Operation<OperationProgress> operation) {
        // Synchronized because the removal handlers may run on a different thread from the test.
        final List<Operation<OperationProgress>> removed = Collections.synchronizedList(new ArrayList<Operation<OperationProgress>>());
        operation.getRemovedSignal().add(new Signal.Handler<Operation<OperationProgress>>() {
            @Override
            public void onDispatch(Operation<OperationProgress> operation) {
                removed.add(operation);
            }
        });
        return removed;
    }

    @Test
    public void endStatesAndRemovedSignal() throws Exception {
        TestOperation ok = prepare(new TestOperation(null, null), this, false);
        List<Operation<OperationProgress>> removed = removals(ok);
        ok.start();
        ok.waitForCompletion();
        assertEquals(OperationState.COMPLETED, ok.getState());
        // The removed signal can arrive after waitForCompletion returns, so this polls for up to
        // about one second.
        for (int i = 0; i < 100 && removed.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Collections.singletonList(ok), removed);

        Exception error = new Exception("boom");
        runAndExpectFailure(new TestOperation(null, error), error);
        // Set FAILED by itself, then returned normally: stays FAILED.
        TestOperation self = new TestOperation(null, error);
        self.failSelf = true;
        runAndExpectFailure(self, error);
    }

    @Test
    public void cancelPauseAndResume() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        TestOperation paused = prepare(new TestOperation(gate, null), this, false);
        paused.start();
        // Pausing only once the body is running makes sure the pause is seen at a
        // checkForInterruption call.
        paused.started.await();
        assertTrue(paused.pause());
        // Blocked at its next check, it does not end while paused even once its gate is open.
        Thread.sleep(50);
        gate.countDown();
        Thread.sleep(100);
        assertFalse(paused.isDone());
        assertTrue(paused.resume());
        paused.waitForCompletion();
        assertEquals(OperationState.COMPLETED, paused.getState());

        TestOperation cancelled = prepare(new TestOperation(new CountDownLatch(1), null), this, false);
        cancelled.start();
        cancelled.started.await();
        // Its gate never opens, so the operation can only end through the cancellation.
        assertTrue(cancelled.cancel());
        cancelled.waitForCompletion();
        assertEquals(OperationState.CANCELLED, cancelled.getState());

        // A pending operation that is cancelled is done at once and tells its removal handlers.
        TestOperation pending = prepare(new TestOperation(null, null), this, false);
        List<Operation<OperationProgress>> removed = removals(pending);
        assertTrue(pending.cancel());
        assertTrue(pending.isDone());
        assertEquals(Collections.singletonList(pending), removed);
        try {
            pending.start();
            fail("a cancelled operation must not start");
        } catch (OperationException expected) {
        }
    }

    @Test
    public void exclusiveOwner() throws Exception {
        Object owner = new Object();
        CountDownLatch gate = new CountDownLatch(1);
        // The first exclusive operation for this owner keeps its gate closed, so it is still
        // running while the next starts are tried.
        TestOperation first = prepare(new TestOperation(gate, null), owner, true);
        first.start();
        try {
            prepare(new TestOperation(null, null), owner, true).start();
            fail("same class, same owner");
        } catch (OperationException expected) {
        }
        // A different owner, or the same owner without exclusivity, is not blocked by the running
        // exclusive operation.
        assertEquals(OperationState.COMPLETED, run(new TestOperation(null, null), new Object(), true).getState());
        assertEquals(OperationState.COMPLETED, run(new TestOperation(null, null), owner, false).getState());

        gate.countDown();
        first.waitForCompletion();
        // Once the first has completed, the same owner can run an exclusive operation again.
        assertEquals(OperationState.COMPLETED, run(new TestOperation(null, null), owner, true).getState());
    }

    /** Logs its name when submitted; with a gate, the child counts it down once started, then awaits it. */
    private OperationListItem item(final List<String> log, final String name, final boolean needed,
            final CountDownLatch gate, final Throwable failure) {
        return new OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                return needed;
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Exception {
                log.add(name);
                // Here this is the anonymous item, so each child gets a different owner.
                TestOperation operation = prepare(new TestOperation(gate, failure), this, false);
                operation.start();
                // Counting down after start means each gated child sees all three started only
                // after every item has been submitted.
                if (gate != null) {
                    gate.countDown();
                }
                return operation;
            }
        };
    }

    /**
     * Checks both the FAILED state and that the very throwable raised is the one kept.
     */
    private void runAndExpectFailure(Operation<OperationProgress> operation, Throwable error) throws Exception {
        prepare(operation, this, false).start();
        operation.waitForCompletion();
        assertEquals(OperationState.FAILED, operation.getState());
        assertSame(error, operation.getThrowable());
    }

    @Test
    public void listRunsInOrderAndStopsAtFailureWhileBucketRunsItemsTogether() throws Exception {
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        Exception error = new Exception("b failed");
        // 'skipped' reports that it needs no operation, so it is never submitted. b fails, so c is
        // not submitted, and the list fails with b's error.
        final OperationListItem[] list = { item(log, "a", true, null, null), item(log, "skipped", false, null, null),
                item(log, "b", true, null, error), item(log, "c", true, null, null) };
        runAndExpectFailure(new OperationList() {
            @Override
            protected OperationListItem[] getItems() {
                return list;
            }
        }, error);
        assertEquals(Arrays.asList("a", "b"), log);

        // Each child waits until all three have started, so a bucket that awaited each child
        // before submitting the next would never finish.
        CountDownLatch allStarted = new CountDownLatch(3);
        log.clear();
        final OperationListItem[] bucket = { item(log, "a", true, allStarted, null),
                item(log, "b", true, allStarted, error), item(log, "c", true, allStarted, null) };
        runAndExpectFailure(new OperationBucket() {
            @Override
            protected OperationListItem[] getItems() {
                return bucket;
            }
        }, error);
        // All three were submitted even though b failed, and the bucket still ends FAILED with b's
        // error.
        assertEquals(Arrays.asList("a", "b", "c"), log);
    }
}

package app.tasks2;

import app.coroutines.SerialExecutor;

/** Runnable that carries out one of several small jobs, chosen by its type. */
public final class TaskRunner implements Runnable {
    public final int type;
    public Object target;
    public Object payload;

    /**
     * target and payload stay null until set by the caller.
     */
    public TaskRunner(int type) {
        this.type = type;
    }

    /**
     * The finally block makes sure the next queued task is scheduled even when this one throws;
     * scheduling happens under the executor's lock.
     */
    private final void runSerialTask() {
        try {
            ((Runnable) this.target).run();
        } finally {
            synchronized (((SerialExecutor) this.payload).lock) {
                ((SerialExecutor) this.payload).scheduleNext();
            }
        }
    }

    @Override
    public final void run() {
        // The case casts target and payload to the types its job expects, so they must match the
        // type passed in; the other kinds stand in TaskRunnerLibraryCopies.java, outside the build.
        switch (this.type) {
            case 11:
                runSerialTask();
                return;
        }
    }

    public TaskRunner(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The arguments come in payload, target order, the reverse of the three-argument constructor;
     * the boolean only distinguishes the signature.
     */
    public TaskRunner(int type, Object payload, Object target, boolean reversed) {
        this.type = type;
        this.payload = payload;
        this.target = target;
    }

}

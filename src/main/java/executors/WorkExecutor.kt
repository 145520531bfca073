package executors

import java.util.concurrent.Executor

/** The executor that background work runs on; SerialExecutor hands it one task at a time. */
interface WorkExecutor : Executor

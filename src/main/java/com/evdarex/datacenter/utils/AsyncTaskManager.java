/*
 * Runs queued tasks one at a time in the order they were added. A task starts only when none is
 * running, and it must call the Runnable it is given so that the next task can start; a task that
 * never calls it blocks everything queued behind it.
 */
package com.evdarex.datacenter.utils;

import java.util.LinkedList;
import java.util.List;

public class AsyncTaskManager
{
    private final List<IAsyncTask> mTasks = new LinkedList<>();
    private boolean isRunning;

    public AsyncTaskManager()
    {
    }

    public void addTask(IAsyncTask task)
    {
        mTasks.add(task);
        checkRun();
    }

    private void checkRun()
    {
        if (!isRunning && mTasks.size() > 0)
        {
            IAsyncTask task = mTasks.remove(0);
            isRunning = true;
            task.run(() ->
            {
                isRunning = false;
                checkRun();
            });
        }
    }

    public interface IAsyncTask
    {
        void run(Runnable finishRunnable);
    }
}

package com.cz.activity;

/**
 * Description: 清空错题本后刷新列表
 */
final class ClearWrongUiTask implements Runnable {
    final ClearWrongTask task;

    ClearWrongUiTask(ClearWrongTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // loadData detaches the adapter and empties the list before loading again.
        task.listener.activity.loadData();
    }
}

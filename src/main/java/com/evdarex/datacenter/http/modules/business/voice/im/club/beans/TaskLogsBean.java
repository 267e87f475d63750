package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class TaskLogsBean {
    private TaskLogBean[] taskLogs;

    public void setTaskLogs(TaskLogBean[] taskLogs) {
        this.taskLogs = taskLogs;
    }

    public TaskLogBean[] getTaskLogs() {
        return taskLogs;
    }

    public static class TaskLogBean {
    }
}

package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

public class TaskUndoneBean {
    private TaskBean[] tasks;

    public void setTasks(TaskBean[] tasks) {
        this.tasks = tasks;
    }

    public TaskBean[] getTasks() {
        return tasks;
    }

    public static class TaskBean {
    }
}

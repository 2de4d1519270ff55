// Stand-in for Bukkit's BukkitTask.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;

public class BukkitTask {
    private final int taskId;

    public BukkitTask(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() { return taskId; }

    public void cancel() { Bukkit.getScheduler().cancelTask(taskId); }
}

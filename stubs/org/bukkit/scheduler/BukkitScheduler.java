// Stand-in for Bukkit's scheduler: sync tasks run on the server's ticks, async ones on their own
// thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Map<Integer, long[]> timings = new LinkedHashMap<>(); // id -> next run, period
    private final Map<Integer, Runnable> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;

    /**
     * The plugin is ignored, so disabling it leaves its tasks running, unlike Bukkit.
     */
    public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        int id = nextId++;
        timings.put(id, new long[] {currentTick + Math.max(delay, 0), period});
        tasks.put(id, task);
        return new BukkitTask(id);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Thread thread = new Thread(task, "async-task-" + nextId);
        thread.setDaemon(true);
        thread.start();
        return new BukkitTask(nextId++);
    }

    public synchronized void cancelTask(int taskId) {
        timings.remove(taskId);
        tasks.remove(taskId);
    }

    /** Server side: one tick; every sync task due runs on the calling thread. */
    public void tick() {
        ArrayList<Integer> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            timings.forEach((id, timing) -> {
                if (timing[0] <= currentTick) due.add(id);
            });
        }
        for (int id : due) {
            Runnable task;
            synchronized (this) {
                long[] timing = timings.get(id);
                task = tasks.get(id);
                if (timing == null) continue;
                // A period of 0 or less runs once here; Bukkit repeats a period of 0 every tick.
                if (timing[1] > 0) {
                    timing[0] = currentTick + timing[1];
                } else {
                    cancelTask(id);
                }
            }
            task.run();
        }
    }
}

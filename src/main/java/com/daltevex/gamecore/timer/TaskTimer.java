/*
 * Millisecond clock, advanced by step, that runs scheduled Tasks once their executeTime is
 * reached. Each step first moves newly scheduled tasks into the active list, then runs and removes
 * due tasks, then reschedules or disposes them. Scheduling only writes to newTasks, so a task
 * scheduled or rescheduled during a step becomes active on the following step.
 */
package com.daltevex.gamecore.timer;

import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

public class TaskTimer implements Disposable {

    @Getter
    private long time = 0L;

    private double remainderMillis = 0d;

    private final List<Task> tasks = new ArrayList<>();

    private final List<Task> newTasks = new ArrayList<>();

    private final List<Task> repeatedTasks = new ArrayList<>();

    public void step(float timeStep) {
        // Fractions of a millisecond are carried over to the next step, so the clock does not
        // drift behind over many steps.
        double millis = timeStep * 1000d + remainderMillis;
        // Example: a 0.0167 s step with no carried remainder gives about 16.7 ms, so time advances
        // 16 and about 0.7 is kept. The next equal step gives about 17.4 and advances 17.
        long wholeMillis = (long) millis;
        remainderMillis = millis - wholeMillis;
        time += wholeMillis;
        scheduleNewTasks();
        executeTasks();
        scheduleRepeatedTasks();
    }

    private void scheduleNewTasks() {
        synchronized (newTasks) {
            tasks.addAll(newTasks);
            newTasks.clear();
        }
    }

    private void executeTasks() {
        synchronized (tasks) {
            List<Task> toRemove = new ArrayList<>();
            for (Task task : tasks) {
                // A due task is executed, removed and queued for rescheduling even if it was
                // canceled. A canceled task has repeatCount 0, so it is then disposed.
                if (task.executeTime <= time) {
                    task.execute(time);
                    toRemove.add(task);

                    repeatedTasks.add(task);
                }
                // Canceled tasks that are not yet due are dropped as well. A task that is both due
                // and canceled lands in toRemove twice, and removeAll handles that.
                if (task.isCanceled()) {
                    toRemove.add(task);
                }
            }
            tasks.removeAll(toRemove);
        }
    }

    private void scheduleRepeatedTasks() {
        for (Task task : repeatedTasks) {
            // Reschedules with the interval as the new delay, counted from the current clock
            // rather than from the previous executeTime.
            if (task.repeatCount > 0) {
                scheduleTask(task, task.intervalSeconds, task.intervalSeconds, task.repeatCount - 1);
            } else if (task.repeatCount == -1) {
                scheduleTask(task, task.intervalSeconds, task.intervalSeconds, -1);
            } else {
                task.dispose();
            }
        }
        repeatedTasks.clear();
    }

    @Override
    public void dispose() {
        for (Task task : tasks) {
            task.dispose();
        }
    }

    public void scheduleTask(Task task) {
        scheduleTask(task, 0f, 0f, 0);
    }

    public void scheduleTask(Task task, float delaySeconds) {
        scheduleTask(task, delaySeconds, 0f, 0);
    }

    public void scheduleTask(Task task, float delaySeconds, float intervalSeconds) {
        scheduleTask(task, delaySeconds, intervalSeconds, -1);
    }

    public void scheduleTask(Task task, float delaySeconds, float intervalSeconds, int repeatCount) {
        // Delay is measured from the current clock: at time 5000, a 1.5 s delay gives executeTime
        // 6500. Scheduling also clears canceled, so a canceled task can be scheduled again.
        task.executeTime = (long) (time + delaySeconds * 1000f);
        task.intervalSeconds = intervalSeconds;
        task.repeatCount = repeatCount;
        task.setCanceled(false);
        task.setScheduled(true);
        synchronized (newTasks) {
            newTasks.add(task);
        }
    }

}

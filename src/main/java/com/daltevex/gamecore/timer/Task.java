/*
 * Base for units of work run by TaskTimer. Subclasses implement run, and the timer writes
 * executeTime, intervalSeconds and repeatCount directly through package access when scheduling.
 * execute skips run once the task is canceled. cancel also zeroes repeatCount, so the timer
 * disposes the task instead of rescheduling it. Equality and hashing use only the generated id,
 * while ordering compares executeTime.
 */
package com.daltevex.gamecore.timer;

import com.badlogic.gdx.utils.Disposable;
import com.daltevex.gamecore.utils.DefaultIdGenerator;
import com.daltevex.gamecore.utils.IdGenerator;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public abstract class Task implements Disposable, Comparable<Task> {

    private static final IdGenerator idGenerator = new DefaultIdGenerator();

    @EqualsAndHashCode.Include
    private final long id;

    long executeTime;

    float intervalSeconds;

    /**
     * -1 repeats without end, and 0 means no further runs. A positive n is the number of reruns
     * left after the current one, lowered by one on each reschedule.
     */
    int repeatCount;

    private boolean canceled = false;

    @Getter
    private boolean scheduled = false;

    public Task() {
        this.id = idGenerator.generateId(null);
    }

    public final void execute(long time) {
        if (!canceled) {
            run(time);
        }
    }

    public final void cancel() {
        canceled = true;
        repeatCount = 0;
    }

    final boolean isCanceled() {
        return canceled;
    }

    final void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    final void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    public abstract void run(long time);

    @Override
    public void dispose() {
        scheduled = false;
        canceled = true;
    }

    @Override
    public int compareTo(Task o) {
        // Orders by execute time only, so two distinct tasks due at the same millisecond compare
        // as 0 while still being unequal.
        return Long.compare(executeTime, o.executeTime);
    }
}

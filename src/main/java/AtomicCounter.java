import java.util.concurrent.atomic.AtomicInteger;

public final class AtomicCounter {

    private final AtomicInteger counter;

    public AtomicCounter(int initial) {
        this.counter = new AtomicInteger(initial);
    }

    // The argument is ignored; the counter always advances by one.
    public final int increment(int ignored) {
        // Returns the new value, so the first call from initial 0 yields 1.
        return counter.addAndGet(1);
    }
}

/*
 * Expects increment to add exactly one whatever its argument, including a negative one.
 */
import kotlin.test.Test
import kotlin.test.assertEquals

class AtomicCounterTest {
    @Test
    fun advancesByOneWhateverTheArgument() {
        val counter = AtomicCounter(0)
        assertEquals(1, counter.increment(5))
        assertEquals(2, counter.increment(-3))
    }
}

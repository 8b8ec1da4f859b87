/*
 * Runs the library once end to end. A nested list is encoded and decoded back, the same list goes
 * through an AtomWrapper callback, a Uint128 is parsed and a counter is advanced.
 */
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

/**
 * Does each job of the library once, as a caller would.
 */
fun main() {
    val list = AtomList(listOf(AtomString("hello"), AtomList(listOf(AtomString("nested"), AtomString("atoms")))))
    val bytes = ByteArrayOutputStream()
    StreamingAtomEncoder(DataOutputStream(bytes)).encodeSerializableValue(AtomListSerializer, list)
    val decoder = StreamingAtomDecoder(DataInputStream(ByteArrayInputStream(bytes.toByteArray())))
    println("written: " + list)
    println("read:    " + decoder.decodeSerializableValue(AtomListSerializer))

    val wrapper = AtomWrapper(AtomListSerializer.descriptor) { println("wrapped: " + it) }
    wrapper.setContent(list)

    // This is the largest value 128 bits can hold, 2^128 − 1.
    println("uint128: " + Uint128.parse("340282366920938463463374607431768211455"))

    val counter = AtomicCounter(0)
    counter.increment(0)
    // Prints 2, as each increment adds one.
    println("counter: " + counter.increment(0))
}

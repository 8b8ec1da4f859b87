/*
 * Round-trips atoms through StreamingAtomEncoder and StreamingAtomDecoder over in-memory byte
 * arrays. It also checks that AtomListSerializer fails under Json, that bad streams throw, and
 * that AtomWrapper passes stored content to its callback.
 */
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class AtomFormatTest {
    private fun <T> write(serializer: KSerializer<T>, value: T): ByteArray {
        val bytes = ByteArrayOutputStream()
        // DataOutputStream writes straight through to the byte buffer, so toByteArray afterwards
        // holds the whole encoding.
        StreamingAtomEncoder(DataOutputStream(bytes)).encodeSerializableValue(serializer, value)
        return bytes.toByteArray()
    }

    private fun read(bytes: ByteArray): AtomList
        = StreamingAtomDecoder(DataInputStream(ByteArrayInputStream(bytes))).decodeSerializableValue(AtomListSerializer)

    @Test
    fun nestedListIsReadBackEqual() {
        // Covers a string, nested lists and an empty list at the deepest level.
        val list = AtomList(listOf(AtomString("a"), AtomList(listOf(AtomString("b"), AtomList(emptyList())))))
        assertEquals(list, read(write(AtomListSerializer, list)))
    }

    @Test
    fun listSerializerRefusesOtherFormats() {
        assertFailsWith<SerializationException> { Json.encodeToString(AtomListSerializer, AtomList(emptyList())) }
        assertFailsWith<SerializationException> { Json.decodeFromString(AtomListSerializer, "[]") }
    }

    @Test
    fun malformedStreamsFail() {
        // AtomSerializer writes an AtomString as tag 0 and its string body; reading that where a
        // list is expected must throw IllegalArgumentException.
        assertFailsWith<IllegalArgumentException> { read(write(AtomSerializer, AtomString("a"))) }
        // 7 is neither STRING_TAG nor LIST_TAG.
        assertFailsWith<SerializationException> { read(byteArrayOf(7)) }
    }

    @Test
    fun wrapperHandsItsAtomToTheDecoder() {
        var received: Atom? = null
        val wrapper = AtomWrapper(AtomListSerializer.descriptor) { received = it }
        wrapper.setContent(AtomString("a"))
        assertEquals(AtomString("a"), received)
        // A plain String stored as content must make setContent throw ClassCastException.
        assertFailsWith<ClassCastException> { wrapper.setContent("a") }
    }
}

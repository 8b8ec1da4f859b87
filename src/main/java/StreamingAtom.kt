import java.io.DataInput
import java.io.DataOutput
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

// The stream: each atom is a tag byte, then its body.
private const val STRING_TAG = 0
/**
 * The tag values are part of the byte layout; changing one makes earlier streams unreadable.
 */
private const val LIST_TAG = 1

/**
 * Writes atoms to a stream: a string as its tag and writeUTF, a list as its tag, its size and
 * its atoms.
 */
class StreamingAtomEncoder(private val output: DataOutput) : AbstractEncoder(), AtomEncoder {
    override val serializersModule: SerializersModule = EmptySerializersModule()

    override fun encodeString(value: String) {
        output.writeByte(STRING_TAG)
        // writeUTF prefixes a two-byte length, so a string over 65535 encoded bytes throws instead
        // of being written.
        output.writeUTF(value)
    }

    override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder {
        output.writeByte(LIST_TAG)
        // The size comes first so the reader knows how many atoms follow; no end marker is
        // written.
        output.writeInt(collectionSize)
        // Returning this makes each element go through this encoder with its own tag.
        return this
    }
}

/**
 * Reads the atoms that [StreamingAtomEncoder] writes.
 */
class StreamingAtomDecoder(private val input: DataInput) : AbstractDecoder(), AtomDecoder {
    override val serializersModule: SerializersModule = EmptySerializersModule()

    override fun decodeAtom(): Atom
        = when (val tag = input.readByte().toInt()) {
            STRING_TAG -> AtomString(input.readUTF())
            // Elements are read in order by recursion, one call per nesting level.
            LIST_TAG -> AtomList(List(input.readInt()) { decodeAtom() })
            else -> throw SerializationException("Unknown atom tag: " + tag)
        }

    /**
     * The format has no structures beyond atoms, which are read whole by [decodeAtom].
     */
    override fun decodeElementIndex(descriptor: SerialDescriptor): Int
        = throw SerializationException("Atoms are read whole with decodeAtom")
}

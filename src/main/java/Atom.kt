import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A value of the Atom format: an [AtomString] or an [AtomList] of atoms.
 */
sealed interface Atom

/**
 * The scalar atom, holding a string.
 */
data class AtomString(val value: String) : Atom

/**
 * An atom that is a list of atoms, equal to another list of equal content.
 */
data class AtomList(val content: List<Atom>) : Atom, List<Atom> by content

/**
 * Returns this atom as a list, or throws IllegalArgumentException when it is not one.
 */
fun Atom.toAtomList(): AtomList
    = this as? AtomList ?: throw IllegalArgumentException("Not an atom list: " + this)

/**
 * Describes the content of an atom wrapper.
 */
typealias AtomDescriptor = SerialDescriptor

/**
 * Marks serializers that only work with the Atom format.
 */
interface AtomFormatSerializer : Marker

/**
 * An encoder of the Atom format.
 */
interface AtomEncoder : Encoder

/**
 * A decoder of the Atom format.
 */
interface AtomDecoder : Decoder {
    /**
     * Reads the next whole atom.
     */
    fun decodeAtom(): Atom
}

/**
 * Encodes any atom; decoding needs an AtomDecoder, which reads the atom whole, so any other
 * decoder fails with SerializationException.
 */
object AtomSerializer : KSerializer<Atom>, AtomFormatSerializer {
    /**
     * No elements are declared, so this descriptor only names the type.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Atom")

    override fun serialize(encoder: Encoder, value: Atom) {
        when (value) {
            is AtomString -> encoder.encodeString(value.value)
            is AtomList -> AtomListSerializer.serialize(encoder, value)
        }
    }

    override fun deserialize(decoder: Decoder): Atom {
        // A string or a nested list comes back from this one call, with no element-by-element
        // decoding.
        if (decoder is AtomDecoder) return decoder.decodeAtom()
        throw SerializationException("Unknown decoder type: " + decoder)
    }
}

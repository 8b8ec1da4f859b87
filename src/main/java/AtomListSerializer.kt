/*
 * Encodes an AtomList as a list of Atom through a ListSerializer over AtomSerializer, and decodes
 * it by running AtomSerializer directly and converting the result with toAtomList. Both directions
 * accept only the AtomEncoder/StreamingAtomEncoder or AtomDecoder/StreamingAtomDecoder kinds and
 * throw SerializationException for any other.
 */
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object AtomListSerializer : KSerializer<AtomList>, AtomFormatSerializer {
    private val listSerializer: KSerializer<List<Atom>> = ListSerializer(AtomSerializer)

    /**
     * Reusing the list serializer's descriptor makes an AtomList describe itself to formats as a
     * plain list of Atom.
     */
    override val descriptor: SerialDescriptor = listSerializer.descriptor

    override fun serialize(encoder: Encoder, value: AtomList) {
        if (encoder is AtomEncoder || encoder is StreamingAtomEncoder) {
            listSerializer.serialize(encoder, value)
            return
        }
        // Any other encoder, such as a generic format's encoder, reaches this throw instead of
        // being written to.
        throw SerializationException("Unknown encoder type: " + encoder)
    }

    override fun deserialize(decoder: Decoder): AtomList {
        if (decoder is AtomDecoder || decoder is StreamingAtomDecoder) {
            return AtomSerializer.deserialize(decoder).toAtomList()
        }
        throw SerializationException("Unknown decoder type: " + decoder)
    }
}

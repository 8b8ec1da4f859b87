/**
 * Holds the content read for a descriptor and hands it, as an atom, to the decoder.
 */
abstract class BaseAtomWrapper(
    private val descriptor: AtomDescriptor,
    private val decoder: (Atom) -> Unit,
) {
    private var content: Any? = null

    open fun getDescriptor(): AtomDescriptor
        = descriptor

    abstract fun getValue(): Atom

    fun getContent(): Any?
        = content

    /**
     * Stores the content and hands [getValue] to the decoder.
     */
    fun setContent(content: Any?) {
        this.content = content
        // The content is already stored here, so getValue sees it, and it stays stored if getValue
        // or the decoder throws.
        decoder(getValue())
    }
}

/**
 * Returns the descriptor it was built with and the wrapper's content, cast to Atom.
 */
class AtomWrapper(
    private val descriptor: AtomDescriptor,
    decoder: (Atom) -> Unit,
) : BaseAtomWrapper(descriptor, decoder) {
    override fun getDescriptor(): AtomDescriptor
        = descriptor
    override fun getValue(): Atom
        = getContent() as Atom
}

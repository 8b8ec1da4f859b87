/**
 * Holds an unsigned 128-bit integer as two 64-bit halves, high and low, and orders values by high
 * half first, then low. parse reads decimal text in chunks of up to nine digits, folding each into
 * the total by multiplying by 10^9 and adding. toString runs the other way, dividing by 10^9
 * repeatedly and joining the remainders. The private plus and times wrap modulo 2^128, so parse
 * divides each new total back by 10^9 and requires the previous total and the chunk, rejecting
 * values that overflowed.
 */
class Uint128 private constructor(val high: ULong, val low: ULong) : Comparable<Uint128> {

    override fun compareTo(other: Uint128): Int {
        val highOrder = high.compareTo(other.high)
        // The low half decides only on a tie, so (1, 0) sorts above (0, ULong.MAX_VALUE).
        return if (highOrder == 0) low.compareTo(other.low) else highOrder
    }

    override fun toString(): String {
        var remaining = this
        var result: StringBuilder? = null
        while (true) {
            // Each remainder is the next nine decimal digits from the right. For 1000000005 the
            // first pass gives quotient 1 and remainder 5, and the second gives quotient 0 and
            // remainder 1, producing "1" + "000000005".
            val (quotient, remainder) = divRem(remaining, 1000000000u)
            val remainderStr = remainder.toString()
            remaining = quotient
            // Zero divides to quotient ZERO and remainder 0, so it prints "0" on the first pass.
            // The most significant chunk is never padded.
            if (remaining == ZERO) {
                return if (result == null) remainderStr else result.insert(0, remainderStr).toString()
            }

            if (result == null) result = StringBuilder(38)
            // left-pad each lower chunk with zeros to 9 digits
            result.insert(0, remainderStr)
            result.insert(0, "0".repeat(9 - remainderStr.length))
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false
        other as Uint128
        if (high != other.high) return false
        if (low != other.low) return false
        return true
    }

    override fun hashCode(): Int {
        var result = high.hashCode()
        result = 31 * result + low.hashCode()
        return result
    }

    companion object {
        val ZERO = Uint128(0uL, 0uL)

        fun parse(input: String): Uint128 {
            require(input.isNotEmpty())

            // Leading zeros are stripped so chunking starts at the first significant digit. Input
            // of only zeros returns ZERO.
            var remain = when (input[0]) {
                '0' -> when (input.length) {
                    // if literally '0'
                    1 -> return ZERO
                    else ->
                        input.replaceFirst(Regex("^0+"), "")
                            // if just a bunch of 0s
                            .also {
                                if (it.isEmpty()) return ZERO
                            }
                }
                else -> input
            }

            var place = ZERO
            while (remain.isNotEmpty()) {
                // The first chunk takes the leftover length mod 9, so every later chunk is exactly
                // nine digits. For "12345678901" (11 digits) the chunks are "12" and then
                // "345678901".
                val chunkLength = remain.length.mod(9).let {
                    if (it == 0) 9 else it
                }
                // A chunk that is not all ASCII digits, such as one with a sign, fails here.
                val chunk = remain.substring(0, chunkLength).also { require(it.all { c -> c in '0'..'9' }) }.toUInt()
                val nextPlace = (place * 1000000000u) + Uint128(0uL, chunk.toULong())
                // A value past 128 bits wraps, and then does not divide back into place and the chunk.
                require(divRem(nextPlace, 1000000000u) == DivisionResult(place, chunk))
                place = nextPlace
                remain = remain.substring(chunkLength)
            }

            return place
        }

        private operator fun Uint128.plus(other: Uint128): Uint128 {
            // An unsigned sum that comes out smaller than an addend has wrapped, which signals the
            // carry into the high half. A carry out of the high half is dropped.
            var sumHigh = high + other.high
            val sumLow = low + other.low
            // carry out of the low half
            if (sumLow < low) sumHigh += 1uL
            return Uint128(sumHigh, sumLow)
        }

        /**
         * Multiplies this 128 bit integer by a 32 bit int.
         */
        private operator fun Uint128.times(other: UInt): Uint128 {
            val factor = other.toULong()
            // schoolbook multiplication over 32-bit limbs, carrying upward
            val highUpper = high shr 32
            val highLower = high and 0xffffffffuL
            val lowUpper = low shr 32
            val part0 = (low and 0xffffffffuL) * factor
            // Each part is a 32-bit limb times a 32-bit factor plus a carry below 2^32. At most
            // that is (2^32-1)^2 + (2^32-1) = 2^64 - 2^32, which fits in a ULong.
            val part1 = lowUpper * factor + (part0 shr 32)
            val part2 = highLower * factor + (part1 shr 32)
            val part3 = highUpper * factor + (part2 shr 32)
            // Shifting part3 left by 32 drops its top bits, so products past 128 bits wrap.
            return Uint128(
                (part3 shl 32) + (part2 and 0xffffffffuL),
                (part1 shl 32) + (part0 and 0xffffffffuL),
            )
        }

        /**
         * As a data class it compares by quotient and remainder, which parse's overflow check
         * relies on.
         */
        data class DivisionResult(
            val quotient: Uint128,
            val remainder: UInt,
        )

        /**
         * Divide a 128bit unsigned integer by a 32bit int, result is also a
         * 128bit unsigned integer
         */
        private fun divRem(first: Uint128, other: UInt): DivisionResult {
            if (first.high == 0uL && first.low == 0uL) return DivisionResult(ZERO, 0u)

            // long division over 32-bit limbs, from the most significant one down
            val divisor = other.toULong()
            val highUpper = first.high shr 32
            val highLower = first.high and 0xffffffffuL
            val lowUpper = first.low shr 32
            val lowLower = first.low and 0xffffffffuL

            val quotient3 = (highUpper / divisor) and 0xffffffffuL
            /**
             * Each partial is the previous remainder, which is below the divisor and so below
             * 2^32, shifted up 32 bits plus the next limb. That sum fits in 64 bits.
             */
            val partial2 = ((highUpper % divisor) shl 32) + highLower
            val quotient2 = (partial2 / divisor) and 0xffffffffuL
            val partial1 = ((partial2 % divisor) shl 32) + lowUpper
            val quotient1 = (partial1 / divisor) and 0xffffffffuL
            val partial0 = ((partial1 % divisor) shl 32) + lowLower
            val quotient0 = (partial0 / divisor) and 0xffffffffuL

            return DivisionResult(
                Uint128((quotient3 shl 32) + quotient2, (quotient1 shl 32) + quotient0),
                (partial0 % divisor).toUInt(),
            )
        }
    }
}

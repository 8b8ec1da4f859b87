/*
 * Expects Uint128 to parse decimal text and print it back, to order by numeric value, and to
 * reject text that is empty, signed or above 2^128 − 1.
 */
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class Uint128Test {
    @Test
    fun parseAndToStringRoundTrip() {
        for (text in listOf("0", "12345678901234567890", "340282366920938463463374607431768211455")) {
            assertEquals(text, Uint128.parse(text).toString())
        }
        // Leading zeros are dropped on output.
        assertEquals("1000000000", Uint128.parse("0001000000000").toString())
    }

    @Test
    fun ordersByValue() {
        // Compares 2^64 with 2^64 − 1, across the 64-bit boundary.
        assertTrue(Uint128.parse("18446744073709551616") > Uint128.parse("18446744073709551615"))
        assertTrue(Uint128.parse("5") < Uint128.parse("1000000000"))
    }

    @Test
    fun refusesInputThatIsNotAFittingNumber() {
        // Thirty-nine nines and forty-one digits both exceed the maximum, as does the maximum plus
        // one.
        val tooLarge = listOf("9".repeat(39), "1" + "0".repeat(40), "340282366920938463463374607431768211456")
        for (text in tooLarge + listOf("", "-1", "+12", "1+23456789")) {
            assertFailsWith<IllegalArgumentException>(text) { Uint128.parse(text) }
        }
    }
}

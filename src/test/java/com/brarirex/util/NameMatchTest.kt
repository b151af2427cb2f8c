/*
 * normalize folds Arabic letter forms, repeated spaces, zero-width joiners and Latin case into a
 * single comparable form.
 */
package com.brarirex.util

import kotlin.test.assertEquals
import org.junit.jupiter.api.Test

class NameMatchTest {
    @Test
    fun `Arabic letters, spacing and case fold to one form`() {
        assertEquals(NameMatch.normalize("کریم رحیمی"), NameMatch.normalize("كريم  ‌رحيمى"))
        assertEquals("aj-12", NameMatch.normalize("AJ-12"))
    }
}

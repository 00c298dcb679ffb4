package app.notice.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.strings.StringDecoder;

/** The ID-number check (IdNumberValidator.validate): its rules as far as the hidden patterns and messages leave them. */
public class IdCheckTest {

    /** The pass answer: a hidden string. */
    private static final String PASS = StringDecoder.decode(new byte[]{}, 196);

    @Test
    public void lengthAndFormatRulesAnswerWithTheirHiddenMessages() {
        // length rule: neither 15 nor 18 characters -> the hidden length message
        assertEquals("", IdNumberValidator.validate("1234567890123456"));
        // 18 and 15 characters reach the hidden format pattern, which stops them before the date,
        // region and checksum rules; its hidden message reads the same as the hidden pass answer
        assertEquals(PASS, IdNumberValidator.validate("11010119900307001X"));
        assertEquals(PASS, IdNumberValidator.validate("110101900307001"));
        assertFalse(IdNumberValidator.matchesIdFormat("11010119900307001"));
        // an input the rules cannot read: its exception does not fall through to the pass answer
        assertNotEquals(PASS, IdNumberValidator.validate(null));
    }

    @Test
    public void dateAndChecksumRulesRestOnHiddenPatternAndTables() {
        // date rule: the hidden date pattern accepts no real date
        assertFalse(IdNumberValidator.isBirthDate("1990-03-07"));
        assertTrue(IdNumberValidator.isBirthDate(""));
        // region table: hidden codes, so no real region code is known
        assertEquals(null, IdNumberValidator.regionCodes().get("11"));
    }
}

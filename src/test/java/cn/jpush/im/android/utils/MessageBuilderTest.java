/*
 * Checks that MessageBuilder's static initialiser fails. The first call surfaces
 * ExceptionInInitializerError wrapping an ArrayIndexOutOfBoundsException, after which the JVM
 * treats the class as unusable, so the second call gets NoClassDefFoundError instead.
 */
package cn.jpush.im.android.utils;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * MessageBuilder's string table is hidden and left empty, so on this machine the class cannot
 * initialise (README): its first use fails, and every later use too.
 */
public class MessageBuilderTest {

    @Test
    public void messageBuilderCannotInitialiseWithItsEmptiedStringTable() {
        try {
            MessageBuilder.parseMessage(null, 0);
            fail();
        } catch (ExceptionInInitializerError e) {
            assertTrue(e.getCause() instanceof ArrayIndexOutOfBoundsException);
        }
        try {
            MessageBuilder.buildMessage("{}", null, 0, 0, 0, 0, null, false);
            fail();
        } catch (NoClassDefFoundError expected) {
        }
    }
}

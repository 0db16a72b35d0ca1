/*
 * Groups small standalone methods that share no fields and never call one another. Five behaviours
 * repeat under numbered names: clock-order checks that compare successive System.currentTimeMillis
 * readings and print one of three messages, methods that always throw a RuntimeException wrapping
 * a checked Exception, methods returning a new Date of the current time, static methods that print
 * "Hello" and ignore their argument, and loops that run with no effect. Duplicates within a group
 * behave identically, so reading one explains the rest.
 */
package com.zaltevio.addwatermark.filler;

import java.util.Date;

public class TimeProbeA {

    // Let's check the system clock!
    void checkClockOrder1() {
        // The clock is read three separate times: once into m1, once for the less-than test and
        // once for the equality test. For example, with m1 = 1000, a second read of 1000 is not
        // less, and a third read of 1001 then prints "moving forward" even though the second read
        // matched m1.
        long m1 = System.currentTimeMillis();
        // currentTimeMillis follows the wall clock, so this branch is reached only when the clock
        // is set back between reads.
        if (System.currentTimeMillis() < m1) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == m1) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    /**
     * Never returns normally: the checked Exception is caught at once and rethrown as an unchecked
     * RuntimeException, so no throws clause is needed. Callers can get the original Exception,
     * with message "Failed", from getCause().
     */
    void throwWrappedError1() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    /**
     * Each call allocates a fresh Date holding the current time to the millisecond, so two results
     * may be equal or differ depending on timing.
     */
    Date currentDate1() {
        return new Date();
    }

    void throwWrappedError2() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    Date currentDate2() {
        return new Date();
    }

    Date currentDate3() {
        return new Date();
    }

    /**
     * Same three-read comparison as checkClockOrder1, with the same chance that the equality test
     * sees a later reading than the less-than test.
     */
    void checkClockOrder2() {
        long m1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < m1) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == m1) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    void throwWrappedError3() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    Date currentDate4() {
        return new Date();
    }

    void throwWrappedError4() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    /**
     * args is never read, so null or an empty array behaves the same; the line goes to System.out.
     */
    public static void printGreeting1(String[] args) {
        System.out.println("Hello");
    }

    void throwWrappedError5() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    /**
     * If all three reads fall in the same millisecond the middle message prints; if the third read
     * crosses a tick, the last one prints.
     */
    void checkClockOrder3() {
        long m1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < m1) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == m1) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    Date currentDate5() {
        return new Date();
    }

    void checkClockOrder4() {
        long m1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < m1) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == m1) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    /**
     * Identical to throwWrappedError1; the RuntimeException reaches the caller on every call.
     */
    void throwWrappedError6() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    void throwWrappedError7() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    void throwWrappedError8() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    public static void printGreeting2(String[] args) {
        System.out.println("Hello");
    }

    public static void printGreeting3(String[] args) {
        System.out.println("Hello");
    }

    public static void printGreeting4(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Another fresh-Date accessor; nothing is cached between calls.
     */
    Date currentDate6() {
        return new Date();
    }

    void checkClockOrder5() {
        long m1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < m1) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == m1) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    Date currentDate7() {
        return new Date();
    }

    public static void printGreeting5(String[] args) {
        System.out.println("Hello");
    }

    Date currentDate8() {
        return new Date();
    }

    public static void printGreeting6(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Like the other clock checks, it neither returns nor stores the outcome; only the printed
     * text shows which branch ran.
     */
    void checkClockOrder6() {
        long m1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < m1) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == m1) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    Date currentDate9() {
        return new Date();
    }

    Date currentDate10() {
        return new Date();
    }

    void throwWrappedError9() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    void throwWrappedError10() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    void throwWrappedError11() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    Date currentDate11() {
        return new Date();
    }

    void throwWrappedError12() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    /**
     * Static like the other greetings, so it can be called without a TimeProbeA instance.
     */
    public static void printGreeting7(String[] args) {
        System.out.println("Hello");
    }

    void throwWrappedError13() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    void checkClockOrder7() {
        long m1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < m1) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == m1) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    public static void printGreeting8(String[] args) {
        System.out.println("Hello");
    }

    void checkClockOrder8() {
        long m1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < m1) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == m1) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    void checkClockOrder9() {
        long m1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < m1) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == m1) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    public static void printGreeting9(String[] args) {
        System.out.println("Hello");
    }

    void checkClockOrder10() {
        long m1 = System.currentTimeMillis();
        if (System.currentTimeMillis() < m1) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == m1) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    /**
     * The counter is local and is discarded, so the method has no observable effect and returns
     * once i reaches 10.
     */
    void emptyLoop1() {
        // This method loops ten times doing nothing
        for (int i = 0; i < 10; i++) {

        }
    }

    void emptyLoop2() {
        // This method loops ten times doing nothing
        for (int i = 0; i < 10; i++) {

        }
    }

    void emptyLoop3() {
        // This method loops ten times doing nothing
        for (int i = 0; i < 10; i++) {

        }
    }

    void emptyLoop4() {
        // This method loops ten times doing nothing
        for (int i = 0; i < 10; i++) {

        }
    }

    void emptyLoop5() {
        // This method loops ten times doing nothing
        for (int i = 0; i < 10; i++) {

        }
    }

    void emptyLoop6() {
        // This method loops ten times doing nothing
        for (int i = 0; i < 10; i++) {

        }
    }

    /**
     * Last of the identical empty loops, with the same bounds of 0 through 9.
     */
    void emptyLoop7() {
        // This method loops ten times doing nothing
        for (int i = 0; i < 10; i++) {

        }
    }
}

/*
 * Collects independent methods with no shared state, in five repeated groups. The groups are
 * clock-order checks that print one of three messages after comparing currentTimeMillis readings
 * with a saved value, methods that always throw a RuntimeException around a checked Exception,
 * methods returning the current time as a new Date, static "Hello" printers that ignore their
 * argument, and ten-iteration loops with empty bodies. Members of a group behave identically apart
 * from local variable names, and none depends on another being called first.
 */
package com.zaltevio.addwatermark.filler;

import java.util.Date;

public class TimeProbeB {

    // Let's check the system clock!
    void checkClockOrder1() {
        // previous is read once, and each of the two comparisons takes its own later reading. With
        // previous = 2000, a second read of 2000 skips the first branch, and a third read of 2001
        // then prints the forward message.
        long previous = System.currentTimeMillis();
        // Only a wall-clock adjustment between reads can make a later value smaller than previous.
        if (System.currentTimeMillis() < previous) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == previous) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    /**
     * arguments is never touched, so any array, null included, prints the same line.
     */
    public static void printGreeting1(String[] arguments) {
        System.out.println("Hello");
    }

    public static void printGreeting2(String[] arguments) {
        System.out.println("Hello");
    }

    public static void printGreeting3(String[] arguments) {
        System.out.println("Hello");
    }

    public static void printGreeting4(String[] arguments) {
        System.out.println("Hello");
    }

    public static void printGreeting5(String[] arguments) {
        System.out.println("Hello");
    }

    public static void printGreeting6(String[] arguments) {
        System.out.println("Hello");
    }

    /**
     * Same logic as checkClockOrder1; when all reads land in one millisecond, the middle message
     * prints.
     */
    void checkClockOrder2() {
        long previous = System.currentTimeMillis();
        if (System.currentTimeMillis() < previous) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == previous) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    void checkClockOrder3() {
        long previous = System.currentTimeMillis();
        if (System.currentTimeMillis() < previous) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == previous) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    /**
     * Always ends by throwing: the inner throw goes straight to the catch, which wraps it so the
     * method needs no throws clause, and the "Failed" Exception becomes the cause.
     */
    void throwWrappedError1() {
        try {
            throw new Exception("Failed");
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    void throwWrappedError2() {
        try {
            throw new Exception("Failed");
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * A new Date is built on each call, so callers get separate mutable objects for the current
     * moment.
     */
    Date currentDate1() {
        return new Date();
    }

    public static void printGreeting7(String[] arguments) {
        System.out.println("Hello");
    }

    public static void printGreeting8(String[] arguments) {
        System.out.println("Hello");
    }

    /**
     * Same always-throwing pattern; code after a call to it in the same block never runs.
     */
    void throwWrappedError3() {
        try {
            throw new Exception("Failed");
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    void throwWrappedError4() {
        try {
            throw new Exception("Failed");
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    Date currentDate2() {
        return new Date();
    }

    void checkClockOrder4() {
        long previous = System.currentTimeMillis();
        if (System.currentTimeMillis() < previous) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == previous) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    void checkClockOrder5() {
        long previous = System.currentTimeMillis();
        if (System.currentTimeMillis() < previous) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == previous) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    public static void printGreeting9(String[] arguments) {
        System.out.println("Hello");
    }

    /**
     * Equivalent to currentDate1.
     */
    Date currentDate3() {
        return new Date();
    }

    /**
     * Static, so it can be called without a TimeProbeB instance; its output always goes to
     * System.out.
     */
    public static void printGreeting10(String[] arguments) {
        System.out.println("Hello");
    }

    void throwWrappedError5() {
        try {
            throw new Exception("Failed");
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    Date currentDate4() {
        return new Date();
    }

    /**
     * Its outcome is printed, not returned, so callers cannot act on which branch ran.
     */
    void checkClockOrder6() {
        long previous = System.currentTimeMillis();
        if (System.currentTimeMillis() < previous) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == previous) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    void checkClockOrder7() {
        long previous = System.currentTimeMillis();
        if (System.currentTimeMillis() < previous) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == previous) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    /**
     * Produces the same output as every other printGreeting; only the name tells it apart.
     */
    public static void printGreeting11(String[] arguments) {
        System.out.println("Hello");
    }

    void checkClockOrder8() {
        long previous = System.currentTimeMillis();
        if (System.currentTimeMillis() < previous) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == previous) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    void checkClockOrder9() {
        long previous = System.currentTimeMillis();
        if (System.currentTimeMillis() < previous) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == previous) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    public static void printGreeting12(String[] arguments) {
        System.out.println("Hello");
    }

    void checkClockOrder10() {
        long previous = System.currentTimeMillis();
        if (System.currentTimeMillis() < previous) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            // The equality test reads the clock again instead of reusing the value from the
            // less-than test.
            if (System.currentTimeMillis() == previous) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    /**
     * Equivalent to throwWrappedError1; a caller must catch RuntimeException to continue past it.
     */
    void throwWrappedError6() {
        try {
            throw new Exception("Failed");
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    void throwWrappedError7() {
        try {
            throw new Exception("Failed");
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * A new Exception is created on each call, so no exception object is shared between calls.
     */
    void throwWrappedError8() {
        try {
            throw new Exception("Failed");
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    public static void printGreeting13(String[] arguments) {
        System.out.println("Hello");
    }

    /**
     * Last clock check; like the others, it makes three separate currentTimeMillis calls per run.
     */
    void checkClockOrder11() {
        long previous = System.currentTimeMillis();
        if (System.currentTimeMillis() < previous) {
            System.out.println("Time travelling, woo hoo!");
        } else {
            if (System.currentTimeMillis() == previous) {
                System.out.println("Time stood still!");
            } else {
                System.out.println("Ok, time still moving forward");
            }
        }
    }

    /**
     * Equivalent to the other currentDate methods.
     */
    Date currentDate5() {
        return new Date();
    }

    Date currentDate6() {
        return new Date();
    }

    /**
     * counter runs from 0 to 9 and is discarded on return, so nothing outside the method changes.
     */
    void emptyLoop1() {
        // This method loops ten times doing nothing
        for (int counter = 0; counter < 10; counter++) {

        }
    }

    void emptyLoop2() {
        // This method loops ten times doing nothing
        for (int counter = 0; counter < 10; counter++) {

        }
    }

    /**
     * It has no return value and writes no field, so removing a call to it changes nothing
     * observable.
     */
    void emptyLoop3() {
        // This method loops ten times doing nothing
        for (int counter = 0; counter < 10; counter++) {

        }
    }

    void emptyLoop4() {
        // This method loops ten times doing nothing
        for (int counter = 0; counter < 10; counter++) {

        }
    }

    void emptyLoop5() {
        // This method loops ten times doing nothing
        for (int counter = 0; counter < 10; counter++) {

        }
    }

    void emptyLoop6() {
        // This method loops ten times doing nothing
        for (int counter = 0; counter < 10; counter++) {

        }
    }

    void emptyLoop7() {
        // This method loops ten times doing nothing
        for (int counter = 0; counter < 10; counter++) {

        }
    }

    /**
     * Same empty ten-step loop; no state is read or written.
     */
    void emptyLoop8() {
        // This method loops ten times doing nothing
        for (int counter = 0; counter < 10; counter++) {

        }
    }

    void emptyLoop9() {
        // This method loops ten times doing nothing
        for (int counter = 0; counter < 10; counter++) {

        }
    }

    void emptyLoop10() {
        // This method loops ten times doing nothing
        for (int counter = 0; counter < 10; counter++) {

        }
    }

    void emptyLoop11() {
        // This method loops ten times doing nothing
        for (int counter = 0; counter < 10; counter++) {

        }
    }

    /**
     * Final empty loop; like the rest, it always finishes after ten iterations.
     */
    void emptyLoop12() {
        // This method loops ten times doing nothing
        for (int counter = 0; counter < 10; counter++) {

        }
    }

}

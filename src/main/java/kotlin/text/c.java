/*
 * Compares two characters for exact equality, with no case folding.
 */
package kotlin.text;

class c extends b {
    public static final boolean a(char first, char second) {
        return first == second;
    }
}

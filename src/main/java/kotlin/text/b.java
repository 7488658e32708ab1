/*
 * Declares an empty package-private class with no members.
 */
package kotlin.text;

class b {
}

package com.ixtavio.mobad.tt;

/**
 * Turns a Pangolin interaction type into the click type and action of a click report: every click
 * is of type "1" (as the GDT adapters report it), and its action is the interaction type, "" when
 * the network gives none.
 */
final class InteractionTypeMapper {

    private InteractionTypeMapper() {
    }

    /**
     * The interaction type is not read here: every click gets the type "1".
     */
    static String toClickType(int interactionType) {
        return "1";
    }

    static String toClickAction(int interactionType) {
        // A type of 4 gives "4"; 0 or a negative type gives "".
        return interactionType > 0 ? String.valueOf(interactionType) : "";
    }
}

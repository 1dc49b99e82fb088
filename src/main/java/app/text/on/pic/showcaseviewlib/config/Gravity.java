/*
 * Enumerates two gravity choices, auto and center, as plain constants.
 */
package app.text.on.pic.showcaseviewlib.config;

public enum Gravity {
    auto,
    center
}

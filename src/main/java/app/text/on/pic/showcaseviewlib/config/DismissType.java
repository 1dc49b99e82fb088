/*
 * Lists four dismiss modes as plain constants: outside, anywhere, targetView, selfView.
 */
package app.text.on.pic.showcaseviewlib.config;

public enum DismissType {
    outside,
    anywhere,
    targetView,
    selfView
}

/*
 * Wraps one string in a public field, set when the object is built.
 */
package com.norsaza.luckmom.pregnant.utils;

public class FaceText {
    public FaceText(String text) {
        this.text = text;
    }

    /**
     * Not final, so any caller can replace it; the constructor does not reject null.
     */
    public String text;
}

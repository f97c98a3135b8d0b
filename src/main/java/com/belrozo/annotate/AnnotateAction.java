package com.belrozo.annotate;

/**
 * What an annotation action asks for: the tip to show, and what a clear removes.
 */
public class AnnotateAction {

    /** Tips shown to the user after an annotation action. */
    public enum Tip {
        ANNO_SAVE_TIP
    }

    /** What a clear removes. */
    public enum ClearType {
        ANNO_CLEAR_ALL
    }
}

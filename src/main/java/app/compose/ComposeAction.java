package app.compose;

import app.enums.a_2;

import ib.b_2;

public enum ComposeAction {
    New,
    Reply,
    ReplyAll,
    Forward,
    Draft;

    /**
     * Built once from values(), so it follows the declaration order of the constants above.
     */
    private static final a_2 entries = b_2.D(values());
}

package net.telvavan.android.core;

import java.util.Observable;

/**
 * Base of the models whose state changes are announced to observers. Each notification carries a
 * CustomObservableData naming the kind of change.
 */
public class CustomObservable extends Observable {

    public enum ObservableTypes {
        CARD_VOTED_UP,
        COMMENT_VOTED_UP,
        COMMENT_VOTED_INAPPROPRIATE,
        STACK_FOLLOWED
    }
}

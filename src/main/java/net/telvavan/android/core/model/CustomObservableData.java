package net.telvavan.android.core.model;

import net.telvavan.android.core.CustomObservable;

/**
 * What a model sends to its observers: the kind of change, the node id of the model and the new
 * value.
 */
public class CustomObservableData {

    private final CustomObservable.ObservableTypes mType;
    private final String mNid;
    private final Boolean mValue;

    public CustomObservableData(CustomObservable.ObservableTypes type, String nid, Boolean value) {
        mType = type;
        mNid = nid;
        mValue = value;
    }

    public CustomObservable.ObservableTypes getType() {
        return mType;
    }

    public String getNid() {
        return mNid;
    }

    public Boolean getValue() {
        return mValue;
    }
}

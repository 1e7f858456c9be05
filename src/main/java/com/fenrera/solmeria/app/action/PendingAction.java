/*
 * Holds a text and a Bundle of extras that must survive Java serialization. writeObject writes the
 * default fields and then the marshalled Parcel bytes of the Bundle, and readObject reads them
 * back in the same order. getExtras returns a new Bundle built from the one held, not the held one
 * itself.
 */
package com.fenrera.solmeria.app.action;

import android.os.Bundle;
import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable, yet it holds a Bundle, which is Parcelable rather than Serializable: the extras
 * travel as the bytes of a Parcel that holds them.
 */
public class PendingAction implements Serializable {
    private final String text;
    /**
     * Transient, so default serialization skips it and the custom methods below carry it instead.
     */
    private transient Bundle extras;

    public PendingAction(String text, Bundle extras) {
        this.text = text;
        this.extras = extras;
    }

    public String getText() {
        return text;
    }

    public Bundle getExtras() {
        return new Bundle(extras);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(extras);
        out.writeObject(parcel.marshall());
        parcel.recycle();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] bytes = (byte[]) in.readObject();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // readBundle reads from the current position, so it is moved back to 0 after unmarshall.
        parcel.setDataPosition(0);
        extras = parcel.readBundle(PendingAction.class.getClassLoader());
        parcel.recycle();
    }
}

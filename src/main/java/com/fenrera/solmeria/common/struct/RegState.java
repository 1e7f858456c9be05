/*
 * Describes a registration or login state: a state code, a sub-state, an optional error code and
 * message arguments, all moved through a Parcel. The three-argument constructors chain to the
 * two-int form and add either an error code or message arguments. describe turns the sub-state or
 * the error code into user text through AppUtils. copy builds a new instance through the chained
 * setters.
 */
package com.fenrera.solmeria.common.struct;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenrera.solmeria.ClassNames;
import com.fenrera.solmeria.app.util.AppUtils;

public class RegState implements Parcelable, Cloneable {
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;

    private String[] messageArgs = new String[] {};
    int state = 0;
    int subState = 1;
    /**
     * -1 means no error code has been set. describe uses the registration message only when this
     * holds another value.
     */
    int errorCode = -1;

    public RegState() {
    }

    public RegState(int state, int subState){
        this.state = state;
        this.subState = subState;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RegState(int state, int subState, int errorCode) {
        this(state, subState);
        this.errorCode = errorCode;
    }

    public RegState(int state, int subState, String[] messageArgs) {
        this(state, subState);
        this.messageArgs = messageArgs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // errorCode is written after messageArgs.
        dest.writeInt(state);
        dest.writeInt(subState);
        dest.writeStringArray(messageArgs);
        dest.writeInt(errorCode);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them and returns this, so the
     * CREATOR can chain the call after the no-arg constructor.
     */
    public RegState readFromParcel(Parcel in) {
        state = in.readInt();
        subState = in.readInt();
        messageArgs = in.createStringArray();
        errorCode = in.readInt();
        return this;
    }

    public static final Creator<RegState> CREATOR = new Creator<RegState>() {
        @Override
        public RegState createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public RegState[] newArray(int size) {
            return newRegStateArray(size);
        }

        public RegState fromParcel(Parcel in) {
            return new RegState().readFromParcel(in);
        }

        public RegState[] newRegStateArray(int size) {
            return new RegState[size];
        }
    };

    public int getState() {
        return state;
    }

    public RegState setState(int state) {
        this.state = state;
        return this;
    }

    public int getSubState() {
        return subState;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RegState setSubState(int subState) {
        this.subState = subState;
        return this;
    }

    /**
     * Sub-state 1 together with a real error code selects the registration message for that code;
     * any other case selects the login message for the sub-state. Example: new RegState(0, 1, 42)
     * gives the registration message for 42, and new RegState(0, 3) gives the login message for 3.
     * new RegState(0, 1), whose errorCode is -1, gives the login message for 1.
     */
    public String describe(Context context) {
        if(subState == 1 && errorCode != -1)
            return AppUtils.getRegistrationErrorMessage(context.getResources(), errorCode);
        return AppUtils.getLoginErrorMessage(context.getResources(), subState);
    }

    public RegState setMessageArgs(String[] args) {
        messageArgs = args;
        return this;
    }

    public String[] getMessageArgs() {
        return messageArgs;
    }

    /**
     * Copies state, subState and the messageArgs reference, so the copy shares the same array.
     * errorCode stays at -1 in the copy.
     */
    public RegState copy() {
        return new RegState()
                .setState(state)
                .setSubState(subState)
                .setMessageArgs(messageArgs);
    }
}

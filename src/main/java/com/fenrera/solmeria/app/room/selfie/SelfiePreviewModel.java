package com.fenrera.solmeria.app.room.selfie;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * One selfie taken from a room video frame: the nickname shown in the frame and the captured
 * bitmap. Passed to SelfieDialogFragment in its arguments, so it is Parcelable.
 */
public class SelfiePreviewModel implements Parcelable {

    public static final Creator<SelfiePreviewModel> CREATOR = new Creator<SelfiePreviewModel>() {
        @Override
        public SelfiePreviewModel createFromParcel(Parcel in) {
            return new SelfiePreviewModel(in.readString(), (Bitmap) in.readParcelable(Bitmap.class.getClassLoader()));
        }

        @Override
        public SelfiePreviewModel[] newArray(int size) {
            return new SelfiePreviewModel[size];
        }
    };

    @Nullable
    private final String name;
    @NonNull
    private final Bitmap thumbnail;

    public SelfiePreviewModel(@Nullable String name, @NonNull Bitmap thumbnail) {
        this.name = name;
        this.thumbnail = thumbnail;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @NonNull
    public Bitmap getThumbnail() {
        return thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(thumbnail, flags);
    }
}

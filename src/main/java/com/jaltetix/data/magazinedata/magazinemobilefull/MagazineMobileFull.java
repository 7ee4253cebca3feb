/*
 * Carries a magazine's header and page list. It parcels itself as one JSON string written and read
 * back by Gson, so what survives a parcel is exactly what survives JSON.
 */
package com.jaltetix.data.magazinedata.magazinemobilefull;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.Page;

import java.util.List;

/**
 * A magazine with all its pages, as the server sends it; parcelled as that same JSON.
 */
public class MagazineMobileFull implements Parcelable {
    private Magazine magazine;
    private List<Page> pages;

    public Magazine getMagazine() {
        return magazine;
    }

    public List<Page> getPages() {
        return pages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object graph becomes one string, so transient state such as typed feedback
        // text and shout box messages is lost across the parcel.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<MagazineMobileFull> CREATOR = new Creator<MagazineMobileFull>() {
        @Override
        public MagazineMobileFull createFromParcel(Parcel source) {
            // A new object is parsed from the string; a null string gives null rather than an
            // instance.
            return new Gson().fromJson(source.readString(), MagazineMobileFull.class);
        }

        @Override
        public MagazineMobileFull[] newArray(int size) {
            return new MagazineMobileFull[size];
        }
    };
}

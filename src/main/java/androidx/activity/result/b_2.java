/*
 * Holds an activity result code plus an optional Intent and carries them through a Parcel.
 * writeToParcel writes the code, then a 0/1 presence flag, then the Intent if present, and the
 * Parcel constructor reads them back in that same order. CREATOR routes unparcelling to that
 * constructor.
 */
package androidx.activity.result;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint({"BanParcelableUsage"})
public final class b_2 implements Parcelable {
    public static final Parcelable.Creator<b_2> CREATOR = new Parcelable.Creator<b_2>() {
        @Override
        public b_2 createFromParcel(Parcel parcel) {
            return new b_2(parcel);
        }

        @Override
        public b_2[] newArray(int i) {
            return new b_2[i];
        }
    };
    public final Intent data;
    public final int resultCode;

    public int describeContents() {
        return 0;
    }

    public b_2(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public b_2(Parcel parcel) {
        this.resultCode = parcel.readInt();
        // A flag of 0 means no Intent was written, so data stays null. Any other value reads an
        // Intent from the following bytes.
        this.data = parcel.readInt() == 0 ? null : (Intent) Intent.CREATOR.createFromParcel(parcel);
    }

    public String toString() {
        String str;
        StringBuilder sb = AppHelpers.builderOf("ActivityResult{resultCode=");
        int i = this.resultCode;
        // -1 prints as RESULT_OK and 0 as RESULT_CANCELED. Any other code prints as its number, so
        // 5 gives "resultCode=5".
        if (i != -1) {
            str = i != 0 ? String.valueOf(this.resultCode) : "RESULT_CANCELED";
        } else {
            str = "RESULT_OK";
        }
        return sb.append(str).append(", data=").append(this.data).append('}').toString();
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.resultCode);
        // The flag has to come before the Intent so the reader knows whether to read one. Dropping
        // it would misalign every later read.
        parcel.writeInt(this.data == null ? 0 : 1);
        Intent intent = this.data;
        if (intent != null) {
            intent.writeToParcel(parcel, i);
        }
    }
}

/*
 * Reads a ResolutionData from a parcel by looping over tagged fields up to the header's end: 1
 * version code, 2 status code, 3 a PendingIntent, 4 a message, anything else skipped.
 */
package playservices;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import parcelutil.ParcelHelper;

public final class PendingActionCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelHelper.validateObjectHeader(parcel);
    // Fields missing from the parcel keep these defaults: zero codes, null intent and null
    // message.
    int versionCode = 0;
    int statusCode = 0;
    PendingIntent pending = null;
    String message = null;
    while (parcel.dataPosition() < end) {
      int field = parcel.readInt();
      // Switches on the low 16 bits, the field id, while each helper still receives the full
      // header.
      switch ((char) field) {
        case 1:
          versionCode = ParcelHelper.readInt(parcel, field);
          break;
        case 2:
          statusCode = ParcelHelper.readInt(parcel, field);
          break;
        case 3:
          pending = ParcelHelper.createParcelable(parcel, field, PendingIntent.CREATOR);
          break;
        case 4:
          message = ParcelHelper.createString(parcel, field);
          break;
        default:
          ParcelHelper.skipUnknownField(parcel, field);
      }
    }
    ParcelHelper.ensureAtEnd(parcel, end);
    return new ResolutionData(versionCode, statusCode, pending, message);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ResolutionData[size];
  }
}

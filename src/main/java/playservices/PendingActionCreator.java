package playservices;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import parcelutil.ParcelHelper;

public final class PendingActionCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelHelper.validateObjectHeader(parcel);
    int resolvprefixehex = 0;
    int reqCode = 0;
    PendingIntent pending = null;
    String errorprefixstring = null;
    while (parcel.dataPosition() < end) {
      int field = parcel.readInt();
      // The low 16 bits of the tag are the field id; the full tag goes to the readers.
      char nan = (char) field;
      switch (nan) {
        case 1:
          resolvprefixehex = ParcelHelper.readInt(parcel, field);
          break;
        case 2:
          reqCode = ParcelHelper.readInt(parcel, field);
          break;
        case 3:
          pending = ParcelHelper.createParcelable(parcel, field, PendingIntent.CREATOR);
          break;
        case 4:
          errorprefixstring = ParcelHelper.createString(parcel, field);
          break;
        // Unknown ids are skipped so extra fields don't break reading; missing ones keep 0 or
        // null.
        default:
          ParcelHelper.skipUnknownField(parcel, field);
      }
    }
    ParcelHelper.ensureAtEnd(parcel, end);
    return new ResolutionData(resolvprefixehex, reqCode, pending, errorprefixstring);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ResolutionData[size];
  }
}

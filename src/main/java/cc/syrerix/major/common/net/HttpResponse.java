/*
 * Carries the outcome of one HTTP call, a success code, the HTTP status and an optional body,
 * across Android Parcel boundaries and to React Native. The Parcel constructor reads the fields in
 * the order writeToParcel writes them: int success, int httpStatus, then the body string.
 */
package cc.syrerix.major.common.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.react.bridge.WritableNativeMap;

public class HttpResponse implements Parcelable {
    private int success;
    private int httpStatus;
    /**
     * Stays null until setBody is called; writeString and readString carry the null through a
     * parcel unchanged.
     */
    private String body = null;

    public HttpResponse() {
    }

    public HttpResponse(Parcel in)
    {
        success = in.readInt();
        httpStatus = in.readInt();
        body = in.readString();
    }

    public WritableNativeMap toWritableMap()
    {
        WritableNativeMap map = new WritableNativeMap();

        // The body is left out of this map, and the status key is spelled "HTTPStatus", so
        // JavaScript callers must read it under that exact name.
        map.putInt("success", success);
        map.putInt("HTTPStatus", httpStatus);

        return map;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    //////////////////////////////////////////////////////////////////////////
    // Parcelable
    //////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(success);
        dest.writeInt(httpStatus);
        dest.writeString(body);
    }

    public static final Parcelable.Creator< HttpResponse > CREATOR = new Parcelable.Creator< HttpResponse >() {
        @Override
        public HttpResponse createFromParcel( Parcel in ) {
            return new HttpResponse( in );
        }

        @Override
        public HttpResponse[] newArray( int size ) {
            return new HttpResponse[size];
        }
    };
}
